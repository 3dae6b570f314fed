/*
 * Represents a spelled pitch class, a natural letter plus an accidental, together with its
 * semitone from 0 to 11. getSemitone adds the letter's semitone to the accidental's value, wraps
 * the sum into that range and caches it. fromSemitone goes the other way, trying each accidental
 * in a given order until one leaves a natural letter. transposeWithin combines the two to move a
 * pitch class and respell it, and format renders it per notation system.
 */
package obnotix.apollo.base;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import obnotix.apollo.base.NoteLetter.NotationSystem;
import obnotix.apollo.format.ChordFormatter;
import obnotix.apollo.format.Lookup;

public final class PitchClass implements Comparable, ChordFormatter, Lookup<PitchClass> {
    /**
     * Exactly one letter and at most one sharp or flat sign; octave digits or extra text fail
     * here.
     */
    private static Pattern pitchClassPattern =
            Pattern.compile("^([abcdefgABCDEFG])([#b♯♭]{0,1})$");

    @Override
    public final PitchClass find(int semitones, ArrayList scaleContext) {
        return transposeWithin(semitones, scaleContext);
    }

    private NoteLetter letter;
    private Accidental accidental;

    private int semitone;
    /**
     * The letter and accidental are set once in the constructor, so the cached semitone stays
     * valid.
     */
    private boolean semitoneComputed = false;

    @Override
    public final int compareTo(Object object) {
        PitchClass t = (PitchClass) object;
        // Orders by text, not by semitone.
        return this.toString().compareTo(t.toString());
    }

    public PitchClass(NoteLetter letter, Accidental accidental) {
        this.letter = letter;
        this.accidental = accidental;
    }

    public final int getSemitone() {
        if (!this.semitoneComputed) {
            int sPreMod = letter.getSemitone() + accidental.getValue();
            // Wraps into 0..11. Example: letter B (11) with an accidental value of 1 gives 12,
            // which wraps to 0; letter C (0) with a value of -1 gives -1, which wraps to 11.
            while (sPreMod > 11) {
                sPreMod -= 12;
            }

            while (sPreMod < 0) {
                sPreMod += 12;
            }

            this.semitone = sPreMod;
            this.semitoneComputed = true;
        }
        return semitone;
    }

    /**
     * The semitone from 0 to 11, the number callers compare and index pitch classes by.
     */
    public final int getValue() {
        return getSemitone();
    }

    public final int getIndex() {
        return getSemitone();
    }

    public final NoteLetter getLetter() {
        return letter;
    }

    public final NoteLetter getNoteLetter() {
        return letter;
    }

    public final String getName(final NotationSystem ns) {
        return format(ns);
    }

    public final Accidental getAccidental() {
        return accidental;
    }

    public static PitchClass parse(String input) {
        final Matcher matcher = pitchClassPattern.matcher(input);

        if (!matcher.find()) {
            throw new IllegalArgumentException("Geen geldige input voor een pitchClass.");
        }

        final String letterStr = matcher.group(1);
        final String accidentalStr = matcher.group(2);

        NoteLetter letter = NoteLetter.parse(letterStr);
        // An empty accidental group means NATURAL.
        Accidental accidental = (accidentalStr == null || accidentalStr.length() == 0) ? Accidental.NATURAL : Accidental.fromName(accidentalStr);

        return new PitchClass(letter, accidental);
    }

    /**
     * The first accidental whose removal leaves a natural letter wins, so the order of the list
     * decides the spelling. Example: for semitone 1, an accidental of value 0 leaves 1, which has
     * no letter and is skipped; one of value 1 leaves 0, giving C with that accidental. An empty
     * list, or one where no accidental fits, throws.
     */
    public static PitchClass fromSemitone(int semitone, List<Accidental> lettersIn) {
        PitchClass returnPc = null;

        for (Accidental accidental : lettersIn) {
            try {

                int semPreMod = semitone - accidental.getValue();
                while (semPreMod > 11) {
                    semPreMod -= 12;
                }

                while (semPreMod < 0) {
                    semPreMod += 12;
                }

                NoteLetter letter = NoteLetter.fromSemitone(semPreMod);
                returnPc = new PitchClass(letter, accidental);
                break;
            } catch (Exception e) {
                // Geen letter voor deze accidental; probeer de volgende
            }
        }

        if (returnPc == null) {
            throw new IllegalArgumentException("Kon niet een PitchClass maken met opgegeven data.");
        }

        return returnPc;
    }

