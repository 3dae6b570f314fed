/*
 * Rewrites each stored chord type name containing a sharp or flat character through
 * Notation.useUnicodeAccidentals, then clears a default-preferences flag so later calls skip the
 * work.
 */
package obnotix.android.shared.keychord.database;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

import obnotix.android.shared.notation.Notation;

public class AccidentalMigration {
    private static final String KEY_ACCIDENTAL_MIGRATION_NEEDED = "key_accidental_migration_needed";

    public static void runIfNeeded(Context context) {

        // The flag defaults to true, so a fresh install runs the migration once.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_ACCIDENTAL_MIGRATION_NEEDED, true)) {
            // needs to run all chord types
            List<UsedChordType> chordtypes = UsedChordType.getAll();
            // If the query returns null, the flag stays set and the migration is retried on the
            // next call.
            if (chordtypes != null) {
                for (UsedChordType type : chordtypes) {
                    if (type.chordtype.contains("#") || type.chordtype.contains("b")) {
                        type.chordtype = Notation.useUnicodeAccidentals(type.chordtype, false);
                        type.save();
                    }
                }
                // update preferences
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_ACCIDENTAL_MIGRATION_NEEDED, false).apply();
            }
        }
    }
}
