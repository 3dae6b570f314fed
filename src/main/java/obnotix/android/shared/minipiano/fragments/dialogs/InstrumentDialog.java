/*
 * Builds the instrument picker from two parallel lists, the stored numbers and the shown names.
 * The sample add-ons from the Koin AddonManager come first, each with its own id. Then come the
 * entries of the MIDI description array, each numbered by its index. A click stores the number
 * found at the clicked position as the primary instrument and asks the activity to apply its
 * fragment settings.
 */
package obnotix.android.shared.minipiano.fragments.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

import app.midi.synth.addon.AddonManager;
import app.midi.synth.addon.SampleAddon;
import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.preferences.AppPreferences;

/**
 * Lets the user pick the instrument of the piano: the sampled instruments, then the MIDI sounds.
 */
public class InstrumentDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Kept in step with names: position i of the dialog stores numbers.get(i), so both lists
		// must always be filled together.
		final List<Integer> numbers = new ArrayList<>();
		final List<String> names = new ArrayList<>();
		for (SampleAddon addon : KoinJavaComponent.<AddonManager>get(AddonManager.class).getAddons()) {
			numbers.add(addon.getId());
			names.add(addon.getName());
		}
		// MIDI sounds are numbered from 0 by their place in the array. With two add-ons listed,
		// the third row is the first MIDI sound and stores 0.
		String[] midiSounds = getResources().getStringArray(R.array.midi__description_list);
		for (int i = 0; i < midiSounds.length; i++) {
			numbers.add(i);
			names.add(midiSounds[i]);
		}
		return new AlertDialog.Builder(requireContext())
				.setTitle(R.string.instrument)
				.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The number is saved before applyFragmentSettings runs, so the activity
						// applies the new choice.
						KoinJavaComponent.<AppPreferences>get(AppPreferences.class).setPrimaryInstrumentNumber(numbers.get(which));
						((PianoFragmentActivity) requireActivity()).applyFragmentSettings();
					}
				})
				.create();
	}
}
