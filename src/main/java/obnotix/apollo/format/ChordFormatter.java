/*
 * Declares how a chord is rendered as text in a chosen notation system.
 */
package obnotix.apollo.format;

public interface ChordFormatter {
    public String format(
            obnotix.apollo.base.NoteLetter.NotationSystem system);
};
