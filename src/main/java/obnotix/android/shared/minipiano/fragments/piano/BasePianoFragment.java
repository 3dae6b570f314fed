/*
 * Base for piano fragments that read key zoom and keyboard layout settings from shared
 * preferences. A one-way dual mode flag picks between the dual and single zoom preferences, and
 * getKeyInfo maps a pressed key to a MIDI channel target from the single-keyboard layout option.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import org.koin.java.KoinJavaComponent;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.fragments.PianoFragmentView;
import obnotix.android.shared.minipiano.fragments.TrackedFragment;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.KeyboardLayoutMode;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;

public abstract class BasePianoFragment extends TrackedFragment implements PianoFragmentView
{
    private boolean dualMode;

    private AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    public boolean isDualMode()
    {
        return dualMode;
    }

    /**
     * Nothing resets the flag, so once set the dual preferences are used for the fragment's
     * lifetime.
     */
    public final void enableDualMode()
    {
        this.dualMode = true;
    }

    /**
     * Writes the value into the same zoom preference that getWhiteKeyCount reads back for the
     * current mode.
     */
    @Override
    public void setTransposition(int transposition) {
        if(this.isDualMode())
        {
            preferences.setDualKeyZoom(transposition);
        }
        else
        {
            preferences.setKeyZoom(transposition);
        }
    }

    @Override
    public int getWhiteKeyCount() {

        if(this.isDualMode())
        {
            return preferences.getDualKeyZoom();
        }
        else
        {
            return preferences.getKeyZoom();
        }
    }

    @Override
    public ChannelTarget getKeyInfo(PianoKey key) {

        KeyboardLayoutMode option = preferences.getSingleKeyboardInstrumentOption();

        if(option == KeyboardLayoutMode.Split)
        {
            // Keys below the split go to channel 1, the rest to 0: with a split of 60, note 59
            // gives 1 and note 60 gives 0.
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

        // Any other option, such as per-keyboard, falls back to channel 0.
        return new ChannelTarget.SingleChannel(0);
    }

    @Override
    public int getPianoIndex(PianoFragmentActivity parent) {
        return 0;
    }

    @Override
    public void setPerKeyboard(boolean perKeyboard, boolean b) {

    }
}
