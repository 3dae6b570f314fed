package app.midi.sampler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import app.midi.synth.SynthFactoryTest;
import com.leff_shadowed.midi.MidiFile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import obnotix.android.shared.minipiano.helper.recording.RecordingStoreTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PelroFenControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Exports a recording of the notes; gives the reported length, the last progress and the file size. */
    private long[] export(int... notes) throws Exception {
        ByteArrayOutputStream midi = new ByteArrayOutputStream();
        RecordingStoreTest.record(notes).writeTo(midi);
        File file = new File(context.getFilesDir(), notes.length + ".wav");
        long[] result = new long[3];
        SamplerControl export = new PelroFenController(context, new MidiFile(new ByteArrayInputStream(midi.toByteArray())), file);
        export.setListener(new SamplerListener() {
            @Override public void onStart(long length) { result[0] = length; }
            @Override public void onProgress(long ms) { result[1] = ms; }
        });
        export.start();
        result[2] = file.length();
        return result;
    }

    @Test
    public void exportIsAsLongAsTheRecording() throws Exception {
        SynthFactoryTest.configureEngine(context);
        // The recorder ends its tracks 1500 ms after the last note.
        long[] one = export(60), three = export(60, 62, 64);
        assertArrayEquals(new long[]{1600, 1600}, new long[]{one[0], one[1]});
        assertArrayEquals(new long[]{1800, 1800}, new long[]{three[0], three[1]});
        assertTrue(one[2] > 0 && three[2] > one[2]);
    }
}
