/*
 * Shows the help dialog that fits the current dictionary screen, chosen by the screen's exact
 * runtime class. Each branch either shows its dialog every time or, in once mode, checks a
 * persisted KeyChordPrefs flag, shows the dialog and then sets the flag so it never appears on its
 * own again. Every dialog starts from createHelpDialog, which uses the dictionary itself as the
 * Context, and the branches only add a title and a message.
 */
package obnotix.android.shared.keychord;

import android.content.DialogInterface;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.modes.Dictionary;
import obnotix.android.shared.keychord.modes.NormalDictionary;
import obnotix.android.shared.keychord.modes.ReverseChordDictionary;
import obnotix.android.shared.keychord.modes.ReverseScaleDictionary;
import obnotix.android.shared.keychord.modes.ScaleDictionary;
import obnotix.android.shared.keychord.modes.StaffDictionary;

public final class HelpDialogs {
    /**
     * once true is the automatic first-visit prompt, gated by a stored flag; once false means the
     * user asked for help, so the dialog always shows. A dictionary of any class not tested below
     * gets no dialog at all.
     */
    public static void showHelp(final Dictionary dictionary, boolean once) {
        // Comparing Class objects with == matches exact classes only, so a subclass of, for
        // example, ScaleDictionary falls through every branch and shows nothing.
        final Class dictionaryClass = dictionary.getClass();
        if (dictionaryClass == NormalDictionary.class) {
            if (once) {
                if (!KeyChordPrefs.isNormalInfoShown()) {
                    // The flag is marked right after show() returns, because show() does not wait
                    // for the user; leaving the screen without pressing OK therefore still counts
                    // as seen.
                    createHelpDialog(dictionary)
                        .setTitle(R.string.chords_help)
                        .setMessage(dictionary.getString(R.string.chords_help_message))
                        .create()
                        .show();
                    // Don't show again after this
                    KeyChordPrefs.markNormalInfoShown();
                }
            } else {
                // Show this every time user pressed help
                createHelpDialog(dictionary)
                    .setTitle(R.string.chords_help)
                    .setMessage(dictionary.getString(R.string.chords_help_message))
                    .create()
                    .show();
            }
        } else if (
            dictionaryClass == ReverseChordDictionary.class
                || dictionaryClass == ReverseScaleDictionary.class
        ) {
            // Both reverse dictionary classes share one flag, so seeing this help in either one
            // suppresses the first-visit dialog in the other.
            if (once) {
                if (!KeyChordPrefs.isReverseInfoShown()) {
                    createHelpDialog(dictionary)
                        .setTitle(R.string.reverse_help)
                        .setMessage(dictionary.getString(R.string.reverse_help_message))
                        .create()
                        .show();

                    // Don't show again after this
                    KeyChordPrefs.markReverseInfoShown();
                }
            } else {
                // Show this every time user pressed help.
                createHelpDialog(dictionary)
                    .setTitle(R.string.reverse_help)
                    .setMessage(dictionary.getString(R.string.reverse_help_message))
                    .create()
                    .show();
            }
        } else if (dictionaryClass == ScaleDictionary.class) {
            // Scale help has its own flag, separate from the reverse help shown for
            // ReverseScaleDictionary above.
            if (once) {
                if (!KeyChordPrefs.isScaleHelpShown()) {
                    createHelpDialog(dictionary)
                        .setTitle(R.string.scales_help)
                        .setMessage(dictionary.getString(R.string.scales_help_message))
                        .create()
                        .show();

                    // Don't show again after this
                    KeyChordPrefs.markScaleHelpShown();
                }
            } else {
                // Show this every time user pressed help.
                createHelpDialog(dictionary)
                    .setTitle(R.string.scales_help)
                    .setMessage(dictionary.getString(R.string.scales_help_message))
                    .create()
                    .show();
            }
        } else if (dictionaryClass == StaffDictionary.class) {
            // Staff help uses a separate flag too, checked and marked in the same order as in the
            // other branches.
            if (once) {
                if (!KeyChordPrefs.isStaffHelpShown()) {
                    createHelpDialog(dictionary)
                        .setTitle(R.string.staff_view_help)
                        .setMessage(dictionary.getString(R.string.staff_view_help_message))
                        .create()
                        .show();

                    // Don't show again after this
                    KeyChordPrefs.markStaffHelpShown();
                }
            } else {
                // Show this every time user pressed help.
                createHelpDialog(dictionary)
                    .setTitle(R.string.staff_view_help)
                    .setMessage(dictionary.getString(R.string.staff_view_help_message))
                    .create()
                    .show();
            }
        }
    }

    /**
     * Returns an unbuilt dialog in which a back-press cancel and the OK button both just dismiss;
     * each caller sets a title and message, then calls create() and show().
     */
    private static androidx.appcompat.app.AlertDialog.Builder createHelpDialog(Dictionary dictionary) {
        return new androidx.appcompat.app.AlertDialog.Builder(dictionary)
            .setCancelable(true)
            .setOnCancelListener((DialogInterface.OnCancelListener) dialog -> dialog.dismiss())
            .setPositiveButton(R.string.ok, (dialog, whichButton) -> dialog.dismiss());
    }
}
