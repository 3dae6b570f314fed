/*
 * Checks that ChordTypeDatabaseManager records every chord type selection, keeping one row per
 * type with a use count and a last-use order. It also checks that AccidentalMigration rewrites
 * stored types only while a shared preference flag asks for it. Rows from the first test are read
 * back through UsedChordType's static getters.
 */
package obnotix.android.shared.keychord.database;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChordTypeDatabaseManagerTest {

    @Test
    public void usedChordTypesAreCountedAndListedByUseAndByRecency() throws Exception {
        ChordTypeDatabaseManager manager = new ChordTypeDatabaseManager(RuntimeEnvironment.getApplication());
        manager.chordtypeSelectedAction("maj7");
        // A 5 ms pause gives each selection a distinct time, so the recency order is fixed.
        Thread.sleep(5);
        manager.chordtypeSelectedAction("m");
        Thread.sleep(5);
        manager.chordtypeSelectedAction("maj7");

        // With a limit of 1, maj7 (used twice) outranks m (used once).
        List<UsedChordType> favorites = manager.getFavorites(1);
        assertEquals(1, favorites.size());
        assertEquals("maj7", favorites.get(0).chordtype);
        assertEquals(2, favorites.get(0).timesUsed);
        // Three selections of two types give two rows; maj7 was picked last, so it comes first.
        List<UsedChordType> recent = manager.getRecent(5);
        assertEquals(2, recent.size());
        assertEquals("maj7", recent.get(0).chordtype);
        assertEquals("m", recent.get(1).chordtype);
    }

    @Test
    public void accidentalMigrationRewritesStoredTypesOnce() {
        Context app = RuntimeEnvironment.getApplication();
        new ChordTypeDatabaseManager(app).chordtypeSelectedAction("7b9#11");
        // commit writes the flag at once; runIfNeeded only rewrites while the flag is true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_accidental_migration_needed", true).commit();
        AccidentalMigration.runIfNeeded(app);
        // The ASCII b and # in "7b9#11" become the flat and sharp signs.
        assertEquals("7\u266d9\u266f11", UsedChordType.getAll().get(0).chordtype);

        // The second run must leave the newly stored "m7b5" unchanged, found under that same name
        // with one use.
        new ChordTypeDatabaseManager(app).chordtypeSelectedAction("m7b5");
        AccidentalMigration.runIfNeeded(app);
        assertEquals(1, UsedChordType.get("m7b5").timesUsed);
    }
}
