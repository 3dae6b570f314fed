/*
 * Notifies ScrollBarPiano that its scroll child has scrolled.
 */
package obnotix.android.shared.minipiano.visualisation;

public interface ScrollListener {
    void onScrolled();
}
