/*
 * Models a pitch with an octave that converts to and from MIDI numbers. The MIDI number is 12,
 * plus 12 per octave, plus the pitch class semitone; it is computed on first use and cached.
 * fromMidi reverses this, and transposeWithin moves the note while carrying octave changes across
 * the C boundary. Equality uses spelling and octave, while ordering uses the MIDI number.
 */
package obnotix.apollo.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotix.apollo.base.NoteLetter.NotationSystem;
import obnotix.apollo.format.ChordFormatter;
import obnotix.apollo.format.Lookup;
import obnotix.apollo.voicing.Transposer;

public class Note implements Comparable, ChordFormatter, Lookup<Note> {
    /**
     * One letter, an optional sharp or flat sign, then zero to two octave digits; anything else
     * fails to match.
     */
    private static Pattern notePattern = Pattern.compile(
            "^([ABCDEFGabcdefg][#b♯♭]{0,1})([0123456789]{0,2})$"
    );

    private final PitchClass pitchClass;
    private final Octave octave;

    public final PitchClass getPitchClass() {
        return pitchClass;
    }

    public final PitchClass getNoteName() {
        return pitchClass;
    }

    /**
     * The MIDI note number, as getMidi.
     */
    public final int getNumber() {
        return getMidi();
    }

    public final int getNoteNumber() {
        return getMidi();
    }

    @Override
    public final Note find(int semitones, ArrayList scaleContext) {
        return transposeWithin(semitones, scaleContext);
    }

    private int midi;
    private boolean midiComputed = false;
    private ArrayList<Note> selfList;

    @Override
    public int compareTo(Object object) {
        // Ordering by MIDI number means enharmonic spellings such as C#4 and Db4 compare as 0,
        // while equals still tells them apart.
        Note t = (Note) object;
        return ((Integer) this.getMidi()).compareTo(t.getMidi());
    }

    public Note(PitchClass p, Octave o) {
        this.selfList = new ArrayList<Note>(Arrays.asList(this));
        pitchClass = p;
        octave = o;
    }

    public final int getMidi() {
        if (!this.midiComputed) {
            // Example: C4 gives 12 + 48 + 0 = 60, and A4 gives 12 + 48 + 9 = 69. The fields read
            // here are final, so the cached value never goes stale.
            this.midi = 12 + (this.octave.getValue() * 12) + this.pitchClass.getSemitone();
            this.midiComputed = true;
        }

        return this.midi;
    }

    public Note(PitchClass p) {
        // The no-argument Octave is 4, so a bare pitch class becomes a note in octave 4.
        this(p, new Octave());
    }

    public static Note parse(String input) {
        final Matcher matcher = Note.notePattern.matcher(input);

        if (!matcher.find()) {
            throw new IllegalArgumentException("Geen geldige input voor een Note.");
        }

        final String pitchClassStr = matcher.group(1);
        final String octaveStr = matcher.group(2);

        final PitchClass pc = PitchClass.parse(pitchClassStr);
        // An empty digit group gives octave 4: "C#" parses as C#4 and "Bb10" as Bb in octave 10.
        final Octave o = (octaveStr == null || octaveStr.length() == 0) ? new Octave() : Octave.parse(octaveStr);

        return new Note(pc, o);
    }

    /**
     * Maakt een Note op basis van een MIDI nummer.
     * De lijst met accidentals bepaalt welke spelling van de pitch class
     * gekozen wordt: de eerste die een geldige letter oplevert.
     *
     * @param midi      Het MIDI nummer.
     * @param lettersIn De accidentals die geprobeerd worden, in volgorde.
     */
    public static Note fromMidi(int midi, List<Accidental> lettersIn) {
        // The inverse of getMidi: 60 gives octave 60 / 12 - 1 = 4 and semitone 0. That semitone is
        // spelled with the first accidental in lettersIn that lands on a natural letter.
        int newOct = (midi / 12) - 1;

        PitchClass pc = PitchClass.fromSemitone(midi % 12, lettersIn);
        Octave octave = new Octave(newOct);

        return new Note(pc, octave);
    }

    public final Note transposeBy(int semitones) {
        return (Note) new Transposer<>(this, this.pitchClass.getAccidental()).transpose(semitones);
    }

    public final Note transposeWithin(int semitones, List<Accidental> lettersIn) {
        PitchClass newPitchClass = this.pitchClass.transposeWithin(semitones, lettersIn);

        // The raw sum, before wrapping, is used to count octave crossings. Example: B3 moved up 2
        // gives 11 + 2 = 13, which wraps to 1 with deltaOct 1, so the result is in octave 4. C4
        // moved down 1 gives -1, which wraps to 11 with deltaOct -1.
        int newSemitone = this.pitchClass.getSemitone() + semitones;

        int deltaOct = 0;

        while (newSemitone > 11) {
            newSemitone -= 12;
            deltaOct += 1;
        }

        while (newSemitone < 0) {
            newSemitone += 12;
            deltaOct -= 1;
        }

        Octave newOctave = new Octave(this.octave.getValue() + deltaOct);

        return new Note(newPitchClass, newOctave);
    }

    @Override
    public String toString() {
        return this.pitchClass.toString() + this.octave.toString();
    }

    @Override
    public final String format(final NotationSystem ns) {
        // MIDI output is the plain number; NUMERICAL drops the octave, and every other system
        // appends it.
        if (ns == NotationSystem.MIDI) {
            return this.getMidi() + "";
        } else {
            final String pitchClass = this.pitchClass.format(ns);
            return ns.includeOctave() ? pitchClass + this.octave.toString() : pitchClass;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.octave == null) ? 0 : this.octave.hashCode());
        result = prime * result + ((this.pitchClass == null) ? 0 : this.pitchClass.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (this.getClass() != object.getClass()) {
            return false;
        }

        Note other = (Note) object;

        if (this.octave == null) {
            if (other.octave != null) {
                return false;
            }
        } else if (!this.octave.equals(other.octave)) {
            return false;
        }

        if (this.pitchClass == null) {
            if (other.pitchClass != null) {
                return false;
            }
        } else if (!this.pitchClass.equals(other.pitchClass)) {
            return false;
        }

        return true;
    }
}
