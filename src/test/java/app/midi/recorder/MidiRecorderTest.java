/*
 * Records two notes on two channels through MidiRecorder at pinned times, writes the recording out
 * as a standard MIDI file and reads it back with javax.sound.midi to check its resolution, track
 * layout, note events and length. The notes helper renders a track's note-on and note-off events
 * as text and is public because MidiWriterTest compares its tracks the same way.
 */
package app.midi.recorder;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Track;
import org.junit.Test;

public class MidiRecorderTest {

    /** "command channel note velocity @tick" of a track's note events. */
    public static String notes(Track track) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < track.size(); i++) {
            // Only ShortMessage events are read, so meta and system-exclusive events never show up
            // in the text.
            if (track.get(i).getMessage() instanceof ShortMessage) {
                ShortMessage m = (ShortMessage) track.get(i).getMessage();
                // Other channel messages, such as program changes, are skipped as well.
                if (m.getCommand() == ShortMessage.NOTE_ON || m.getCommand() == ShortMessage.NOTE_OFF) {
                    out.append(m.getCommand() == ShortMessage.NOTE_ON ? "on " : "off ").append(m.getChannel())
                            .append(' ').append(m.getData1()).append(' ').append(m.getData2())
                            .append(" @").append(track.get(i).getTick()).append("; ");
                }
            }
        }
        return out.toString();
    }

    @Test
    public void recordingIsWrittenAsAStandardMidiFile() throws Exception {
        // The activity is only kept, never used, by the recorder.
        MidiRecorder recorder = new MidiRecorder(null, 0, 0);
        recorder.start();
        // setFixedTime pins the recorder's clock, and the assertions expect each event's tick to
        // equal the time set here, e.g. 500 gives "@500".
        recorder.setFixedTime(0);
        recorder.noteOn(0, 60, 1f, false);
        recorder.setFixedTime(500);
        recorder.noteOff(0, 60);
        recorder.noteOn(1, 64, 0.5f, false);
        recorder.setFixedTime(900);
        recorder.noteOff(1, 64);
        recorder.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        recorder.writeTo(out);

        Sequence sequence = MidiSystem.getSequence(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(1000, sequence.getResolution());
        // Three tracks are expected: channel 0's notes are in track 1 and channel 1's in track 2,
        // and track 0 is not checked for notes.
        assertEquals(3, sequence.getTracks().length);
        assertEquals("on 0 60 127 @0; off 0 60 127 @500; ", notes(sequence.getTracks()[1]));
        // A velocity of 0.5f is expected as 63, which is 127 × 0.5 with the fraction dropped, and
        // the note-off again carries 127.
        assertEquals("on 1 64 63 @500; off 1 64 127 @900; ", notes(sequence.getTracks()[2]));
        // The expected length is 2400 ticks, well past the last note-off at 900.
        assertEquals(2400, sequence.getTickLength());
    }
}
