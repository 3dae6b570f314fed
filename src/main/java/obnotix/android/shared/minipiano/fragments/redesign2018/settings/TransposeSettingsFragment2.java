package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.binding.TuningSelectionBinding;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.AutoPaddingRecyclerView;
import obnotix.android.shared.minipiano.visualisation.PickerLayoutManager;
import obnotix.android.shared.notation.Notation;
import obnotix.apollo.base.Note;

/**
 * A fragment that lets the user pick the tuning frequency of A from a
 * scrolling picker, which is shown while the switch is on.
 */
public final class TransposeSettingsFragment2 extends Fragment
{
	private AutoPaddingRecyclerView recyclerView;
	private TextView summaryView;
	private ViewGroup switchRow;
	private ViewGroup pickerContainer;
	private SwitchCompat transposeSwitch;

	private TuningLabelAdapter adapter;
	private PickerLayoutManager layoutManager;
	/**
	 * Resolved on the first getValue() and reused after that; SYNCHRONIZED mode means concurrent
	 * first calls still get a single instance.
	 */
	private final Lazy preferencesLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new PreferencesProvider(this, null, null));

	public TransposeSettingsFragment2()
	{

	}

	/**
	 * Scrolls the picker to the given value with an animation.
	 */
	public static void selectTranspose(TransposeSettingsFragment2 _f, int hertz)
	{
		// Animated scroll, unlike the jump used when restoring the stored tuning.
		_f.scrollToTranspose(hertz, true);
	}

	@Override
	public View onCreateView(LayoutInflater _a, ViewGroup _b, Bundle _c)
	{
		TuningSelectionBinding B = TuningSelectionBinding.inflate(_a, _b);
		recyclerView = B.recyclerView;
		summaryView = B.message;
		switchRow = B.itemContainer;
		pickerContainer = B.selectorContainer;
		transposeSwitch = B.transposeSwitch;

		// Define our listener that tells the fragment to trigger events.
		transposeSwitch.setOnCheckedChangeListener((_c1, _isChecked) -> onTransposeToggled(this, _c1, _isChecked));

		// First, let's create the scroller where we'll select the right tuning tabs.
		adapter = new TuningLabelAdapter(requireContext(), new PitchSelectionListener(this));
		recyclerView.setAdapter(adapter);
		recyclerView.setClipToPadding(false);

		// Set up our layout manager.
		layoutManager = new PickerLayoutManager();
		layoutManager.setSideScale();
		layoutManager.enableAlpha();
		layoutManager.setWideSpread();

		recyclerView.setLayoutManager(layoutManager);

		// Add a listener that triggers events when we select new tabs.
		layoutManager.setSelectionListener((_idx) -> onPitchPicked(this, _idx));

		androidx.recyclerview.widget.SnapHelper helper = new androidx.recyclerview.widget.LinearSnapHelper();
		helper.attachToRecyclerView(recyclerView);

		switchRow.setOnClickListener((_l) -> toggleSwitch(this, _l));
		// The switch starts on whenever the stored tuning is not 440. The listener is attached
		// above, so if this turns the switch on, that listener runs and shows the picker.
		transposeSwitch.setChecked(((AppPreferences) preferencesLazy.getValue()).getTuning() != 440);
		return B.getRoot();
	}

	/**
	 * Toggle the pickerContainer visibility; switching off resets the tuning to 440.
	 */
	private static void onTransposeToggled(TransposeSettingsFragment2 _f, CompoundButton _c, boolean _isChecked)
	{
		_f.pickerContainer.setVisibility(_isChecked ? View.VISIBLE : View.GONE);

		// Turning the switch off stores 440, so the next onCreateView finds the switch off.
		if (! _isChecked)
		{
			((AppPreferences) _f.preferencesLazy.getValue()).setTuning(440);
		}

		// Posted to the UI queue, so the scroll runs after this visibility change rather than
		// inline.
		_f.recyclerView.post(() -> scrollToSelected(_f));
	}

	/**
	 * Clicking the whole row toggles the switch.
	 */
	private static void toggleSwitch(TransposeSettingsFragment2 _t, View _v)
	{
		_t.transposeSwitch.toggle();
	}

	/**
	 * Refresh this fragment and any displayed content, based on preference value(s).
	 */
	public void refresh()
	{
		// The adapter is null until onCreateView has run, so refresh does nothing before then.
		if (adapter != null)
		{
			adapter.refresh();
			recyclerView.post(() -> scrollToSelected(this));
		}
	}

	/**
	 * Scrolls to the specified transpose value.
	 * @param transpose A transpose value.
	 * @param animate Whether to animate or not.
	 */
	private void scrollToTranspose(int transpose, boolean animate)
	{
		// indexOfHertz gives -1 for a value that has no item.
		int position = adapter.indexOfHertz(transpose);

		// When the value isn't in the list, fall back to the item for 0.
		if (position == -1)
		{
			position = adapter.indexOfHertz(0);
		}

		// If the fragment has no context, nothing scrolls and the summary is left as it was.
		Context context = getContext();
		if (context != null)
		{
			if (animate)
			{
				RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(requireContext());
				smoothScroller.setTargetPosition(position);
				layoutManager.startSmoothScroll(smoothScroller);
			}
			else
			{
				Resources res = context.getResources();
				// The offset is minus half of (label width + padding), truncated toward zero. For
				// example, 60 + 21 gives -40.
				int offset = -(int) ((res.getDimension(R.dimen.transpose_label_width)
						+ res.getDimension(R.dimen.transpose_label_padding)) / 2.0F);
				layoutManager.scrollToPositionWithOffset(position, offset);
			}
			updateSummary();
		}
	}

	private static void scrollToSelected(TransposeSettingsFragment2 _t)
	{
		// Jumps without animation to the tuning stored in preferences.
		_t.scrollToTranspose(((AppPreferences) _t.preferencesLazy.getValue()).getTuning(), false);
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// Re-aligns the picker to the stored tuning on every resume, posted rather than run
		// inline.
		recyclerView.post(() -> scrollToSelected(this));
	}

	/**
	 * Update this tab's preference to the newly-selected
	 * tuning value.
	 * @param selected The currently selected position.
	 */
	private static void onPitchPicked(TransposeSettingsFragment2 _f, int selected)
	{
		// selected is an adapter position reported by the layout manager and is used directly as
		// the index.
		TuningLabel tuningLabel = _f.adapter.getItem(selected);
		int newValue = tuningLabel.getFrequency();
		((AppPreferences) _f.preferencesLazy.getValue()).setTuning(newValue);
		// updateSummary re-reads preferences, so it shows the value stored just above.
		_f.updateSummary();
	}

	/**
     * Update this TextView which shows the tuning value, using the current
     * preference value.
     */
    private void updateSummary()
	{
		int transpose = ((AppPreferences) preferencesLazy.getValue()).getTuning();
		summaryView.setVisibility(View.VISIBLE);
		// Uses the same fallback to the item for 0 as scrollToTranspose, so the summary and the
		// picker agree on unknown values.
		int position = adapter.indexOfHertz(transpose);
		if (position == -1)
		{
			position = adapter.indexOfHertz(0);
		}
		TuningLabel label = adapter.getItem(position);
		String a = Note.parse("A").format(((AppPreferences) preferencesLazy.getValue()).getLabelLocalization());
		// The text takes the form "<A in the chosen note naming> = <label>".
		String str = String.format("%s = %s", a, label.getLabel());
		summaryView.setText(Notation.styleAccidentals(getContext(), str));
    }
}
