/*
 * Stacks two keyboard section fragments, top and bottom, in one dual layout and forwards keyboard
 * calls to them. Both children are created in the constructor and added as child fragments on
 * attach, so they exist before their views do. The dual-keyboard layout option from preferences
 * decides routing: in per-keyboard mode key lookups and animated range changes go to one section,
 * otherwise range changes reach both. The exposed piano is a delegate wrapping both sections'
 * pianos.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.PerKeyboardPianoDelegate;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.KeyboardLayoutMode;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost;

public class DualPianoFragment extends BasePianoFragment
{
    private KeyboardSectionFragment topFragment;
    private KeyboardSectionFragment bottomFragment;

    private AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    public DualPianoFragment()
    {
        // Dual mode makes getWhiteKeyCount and setTransposition use the dual zoom preference.
        enableDualMode();

        topFragment = new KeyboardSectionFragment();
        topFragment.setSection(KeyboardSectionFragment.Section.Top);

        bottomFragment = new KeyboardSectionFragment();
        bottomFragment.setSection(KeyboardSectionFragment.Section.Bottom);
    }

    @Override
    public final ChannelTarget getKeyInfo(final PianoKey key)
    {
        KeyboardLayoutMode option = preferences.getDualKeyboardInstrumentOption();

        // Only per-keyboard mode resolves a channel here; other modes yield null
        if(option == KeyboardLayoutMode.PerKeyboard)
        {
            ChannelTarget info;

            // Top is asked first; bottom answers only if top returns null, so a key claimed by
            // both goes to the top.
            info = topFragment.getKeyInfo(key);
            if(info != null)
                return info;
            else
            {
                info = bottomFragment.getKeyInfo(key);
                if(info != null)
                    return info;
            }
        }

        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dual_piano, container, false);
        return view;
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        // Children are added without a back stack entry, so back navigation cannot remove a single
        // section.
        FragmentTransaction fm = this.getChildFragmentManager().beginTransaction();
        fm.disallowAddToBackStack();

        fm.add(R.id.piano_fragment_dual_piano1, topFragment);
        fm.add(R.id.piano_fragment_dual_piano2, bottomFragment);

        fm.commit();
    }

    @Override
    public final void setKeyRangeAnimated(int bank, int range, boolean useAnimation)
    {
        KeyboardLayoutMode mode = preferences.getDualKeyboardInstrumentOption();

        if(mode == KeyboardLayoutMode.PerKeyboard)
        {
            // Per-keyboard: bank 0 goes only to the top section and any other bank only to the
            // bottom, so bank 1 leaves the top range untouched.
            if(bank == 0)
                topFragment.setKeyRangeAnimated(bank, range, useAnimation);
            else
                bottomFragment.setKeyRangeAnimated(bank, range, useAnimation);
        }
        else
        {
            // In the other modes both sections get the same bank and range so they stay in step.
            topFragment.setKeyRangeAnimated(bank, range, useAnimation);
            bottomFragment.setKeyRangeAnimated(bank, range, useAnimation);
        }
    }

    @Override
    public final void setKeyRange(int bank, int range)
    {
        // Unlike the animated version this ignores the layout option and always updates both
        // sections.
        topFragment.setKeyRange(bank, range);
        bottomFragment.setKeyRange(bank, range);
    }

    @Override
    public final void refresh() { }

    @Override
    public final void resetKeys() { }

    @Override
    public final void onSettingsChanged()
    {
        topFragment.onSettingsChanged();
        bottomFragment.onSettingsChanged();
    }

    @Override
    public final String getScreenName()
    {
        return "DualPiano";
    }

    @Override
    public final KeyboardHost getPiano()
    {
        // A new delegate is built on every call from whatever each section currently holds as its
        // piano.
        return new PerKeyboardPianoDelegate(topFragment.getPiano(), bottomFragment.getPiano());
    }

    @Override
    public final int getOctave()
    {
        // Reports only the top section's octave.
        return topFragment.getOctave();
    }

    @Override
    public final void setPerKeyboard(boolean perKeyboard, boolean animate) {

        topFragment.setPerKeyboard(perKeyboard, animate);
        bottomFragment.setPerKeyboard(perKeyboard, animate);
    }
}
