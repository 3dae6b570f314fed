/*
 * Defines the seven natural note letters as fixed instances, each holding its semitone above C,
 * and renders them in several naming systems. Static blocks fill a per-system name table after the
 * constants exist. format falls back to the plain letter when a system has no table or no entry
 * for that letter. parse and fromSemitone build their lookup maps on first call under the class
 * lock, and NotationSystem tells callers whether an octave number belongs in the output.
 */
package obnotix.apollo.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import obnotix.apollo.format.ChordFormatter;

public final class NoteLetter implements Comparable, ChordFormatter {
    /**
     * Each value is the natural note's position above C; these numbers drive equals, hashCode and
     * fromSemitone.
     */
    public static final NoteLetter letterA = new NoteLetter("A", 9);
    public static final NoteLetter letterB = new NoteLetter("B", 11);
    public static final NoteLetter letterC = new NoteLetter("C", 0);
    public static final NoteLetter letterD = new NoteLetter("D", 2);
    public static final NoteLetter letterE = new NoteLetter("E", 4);
    public static final NoteLetter letterF = new NoteLetter("F", 5);
    public static final NoteLetter letterG = new NoteLetter("G", 7);

    private static HashMap<String, NoteLetter> lettersByName;
    private static HashMap<Integer, NoteLetter> lettersBySemitone;
    /**
     * Created at its declaration so it exists before the static blocks below add to it. Java runs
     * static initializers in textual order, which also sets the letter constants above before the
     * blocks use them as keys.
     */
    private static HashMap<NotationSystem, HashMap<NoteLetter, String>> namesBySystem =
            new HashMap<NotationSystem, HashMap<NoteLetter, String>>();

    public static ArrayList<NoteLetter> letters;

    static {
        final HashMap<NoteLetter, String> doremi = new HashMap<NoteLetter, String>();

        doremi.put(letterC, "Do");
        doremi.put(letterD, "Re");
        doremi.put(letterE, "Mi");
        doremi.put(letterF, "Fa");
        doremi.put(letterG, "Sol");
        doremi.put(letterA, "La");
        doremi.put(letterB, "Si");

        namesBySystem.put(NotationSystem.DOREMI, doremi);
    }

    static {
        final HashMap<NoteLetter, String> german = new HashMap<NoteLetter, String>();

        // German naming replaces only B, with H; every other letter falls through to its plain
        // name in format.
        german.put(letterB, "H");

        namesBySystem.put(NotationSystem.GERMAN, german);
    }

    static {
        final HashMap<NoteLetter, String> japanese = new HashMap<NoteLetter, String>();

        japanese.put(letterC, "ハ");
        japanese.put(letterD, "ニ");
        japanese.put(letterE, "ホ");
        japanese.put(letterF, "ヘ");
        japanese.put(letterG, "ト");
        japanese.put(letterA, "イ");
        japanese.put(letterB, "ロ");

        namesBySystem.put(NotationSystem.JAPANESE, japanese);
    }

    static {
        final HashMap<NoteLetter, String> numerical = new HashMap<NoteLetter, String>();

        numerical.put(letterC, "1");
        numerical.put(letterD, "2");
        numerical.put(letterE, "3");
        numerical.put(letterF, "4");
        numerical.put(letterG, "5");
        numerical.put(letterA, "6");
        numerical.put(letterB, "7");

        namesBySystem.put(NotationSystem.NUMERICAL, numerical);
    }

    static {
        final HashMap<NoteLetter, String> korean = new HashMap<NoteLetter, String>();

        korean.put(letterC, "다");
        korean.put(letterD, "라");
        korean.put(letterE, "마");
        korean.put(letterF, "바");
        korean.put(letterG, "사");
        korean.put(letterA, "가");
        korean.put(letterB, "나");

        namesBySystem.put(NotationSystem.KOREAN, korean);
    }

    static {
        final HashMap<NoteLetter, String> arabic = new HashMap<NoteLetter, String>();

        arabic.put(letterC, "دو");
        arabic.put(letterD, "ري");
        arabic.put(letterE, "مي");
        arabic.put(letterF, "فا");
        arabic.put(letterG, "صول");
        arabic.put(letterA, "لا");
        arabic.put(letterB, "سي");

        namesBySystem.put(NotationSystem.ARABIC, arabic);
    }

    static {
        final HashMap<NoteLetter, String> russian = new HashMap<NoteLetter, String>();

        russian.put(letterC, "До");
        russian.put(letterD, "Ре");
        russian.put(letterE, "Ми");
        russian.put(letterF, "Фа");
        russian.put(letterG, "Соль");
        russian.put(letterA, "Ля");
        russian.put(letterB, "Си");

        namesBySystem.put(NotationSystem.RUSSIAN, russian);
    }

