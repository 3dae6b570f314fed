/*
 * Shows a multi-octave keyboard with a scrollbar piano that moves it, choosing a reversed or
 * normal layout from the ARG_REVERSED argument. The scrollbar drives the keyboard through the
 * HorizontalScrollChild link set in onCreateView, and range selections are mirrored onto the
 * scrollbar's regions before reaching the base class. A per-keyboard scroll lock is kept in a
 * field, applied once the view exists, and shown by fading the scrollbar.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleKt;

import kotlin.Pair;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild;
import obnotix.android.shared.minipiano.visualisation.MultiOctaveFakeScrollPiano;
import obnotix.android.shared.minipiano.visualisation.ScrollBarPiano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;

public class MultiOctaveScrollbarFragment extends AbstractPianoFragment
{
    static
    {
        new ConstructorMarker();
    }

    private ScrollBarPiano scrollBar;
    private boolean scrollLocked = false;

    private boolean reversed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        int resource;

        // requireArguments throws when none were set, so instances must come from newInstance or a
        // subclass that sets ARG_REVERSED; a missing key reads as false.
        Bundle args = this.requireArguments();
        this.reversed = args.getBoolean("ARG_REVERSED");

        // Determine which XML layout to use
        if(this.reversed)
            resource = R.layout.fragment_multi_octave_scrollbar_fakescroll_piano_reversed;
        else
            resource = R.layout.fragment_multi_octave_scrollbar_fakescroll_piano;

        View view = inflater.inflate(resource, container, false);

        MultiOctaveFakeScrollPiano keyboard = view.findViewById(R.id.piano_instance);
        // Visible width comes from the zoom preference the base class picks for single or dual
        // mode.
        keyboard.setNumberOfWhiteKeysVisible(this.getWhiteKeyCount());

        setPiano((TouchPiano)keyboard);

        ScrollBarPiano scrollBar = view.findViewById(R.id.scrollbar_piano);
        this.scrollBar = scrollBar;

        HorizontalScrollChild child = (HorizontalScrollChild)keyboard;
        this.scrollBar.setHorizontalScrollChild(child);

        // The scrollbar's note range uses the banks held by the base class at view creation.
        this.scrollBar.setNoteRange(primaryBank, secondaryBank);

        // Re-applies a lock set before the view existed, without animation.
        this.setPerKeyboard(this.scrollLocked, false);

        return view;
    }

    @Override
    public final void setKeyRangeAnimated(final int numberOfKeys, final int window, final boolean animated)
    {
        // Before the view exists, or while the scrollbar has no keyboard, the whole call is
        // dropped, including the base class update.
        if(this.scrollBar == null)
            return;

        if(this.scrollBar.getKeyBoard() == null)
            return;

        // The window value is used as a region id; that region is made active on the scrollbar
        // before it redraws.
        PianoKey key = this.scrollBar.getKeyBoard().getRegionList().getRegionById(window);
        ScrollBarPiano keyboard = this.scrollBar;
        keyboard.getKeyBoard().setRegionActive(key, animated);

        this.scrollBar.postInvalidate();

        super.setKeyRangeAnimated(numberOfKeys, window, animated);
    }

    @Override
    public String getScreenName()
    {
        // Reversed instances get a -Top suffix, giving MultiOctaveScrollbarPiano-Top.
        return "MultiOctaveScrollbarPiano".concat(reversed ? "-Top" : "");
    }

    @Override
    public final void setPerKeyboard(final boolean perKeyboard, final boolean animate)
    {
        this.scrollLocked = perKeyboard;

        if(this.scrollBar == null)
            return;

        this.scrollBar.setScrollLock(this.scrollLocked, animate);

        // Gray-out the keyboard
        ScrollBarPiano view = this.scrollBar;

        // Locked fades the scrollbar to half opacity; animate chooses a 500 ms fade versus an
        // immediate change.
        view.animate().alpha(this.scrollLocked ? 0.5f : 1.0f).setDuration(animate ? (long)500 : (long)0).start();
    }

    @Override
    public final int getPianoIndex(PianoFragmentActivity parent)
    {
        // On top, the scrollbar height plus an 8dp margin is reserved

        if(this.reversed)
        {
            int height = parent.getResources().getDimensionPixelSize(R.dimen.scrollbar_piano_height_on_top);
            // Converts 8dp to pixels rounded to nearest: at density 2.0, 8*2+0.5 = 16.5 truncates
            // to 16, so a 100px scrollbar gives 116.
            int scrollAdjustHeight = (int)(8.0f * parent.getResources().getDisplayMetrics().density + 0.5f);

            return height + scrollAdjustHeight;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Stores the flag as a boolean argument that onCreateView reads back.
     */
    public static final MultiOctaveScrollbarFragment newInstance(final boolean reversed)
    {
        MultiOctaveScrollbarFragment fragment = new MultiOctaveScrollbarFragment();

        Pair[] args = new Pair[1];
        Boolean tempValue = reversed;
        args[0] = new Pair<>("ARG_REVERSED", tempValue);

        Bundle arg = BundleKt.bundleOf(args);
        fragment.setArguments(arg);

        return fragment;
    }

    public static final class ConstructorMarker
    {
        private ConstructorMarker()
        {

        }
    }
}
