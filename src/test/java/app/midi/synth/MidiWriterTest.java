/*
 * Builds a short melody with MidiWriter, reads the written file back to check its timing, lets
 * MidiTransposer shift its pitches and has MidiInstrumentAnalyzer read back the program that was
 * set.
 */
package app.midi.synth;

import static org.junit.Assert.assertEquals;

import app.midi.recorder.MidiRecorderTest;
import com.leff_shadowed.midi.MidiFile;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import org.junit.Test;

public class MidiWriterTest {

    @Test
    public void notesAndRestsAreWrittenThenTransposed() throws Exception {
        MidiWriter writer = new MidiWriter();
        writer.programChange(5);
        writer.addNote(60);
        // Note 0 writes no events, yet it takes a step of time: 60 sounds from 0 to 240, the rest
        // fills 240 to 480, and 64 starts at 480.
        writer.addNote(0);
        writer.addNote(64);
        File file = File.createTempFile("writer", ".mid");
        file.deleteOnExit();
        writer.writeTo(new FileOutputStream(file));

        Sequence sequence = MidiSystem.getSequence(file);
        assertEquals(480, sequence.getResolution());
        // Each note lasts 240 ticks at a resolution of 480, and both its on and off events carry
        // velocity 90.
        assertEquals("on 0 60 90 @0; off 0 60 90 @240; on 0 64 90 @480; off 0 64 90 @720; ",
                MidiRecorderTest.notes(sequence.getTracks()[0]));

        MidiFile original = new MidiFile(new FileInputStream(file));
        // Transposing lowers every note by 5 semitones (60 to 55, 64 to 59) and keeps the ticks
        // and velocities.
        MidiFile transposed = MidiTransposer.transpose(original);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transposed.writeToOutputStream(out);
        assertEquals("on 0 55 90 @0; off 0 55 90 @240; on 0 59 90 @480; off 0 59 90 @720; ",
                MidiRecorderTest.notes(MidiSystem.getSequence(new java.io.ByteArrayInputStream(out.toByteArray())).getTracks()[0]));
        // The program set before the first note is reported as the instrument of the first result.
        assertEquals(5, new MidiInstrumentAnalyzer(original).getResults().get(0).getInstrumentNumber());
    }
}