    static {
        final HashMap<NoteLetter, String> greek = new HashMap<NoteLetter, String>();

        greek.put(letterC, "Ντο");
        greek.put(letterD, "Ρε");
        greek.put(letterE, "Μι");
        greek.put(letterF, "Φα");
        greek.put(letterG, "Σολ");
        greek.put(letterA, "Λα");
        greek.put(letterB, "Σι");

        namesBySystem.put(NotationSystem.GREEK, greek);
    }

    static {
        // Ordered C to B; parse and fromSemitone build their maps from this list.
        letters = new ArrayList<NoteLetter>(Arrays.asList(
                letterC,
                letterD,
                letterE,
                letterF,
                letterG,
                letterA,
                letterB
        ));
    }

    private int semitone;
    private String name;

    @Override
    public final int compareTo(Object object) {
        NoteLetter t = (NoteLetter) object;
        // Compares names, so sorting gives A, B, C and so on rather than pitch order.
        return this.toString().compareTo(t.toString());
    }

    public final int getSemitone() {
        return semitone;
    }

    private NoteLetter(final String name, final int semitone) {
        this.name = name;
        this.semitone = semitone;
    }

    public static synchronized NoteLetter parse(final String input) {
        // Upper-casing first means "c" and "C" both give letterC; anything other than a single
        // letter A to G throws.
        final String formattedInput = input.toUpperCase();

        // Built on the first call; because the method is synchronized, two threads cannot both
        // fill the map.
        if (lettersByName == null) {
            lettersByName = new HashMap<String, NoteLetter>();
            for (NoteLetter n : letters) {
                lettersByName.put(n.toString(), n);
            }
        }

        final NoteLetter letter = lettersByName.get(formattedInput);

        if (letter == null) {
            throw new IllegalArgumentException("Geen geldige input voor Letter");
        }

        return letter;
    }

    /**
     * Only the natural semitones 0, 2, 4, 5, 7, 9 and 11 are present, so any other value, such as
     * 1, throws. PitchClass.fromSemitone relies on that throw to reject an accidental and try the
     * next one.
     */
    public static synchronized NoteLetter fromSemitone(final int semitone) {
        if (lettersBySemitone == null) {
            lettersBySemitone = new HashMap<Integer, NoteLetter>();
            for (NoteLetter n : letters) {
                lettersBySemitone.put(n.semitone, n);
            }
        }

        final NoteLetter l = lettersBySemitone.get(semitone);

        if (l == null) {
            throw new IllegalArgumentException();
        }
        return l;
    }

    @Override
    public final String toString() {
        return this.name;
    }

    @Override
    public final String format(final NotationSystem ns) {
        // Example: letterB gives "H" under GERMAN, "Si" under DOREMI, and "B" under NONE, which
        // has no table.
        final HashMap<NoteLetter, String> locLetters = namesBySystem.get(ns);

        if (locLetters == null || !locLetters.containsKey(this)) {
            return this.toString();
        } else {
            return locLetters.get(this);
        }
    }

    @Override
    public final int hashCode() {
        // Equal letters have equal semitones, so hashing by semitone agrees with equals.
        return this.semitone;
    }
    
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (this.getClass() != object.getClass()) {
            return false;
        }

        NoteLetter other = (NoteLetter) object;

        return this.semitone == other.semitone;
    }

    public enum NotationSystem {
        NONE, GERMAN, DOREMI, JAPANESE, KOREAN, RUSSIAN, GREEK, ARABIC, NUMERICAL, MIDI;

        /**
         * Note.format handles MIDI before asking this, so there only NUMERICAL leaves the octave
         * out.
         */
        public final boolean includeOctave() {
            return this != NUMERICAL && this != MIDI;
        }

        public final String displayName() {
            // A readable label per system; the default branch is reached only by a constant
            // without its own case.
            switch (this) {
                case NONE:
                    return "None";
                case GERMAN:
                    return "German";
                case DOREMI:
                    return "DoReMi";
                case JAPANESE:
                    return "Japanese";
                case KOREAN:
                    return "Korean";
                case RUSSIAN:
                    return "Russian";
                case GREEK:
                    return "Greek";
                case ARABIC:
                    return "Arabic";
                case NUMERICAL:
                    return "Numerical";
                case MIDI:
                    return "Midi";
                default:
                    return "?";
            }
        }
    }
}
