/*
 * Sets up the sound engine the way the splash screen does, builds a synth over the whole keyboard
 * with one General MIDI program below a split and a sample addon above it, plays one note on each
 * side and reads back the calls recorded in PelroFenStandIn.played. played and configureEngine are
 * public so other tests can reuse them.
 */
package app.midi.synth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.midi.synth.addon.AddonManager;
import app.synth.NoteListener;
import java.util.ArrayList;
import obnotix.android.shared.minipiano.DolbyActivity;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import pelrofen.SynthManager;
import standin.pelrofen.PelroFenStandIn;
import standin.pelrofen.PelroFenStandIn.Kind;
import standin.pelrofen.PelroFenStandIn.Played;

@RunWith(RobolectricTestRunner.class)
public class SynthFactoryTest {

    /** The calls of one kind the engine received, as "channel:note velocity instrument". */
    public static String played(Kind kind) {
        StringBuilder out = new StringBuilder();
        // Iterates a copy of the recorded calls rather than the list itself.
        for (Played p : new ArrayList<>(PelroFenStandIn.played)) {
            // A call that carries sample data prints as "samples"; any other call prints its
            // program number.
            if (p.kind == kind) out.append(p.channel).append(':').append(p.note).append(" v").append(p.velocity).append(' ')
                    .append(p.samples != null ? "samples" : "program " + p.program).append(", ");
        }
        return out.toString();
    }

    /**
     * What the splash screen sets before the first sampler is made: a logger and the first addon's
     * delays. Clears what the engine stand-in heard so far.
     */
    public static AddonManager configureEngine(Context context) {
        // Earlier tests' calls are cleared so that played only shows what this test triggers.
        PelroFenStandIn.played.clear();
        AddonManager addons = new AddonManager(context);
        SynthManager.setLogger(DolbyActivity.logger);
        // The packer is the first addon's sample data, which the last assertion compares with what
        // the engine received.
        SynthManager.setPacker(addons.getAddons().get(0).getSampleData());
        return addons;
    }

    @Test
    public void keysReachTheEngineWithTheSelectedInstruments() {
        Context context = RuntimeEnvironment.getApplication();
        AddonManager addons = configureEngine(context);
        // A0 to C8 is the full 88-key range.
        ArrayList<Note> keys = NoteInterpolator.interpolate(Note.parse("A0"), Note.parse("C8"));

        // A General MIDI program below, the sample addon 1001 above the split.
        NoteListener synth = SynthFactory.createSynth(context, keys, new int[]{5, 1001}, addons);
        synth.noteOn(0, 60, 0.8f, false);
        synth.noteOn(1, 72, 0.5f, true);
        synth.noteOff(0, 60);
        synth.noteOff(1, 72);

        // The program instrument gets its velocity scaled by 100 (0.8f becomes 80.0), while the
        // sample instrument gets 0.5 unchanged.
        assertEquals("0:60 v80.0 program 5, 1:72 v0.5 samples, ", played(Kind.NOTE_ON));
        // Note-offs reach the engine with velocity 0 and the same instrument as their note-on.
        assertEquals("0:60 v0.0 program 5, 1:72 v0.0 samples, ", played(Kind.NOTE_OFF));
        // The last recorded call is channel 1's note-off, so its samples must be the packed data
        // of the first addon.
        Played sampled = PelroFenStandIn.played.get(PelroFenStandIn.played.size() - 1);
        assertArrayEquals(addons.getAddons().get(0).getSampleData().pack(), sampled.samples);
    }
}
