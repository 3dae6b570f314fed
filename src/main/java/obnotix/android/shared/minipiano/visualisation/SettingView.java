/*
 * A settings row that reuses the switchable-setting layout but keeps the switch hidden, so only a
 * title and an optional summary show. Both texts are read from the same styled attribute set that
 * SwitchableSettingView uses, and their enabled state can be toggled together.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import obnotix.android.shared.minipiano.ResourceIds;
import obnotix.android.shared.minipiano.binding.SwitchableSettingViewBinding;

public final class SettingView extends FrameLayout {
    public SettingView(Context context) { this(context, null); }

    public SettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final var binding = SwitchableSettingViewBinding.inflate(LayoutInflater.from(context), this);

        this.binding = binding;

        // The TypedArray must be recycled after the reads, which happens below once the values
        // have been applied.
        var array = context.obtainStyledAttributes(attributeSet, ResourceIds.StyleableAttrs.tripleAttrIds);

        final var title = array.getString(ResourceIds.StyleableAttrs.tripleThirdIndex);
        final var summary = array.getString(ResourceIds.StyleableAttrs.tripleSecondIndex);

        setTitle(title);
        setSummary(summary);

        var toggleSwitch = binding.toggleSwitch;
        // The switch is hidden permanently here; no method in this class shows it again.
        toggleSwitch.setVisibility(View.GONE);

        array.recycle();

        // Stops the hidden switch from saving and restoring its own state.
        binding.toggleSwitch.setSaveEnabled(false);
    }

    private final SwitchableSettingViewBinding binding;
    public final SwitchableSettingViewBinding getBinding() { return binding; }

    public final void setTitle(final CharSequence value) { binding.titleText.setText(value); }

    /**
     * A null or empty summary hides the summary line with GONE, so the title takes up the freed
     * space.
     */
    public final void setSummary(final CharSequence value) {
        binding.summaryText.setText(value);

        var summaryText = binding.summaryText;

        summaryText.setVisibility(!(binding.summaryText.getText() == null || binding.summaryText.getText().length() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the two texts change state. super.setEnabled is not called, so the frame's own enabled
     * flag stays as it was.
     */
    @Override public final void setEnabled(final boolean value) {
        binding.titleText.setEnabled(value);
        binding.summaryText.setEnabled(value);
    }
}
