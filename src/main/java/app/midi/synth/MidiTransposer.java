/*
 * Transposes every note of a MIDI file down without touching the caller's file. The file is
 * written to bytes and parsed back to get an independent copy, whose note-on and note-off events
 * are then changed in place. Only note events are touched; tempo, program and meta events pass
 * through as they are.
 */
package app.midi.synth;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.NoteOff;
import com.leff_shadowed.midi.event.NoteOn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;

public final class MidiTransposer {
    // Returns a copy of the file with every note lowered by 5 semitones
    public static MidiFile transpose(MidiFile midiFile) throws IOException {
        // The byte round trip is what gives a deep copy, so the caller's events stay unchanged.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        midiFile.writeToOutputStream(byteArrayOutputStream);
        MidiFile midiFileCopy = new MidiFile(new ByteArrayInputStream(byteArrayOutputStream.toByteArray()));
        Iterator<MidiTrack> trackIterator = midiFileCopy.getTracks().iterator();
        while (trackIterator.hasNext()) {
            for (MidiEvent event : trackIterator.next().getEvents()) {
                if (event instanceof NoteOn) {
                    NoteOn noteOn = (NoteOn) event;
                    noteOn.setNoteValue(noteOn.getNoteValue() - 5);
                    continue;
                }
                if (event instanceof NoteOff) {
                    NoteOff noteOff = (NoteOff) event;
                    // Note-offs must move by the same amount as note-ons, or each pair would no
                    // longer match and notes would hang.
                    noteOff.setNoteValue(noteOff.getNoteValue() - 5);
                }
            }
        }
        return midiFileCopy;
    }
}
