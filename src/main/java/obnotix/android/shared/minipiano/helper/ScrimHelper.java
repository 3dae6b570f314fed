/*
 * Makes a given scrim view clickable with a one-shot listener: the first click disables the scrim,
 * then forwards the click to the caller's listener.
 */
package obnotix.android.shared.minipiano.helper;

import android.view.View;

public final class ScrimHelper {

    private final View scrim;

    public ScrimHelper(View scrim) {
        this.scrim = scrim;
    }

    public final View getScrim() {
        return scrim;
    }

    public final void enableScrim(View.OnClickListener onClickListener) {
        scrim.setOnClickListener(v -> {
            disableScrim();
            onClickListener.onClick(v);
        });
        scrim.setClickable(true);
    }

    public final void disableScrim() {
        scrim.setOnClickListener(null);
        scrim.setClickable(false);

    }
}
