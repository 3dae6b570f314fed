/*
 * Wraps an integer octave number, 4 by default, with equality, ordering and hashing all by that
 * value.
 */
package obnotix.apollo.base;

public final class Octave implements Comparable {
    private int value;

    public final int getValue() {
        return value;
    }

    @Override
    public final int compareTo(Object o) {
        Octave other = (Octave) o;
        return ((Integer) this.value).compareTo(other.value);
    }

    public Octave() {
        this.value = 4;
    }

    public Octave(int value) {
        this.value = value;
    }

    public static Octave parse(String input) {
        try {
            // Any failure of Integer.parseInt, including a null, empty or non-numeric string, is
            // rethrown as IllegalArgumentException; negative numbers parse normally.
            return new Octave(Integer.parseInt(input));
        } catch (Exception e) {
            throw new IllegalArgumentException("Geen valide Octave input");
        }
    }

    @Override
    public final String toString() {
        // Digits only, so Note.toString joins it directly, as in "C#4".
        return "" + this.value;
    }

    @Override
    public final int hashCode() {
        return value;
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

        Octave other = (Octave) object;

        return this.value == other.value;
    }
}
