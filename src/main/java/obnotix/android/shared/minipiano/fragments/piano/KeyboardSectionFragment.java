/*
 * One half of the dual keyboard: a scrollbar keyboard that always uses the non-reversed layout and
 * dual zoom, tagged as top or bottom. The section decides which scroll-position preference it
 * reads and writes and, in per-keyboard mode, which channel its keys play on. Tracking is switched
 * off, and getScreenName reports the same name as the dual parent.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import androidx.core.os.BundleKt;

import kotlin.Pair;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.minipiano.fragments.redesign2018.settings.KeyboardLayoutMode;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost;

public class KeyboardSectionFragment extends MultiOctaveScrollbarFragment
{
    /**
     * Holds a Section constant; left at 0 it acts like Bottom, since every check only tests for
     * Top.
     */
    private int section;

    public final void setSection(final int section)
    {
        this.section = section;
    }

    private AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    public KeyboardSectionFragment()
    {
        // The base onCreateView requires arguments, so ARG_REVERSED is set to false here, choosing
        // the non-reversed layout and a piano index of 0.
        Pair[] args = new Pair[1];
        Boolean dummy = false;
        args[0] = new Pair<>("ARG_REVERSED", dummy);
        setArguments(BundleKt.bundleOf(args));

        enableDualMode();
    }

    @Override
    public final String getScreenName()
    {
        return "DualPiano";
    }

    // NO TRACKING
    @Override
    public final boolean isTrackingEnabled() {
        return false;
    }

    @Override
    public final float getScrollPercentage()
    {
        if(this.section == Section.Top)
            return preferences.getCurrentScrollPercentageDualTop();
        else
            return preferences.getCurrentScrollPercentageDualBottom();
    }

    @Override
    public final void setScrollPercentage(final float percentage)
    {
        if(this.section == Section.Top)
            preferences.setCurrentScrollPercentageDualTop(percentage);
        else
            preferences.setCurrentScrollPercentageDualBottom(percentage);
    }

    @Override
    public final ChannelTarget getKeyInfo(final PianoKey key)
    {
        KeyboardLayoutMode option = preferences.getDualKeyboardInstrumentOption();

        if(option == KeyboardLayoutMode.PerKeyboard)
        {
            KeyboardHost p = getPiano();

            if(p == null)
                return null;

            // A key belongs to this section only when addScrollListener on its piano returns true;
            // otherwise the method ends in null so the parent can try the other section.
            if(p.addScrollListener(key))
            {
                // Top plays on channel 0, bottom on channel 1.
                if(this.section == Section.Top)
                    return new ChannelTarget.SingleChannel(0);
                else
                    return new ChannelTarget.SingleChannel(1);
            }
        }
        else if(option == KeyboardLayoutMode.Split)
        {
            // Same rule as the base class: notes below the split point use channel 1, the others
            // channel 0.
            int splitPoint = preferences.getVoiceSplitPoint();

            if(key.getNote().getNoteNumber() < splitPoint)
                return new ChannelTarget.SingleChannel(1);
            else
                return new ChannelTarget.SingleChannel(0);
        }
        else if(option == KeyboardLayoutMode.Dual)
        {
            return ChannelTarget.BothChannels.INSTANCE;
        }
        else if(option == KeyboardLayoutMode.Single)
        {
            return new ChannelTarget.SingleChannel(0);
        }

        // Unknown options, a missing piano and per-keyboard keys the piano rejects all give null.
        return null;
    }

    /**
     * Int constants rather than an enum; values returns a copy so callers cannot change VALUES.
     */
    public static final class Section
    {
        public static final int Top = 1;
        public static final int Bottom = 2;

        private static final int[] VALUES = new int[]{Top, Bottom};

        public static int[] values()
        {
            return (int[])VALUES.clone();
        }

        protected Section()
        {

        }
    }
}
