/*
 * Abstract base with no members, accepted by both staff views' setOnNoteSelectedListener.
 */
package obnotix.android.sonata;

public abstract class NoteSelectedListener {
}
