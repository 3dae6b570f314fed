/*
 * Touch handler for the split-point piano. On a down event it finds the key under the touch point
 * in the fragment's touch piano and passes that key's MIDI number to setSplitPoint. It returns
 * true for every event, so no event is passed on from here.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.view.MotionEvent;

import obnotix.android.shared.minipiano.visualisation.MultiOctaveFakeScrollPiano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.TouchHandler;

public final class SplitPointTouchManager extends TouchHandler {

    private DualInstrumentSettingsFragment fragment;

    /**
     * Package-private constructor: it is created only by the fragment, which passes its own touch
     * piano.
     */
    SplitPointTouchManager(DualInstrumentSettingsFragment dualInstrumentSettingsFragment, MultiOctaveFakeScrollPiano multiOctaveFakeScrollPiano) {
        super(multiOctaveFakeScrollPiano);
        this.fragment = dualInstrumentSettingsFragment;
    }

    @Override
    public final boolean handleTouch(MotionEvent motionEvent) {
        PianoKey keyAt;
        DualInstrumentSettingsFragment dualInstrumentSettingsFragment;
        // action 0 is ACTION_DOWN
        if (!(motionEvent == null || motionEvent.getAction() != 0 || (keyAt = (dualInstrumentSettingsFragment = this.fragment).binding.pianoInstance.getKeyAt(0, (int) motionEvent.getX(), (int) motionEvent.getY())) == null)) {
            dualInstrumentSettingsFragment.setSplitPoint(keyAt.getNote().getMidi());
        }
        // Returned even for null events, moves, lifts and touches that miss every key.
        return true;
    }
}
