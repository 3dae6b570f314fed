/*
 * Shows an on/off switch and a horizontal snapping picker of transpose labels, and keeps both in
 * step with the transposeHeight and shouldTransposeLabels values in AppPreferences. onCreateView
 * wires the views, listeners and adapter. Settling on a picker position writes that item's offset
 * to preferences and refreshes the summary text; taps on labels arrive through
 * TransposeSelectionHandler and scroll there smoothly. Turning the switch off stores 0.
 * scrollToHertz and updateSummary read the adapter and layoutManager fields, so they rely on
 * onCreateView having run first.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.binding.TransposeSelectionBinding;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.AutoPaddingRecyclerView;
import obnotix.android.shared.minipiano.visualisation.PickerLayoutManager;
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;
import obnotix.android.shared.notation.Notation;

public final class TransposeSettingsFragment extends Fragment {

    public TransposeLabelAdapter adapter;
    private PickerLayoutManager layoutManager;

    private SwitchableSettingView settingView;
    private AutoPaddingRecyclerView recyclerView;

    private ViewGroup pickerContainer;

    private SwitchCompat enableSwitch;
    private ViewGroup toggleContainer;

    private TextView valueLabel;

    /**
     * Resolved from the fragment's Koin scope on first access, under a lock; every later getValue
     * returns the same instance.
     */
    private final Lazy<AppPreferences> preferencesLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
            new PreferencesLazyProvider(this, null, null));

    /**
     * Static entry point for TransposeSelectionHandler. It only scrolls smoothly; writing the
     * preference is left to the layout manager's selection listener.
     */
    public static final void onTuningSelected(TransposeSettingsFragment fragment, int value) {
        fragment.scrollToHertz(value, true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "");
        TransposeSelectionBinding binding = TransposeSelectionBinding.inflate(inflater, container);

        this.recyclerView = binding.itemRecyclerView;

        this.valueLabel = binding.itemMessage;
        this.toggleContainer = binding.itemContainer;
        this.pickerContainer = binding.itemSelectorContainer;
        this.enableSwitch = binding.itemSwitch;
        this.settingView = binding.labelsSwitch;

        // Registered before the setChecked call below, so the initial state restored from
        // preferences also runs through this listener. A CompoundButton calls it only when the
        // checked state actually changes.
        enableSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            pickerContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);

            if (!isChecked) {
                // Off means no transposition, so the stored value becomes 0 and the posted scroll
                // below centres the entry for 0.
                preferencesLazy.getValue().setTransposeHeight(0);
            }

            settingView.setEnabled(isChecked);

            // Posted so the scroll runs after the RecyclerView has laid out the newly shown
            // picker.
            recyclerView.post(() -> {
                scrollToHertz(
                        preferencesLazy.getValue().getTransposeHeight(),
                        false
                );
            });

        });

        Context context = requireContext();
        Intrinsics.checkNotNullExpressionValue(context, "");

        adapter = new TransposeLabelAdapter(context, new TransposeSelectionHandler(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setClipToPadding(false);

        layoutManager = new PickerLayoutManager();
        layoutManager.setSideScale();
        layoutManager.enableAlpha();
        layoutManager.setWideSpread();

        recyclerView.setLayoutManager(layoutManager);
        // Saves the selected item's offset, not its value, and then refreshes the summary.
        layoutManager.setSelectionListener(position -> {
            int value = adapter.getItem(position).getOffset();
            preferencesLazy.getValue().setTransposeHeight(value);

            updateSummary();
        });

        // LinearSnapHelper makes flings come to rest with one item centred.
        SnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);

        toggleContainer.setOnClickListener(v -> enableSwitch.toggle());

        // A stored value of 0 maps to the switch being off; any other value turns it on.
        enableSwitch.setChecked(preferencesLazy.getValue().getTransposeHeight() != 0);
        settingView.setChecked(preferencesLazy.getValue().getShouldTransposeLabels());
        settingView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            preferencesLazy.getValue().setShouldTransposeLabels(isChecked);
        });

        return binding.getRoot();
    }

    private void scrollToHertz(final int hertz, final boolean smooth) {
        // An unknown value falls back to the index of the entry for 0.
        int dortIndex = adapter.indexOfValue(hertz);
        int index = dortIndex != -1 ? dortIndex : adapter.indexOfValue(0);

        Context context = getContext();
        // Posted calls can run after the fragment detaches, when getContext returns null;
        // returning early avoids requireContext throwing.
        if (context == null) {
            return;
        }

        if (smooth) {
            Context requireContext = this.requireContext();
            CenterSmoothScroller smoothScroller = new CenterSmoothScroller(requireContext);
            smoothScroller.setTargetPosition(index);
            layoutManager.startSmoothScroll(smoothScroller);

        } else {
            // Worked example: a label width of 60 and a padding of 8 give a translation of 34, so
            // the item is placed at offset -34; the int cast drops any fraction.
            float itemWidth = context.getResources().getDimension(R.dimen.transpose_label_width);
            float padding = context.getResources().getDimension(R.dimen.transpose_label_padding);
            float translation = (itemWidth + padding) / 2f;

            // Shift back by half a label so the item lands in the center
            int targetTranslation = -(int) translation;

            layoutManager.scrollToPositionWithOffset(index, targetTranslation);
        }

        updateSummary();
    }

    @Override
    public final void onResume() {
        super.onResume();
        
        // Re-syncs the picker with the stored value each time the fragment resumes, deferred until
        // after layout.
        recyclerView.post(() -> {
            scrollToHertz(
                    preferencesLazy.getValue().getTransposeHeight(),
                    false
            );
        });
    }

    private final void updateSummary() {
        int value = preferencesLazy.getValue().getTransposeHeight();

        // A zero value hides the summary. Otherwise the label is looked up with the same fallback
        // to the entry for 0 that scrollToHertz uses.
        if (value == 0) {
            valueLabel.setVisibility(View.GONE);
        } else {
            valueLabel.setVisibility(View.VISIBLE);

            int dortIndex = adapter.indexOfValue(value);
            int index = dortIndex != -1 ? dortIndex : adapter.indexOfValue(0);
            TransposeLabel label = adapter.getItem(index);

            String format = getString(R.string.transpose_summary);
            Intrinsics.checkNotNullExpressionValue(format, "");

            // The format string receives the label's value and then its text, and
            // Notation.styleAccidentals turns the result into styled text before it is displayed.
            Object[] args = new Object[]{label.getValue(), label.getLabel()};
            String summary = String.format(format, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(summary, "");

            SpannableString styled = Notation.styleAccidentals(getContext(), summary);
            Intrinsics.checkNotNullExpressionValue(styled, "");

            valueLabel.setText(styled);
        }
    }
}
