/*
 * Lets the synchronizer group labels, then read and apply pixel font sizes.
 */
package obnotix.android.shared.visualpiano.implementations.views;

public interface KeyLabel {
    String getGroupIdentifier();
    void setDeterminedFontSize(int fontSize);
    int getDeterminedMaxFontSize();
}
