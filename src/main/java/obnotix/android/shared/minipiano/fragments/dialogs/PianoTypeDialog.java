/*
 * Shows the piano layout choices as a list dialog. A click passes the stored mode string at the
 * same position in MODES to the activity's setMode.
 */
package obnotix.android.shared.minipiano.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

/**
 * Lets the user pick the piano layout; the choice goes to PianoFragmentActivity.setMode.
 */
public class PianoTypeDialog extends DialogFragment {
	// the stored mode of each choice, as the settings' keyboard type tab stores it
	private static final String[] MODES = {"multi", "multi_scrollbar_top", "songs", "dual", "dual_2_players", "auto_multi", "single"};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The titles must stay in the same order as MODES, with seven entries each, because the
		// clicked position indexes MODES directly. For example, the fifth title, dual with two
		// players, selects MODES[4], dual_2_players. A new layout needs an entry at the same
		// position in both arrays.
		String[] titles = {
				getString(R.string.multi_octave),
				getString(R.string.multi_octave) + " (" + getString(R.string.on_top) + ")",
				getString(R.string.songs),
				getString(R.string.dual),
				getString(R.string.dual) + " - " + getString(R.string.two_players),
				getString(R.string.multi_octave_auto),
				getString(R.string.single_octave)
		};
		return new AlertDialog.Builder(requireContext())
				.setTitle(R.string.change_piano_mode)
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((PianoFragmentActivity) requireActivity()).setMode(MODES[which]);
					}
				})
				.create();
	}
}
