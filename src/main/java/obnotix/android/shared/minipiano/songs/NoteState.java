/*
 * Int codes for where a drawn note stands against the view: in the future, visible, already
 * passed, or error when no key matches its value; values returns a copy of all four codes.
 */
package obnotix.android.shared.minipiano.songs;

/**
 * State of the note's visibility.
 *
 */
public final class NoteState {

    public static final int ALREADY_PASSED = 2;

    public static final int ERROR = 4;

    public static final int IN_FUTURE = 1;
    public static final int VISIBLE = 3;

    private static final int[] codes;


    static {
        codes = new int[]{IN_FUTURE, ALREADY_PASSED, VISIBLE, ERROR};
    }

    public static int[] values() {
        return codes.clone();
    }

    protected NoteState() {
    }
}
