/*
 * Hosts a multi-octave keyboard inside an auto-scrolling view, sized from the base class's white
 * key count. The scroll lock flag is kept in a field so a value set before the view exists is
 * applied when the view is created. The scroll position is stored in preferences rather than read
 * from the view.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.AutoScrollView;
import obnotix.android.shared.minipiano.visualisation.MultiOctavePianoCustomFitted;

public class AutoScrollPianoFragment extends AbstractPianoFragment
{
    private boolean scrollLocked = false;
    private AutoScrollView scrollView;

    private AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        View view = layoutInflater.inflate(R.layout.fragment_multi_octave_autoscroll_piano, null);

        MultiOctavePianoCustomFitted keyboard = view.findViewById(R.id.piano_instance);
        scrollView = view.findViewById(R.id.pianoScrollViewContainer);
        keyboard.setScrollView(scrollView);
        scrollView.setScrollLock(scrollLocked, false);

        keyboard.setNumberOfWhiteKeysVisible(this.getWhiteKeyCount());

        setPiano(keyboard);

        return view;
    }

    @Override
    public final void setPerKeyboard(final boolean perKeyboard, final boolean animate)
    {
        // Stored even when there is no view yet; onCreateView applies it without animation.
        scrollLocked = perKeyboard;

        if(scrollView != null)
            scrollView.setScrollLock(scrollLocked, animate);
    }

    @Override
    public final void setScrollPercentage(final float percentage)
    {
        preferences.setCurrentScrollPercentageAutoScroll(percentage);
    }

    @Override
    public final float getScrollPercentage()
    {
        return preferences.getCurrentScrollPercentageAutoScroll();
    }

    @Override
    public final String getScreenName()
    {
        return "MultiOctaveAutoscrollPiano";
    }

}
