/*
 * Fragment that inflates a fixed-width piano layout and starts at the default start and end notes
 * that AbstractPianoFragment's constructor picks for exactly this class.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import obnotix.android.keychord.R;
import obnotix.android.shared.visualpiano.PianoSide;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;

public class SingleOctavePianoFragment extends AbstractPianoFragment {
    public SingleOctavePianoFragment() {
        super();
    }

    @Override
    public final String getScreenName() {
        return "SingleOctavePiano";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        View fragment = inflater.inflate(R.layout.fragment_fixed_width_piano, null);
        // Only the right side of the keyboard is set up, unlike the one-argument setPiano, which
        // uses both sides.
        this.setPiano((TouchPiano)fragment.findViewById(R.id.piano_instance), PianoSide.Right);
        return fragment;
    }
}