    public final PitchClass transposeWithin(int semitones, List<Accidental> lettersIn) {
        try {

            // The shifted semitone is wrapped before respelling, so a pitch class keeps no octave;
            // Note.transposeWithin tracks octaves separately.
            int semPreMod = this.getSemitone() + semitones;
            while (semPreMod > 11) {
                semPreMod -= 12;
            }

            while (semPreMod < 0) {
                semPreMod += 12;
            }

            return PitchClass.fromSemitone(semPreMod, lettersIn);
        } catch (IllegalArgumentException e) {
            // The rethrown message adds the source pitch class, the shift and the accidental list,
            // showing which respelling failed.
            throw new IllegalArgumentException(String.format(
                    "%1$s (%2$s => %3$s, %4$s)",
                    "Kan niet transponeren naar een valide PitchClass met opgegeven data.",
                    this.toString(),
                    semitones,
                    lettersIn
            ));
        }
    }

    @Override
    public final String toString() {
        return this.format(NotationSystem.NONE);
    }

    @Override
    public final String format(final NotationSystem ns) {
        if (ns == NotationSystem.GERMAN) {
            // In German naming, B-flat is written as a plain "B"; other B spellings use the letter
            // name H from NoteLetter.
            if (this.accidental == Accidental.FLAT && this.letter == NoteLetter.letterB) {
                return "B";
            }
        } else if (ns == NotationSystem.MIDI) {
            // MIDI output is the bare semitone from 0 to 11.
            return this.getSemitone() + "";
        }

        final int p = Accidental.placementFor(ns);

        // With placement AFTER, the letter comes first and the accidental second; otherwise the
        // accidental leads. A non-natural accidental is separated from the letter by a space in
        // Korean and a hyphen in Arabic. Japanese writes sharp and flat with its own characters.
        if (p == Accidental.Placement.AFTER) {
            return this.letter.format(ns) + (this.accidental == Accidental.NATURAL ? "" : ns == NotationSystem.KOREAN ? " " : ns == NotationSystem.ARABIC ? "-" : "") + (ns == NotationSystem.JAPANESE ? (this.accidental == Accidental.SHARP) ? "嬰" : (this.accidental == Accidental.FLAT) ? "変" : this.accidental.toString() : this.accidental.toString());
        } else {
            return (ns == NotationSystem.JAPANESE ? (this.accidental == Accidental.SHARP) ? "嬰" : (this.accidental == Accidental.FLAT) ? "変" : this.accidental.toString() : this.accidental.toString()) + (this.accidental == Accidental.NATURAL ? "" : ns == NotationSystem.KOREAN ? " " : ns == NotationSystem.ARABIC ? "-" : "") + this.letter.format(ns);
        }
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashing and equality go by letter and accidental, so C# and Db are distinct keys even
        // though getSemitone gives both the same value.
        result = prime * result + ((this.letter == null) ? 0 : this.letter.hashCode());
        result = prime * result + ((this.accidental == null) ? 0 : this.accidental.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null) {
            return false;
        }

        if (this.getClass() != object.getClass()) {
            return false;
        }

        final PitchClass other = (PitchClass) object;

        if (this.letter == null) {
            if (other.letter != null) {
                return false;
            }
        } else if (!this.letter.equals(other.letter)) {
            return false;
        }

        if (this.accidental == null) {
            if (other.accidental != null) {
                return false;
            }
        } else if (!this.accidental.equals(other.accidental)) {
            return false;
        }

        return true;
    }
}
