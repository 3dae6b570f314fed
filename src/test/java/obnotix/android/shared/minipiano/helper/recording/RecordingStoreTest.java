/*
 * Checks how RecordingStore numbers a new recording saved into a picked folder served by
 * FolderDocumentsProvider. record() supplies a short MidiRecorder take. pickFolder installs the
 * folder and sets up the engine before each test, so the store sees the files created there.
 */
package obnotix.android.shared.minipiano.helper.recording;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.midi.recorder.MidiRecorder;
import app.midi.synth.SynthFactoryTest;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.storage.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class RecordingStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private File folder;

    @Before
    public void pickFolder() {
        folder = new File(context.getFilesDir(), "picked");
        FolderDocumentsProvider.install(context, folder);
        SynthFactoryTest.configureEngine(context);
    }

    /** Notes played 100 ms each on program 5. */
    public static MidiRecorder record(int... notes) {
        MidiRecorder recorder = new MidiRecorder(null, 5, 5);
        recorder.start();
        recorder.sendPrograms();
        long time = 0;
        for (int note : notes) {
            // Fixed times give each note exactly 100 ms: note-on at t, note-off at t + 100, and
            // the next note starts where the previous one ended.
            recorder.setFixedTime(time);
            recorder.noteOn(0, note, 0.8f, false);
            recorder.setFixedTime(time += 100);
            recorder.noteOff(0, note);
        }
        recorder.finish();
        return recorder;
    }

    @Test
    public void nextNumberFollowsTheHighestLeadingNumber() throws Exception {
        // Leading numbers 3 and 12 plus one unnumbered name: the next number is 12 + 1 = 13, and
        // the unnumbered file does not count.
        for (String name : new String[]{"3 - Recording.mid", "12 - tune.mid", "tune.mid"}) {
            new File(folder, name).createNewFile();
        }
        assertEquals("13 - Recording.mid", new RecordingStore(context).createRecording(record(60)));
        // Three existing files plus the new recording make four.
        assertEquals(4, new RecordingStore(context).listRecordings().size());
    }
}
