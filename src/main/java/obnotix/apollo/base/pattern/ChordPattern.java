package obnotix.apollo.base.pattern;

import java.util.ArrayList;

import obnotix.util.TextJoiner;

/**
 * The degrees of a chord or scale, written as comma-separated SpellingElements such as "1,♭3,5".
 */
public final class ChordPattern {

    /**
     * Semitones of the major scale's degrees 1 to 7 above the root.
     */
    private static final int[] MAJOR_SEMITONES = {0, 2, 4, 5, 7, 9, 11};

    private final ArrayList<SpellingElement> elements;

    private ChordPattern(ArrayList<SpellingElement> elements) {
        this.elements = elements;
    }

    /**
     * Blank parts are skipped, so "" gives an empty pattern; any other bad part throws.
     */
    public static ChordPattern parse(String text) {
        ArrayList<SpellingElement> elements = new ArrayList<SpellingElement>();
        for (String part : text.split(",")) {
            if (part.trim().length() > 0) {
                elements.add(SpellingElement.parse(part.trim()));
            }
        }
        return new ChordPattern(elements);
    }

    public final ArrayList<SpellingElement> getElements() {
        return elements;
    }

    public final ArrayList<SpellingElement> getIntervals() {
        return elements;
    }

    /**
     * The degrees as text, e.g. "1", "♭3", "5".
     */
    public final ArrayList<String> getNames() {
        ArrayList<String> names = new ArrayList<String>();
        for (SpellingElement element : elements) {
            names.add(element.toString());
        }
        return names;
    }

    /**
     * The pitch class of each degree above the root, 0 to 11: "1,♭3,5" gives 0, 3, 7.
     */
    public final ArrayList<Integer> getPitchClass() {
        ArrayList<Integer> pitchClasses = new ArrayList<Integer>();
        for (SpellingElement element : elements) {
            int semitone = MAJOR_SEMITONES[(element.getNumber() - 1) % 7] + element.getAccidentalSum();
            pitchClasses.add(((semitone % 12) + 12) % 12);
        }
        return pitchClasses;
    }

    @Override
    public final String toString() {
        return TextJoiner.join(",", elements);
    }
}
