/*
 * A settings row holding a title, an optional summary and a switch, all set from XML attributes.
 * The row's click handler flips the switch, but only while the switch is enabled. setEnabled greys
 * out the texts and enables or disables the switch, which in turn decides whether clicks have any
 * effect. Callers observe changes through setOnCheckedChangeListener on the switch.
 */
package obnotix.android.shared.minipiano.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import obnotix.android.shared.minipiano.ResourceIds;
import obnotix.android.shared.minipiano.binding.SwitchableSettingViewBinding;

public final class SwitchableSettingView extends FrameLayout {
    public SwitchableSettingView(Context context) { this(context, null); }

    public SwitchableSettingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final var binding = SwitchableSettingViewBinding.inflate(LayoutInflater.from(context), this);

        this.binding = binding;

        var array = context.obtainStyledAttributes(attributeSet, ResourceIds.StyleableAttrs.tripleAttrIds);

        // The initial checked state comes from the first attribute index and defaults to false
        // when the attribute is absent.
        final String title = array.getString(ResourceIds.StyleableAttrs.tripleThirdIndex), summary = array.getString(ResourceIds.StyleableAttrs.tripleSecondIndex); final boolean boolValue = array.getBoolean(ResourceIds.StyleableAttrs.tripleFirstIndex, false);

        setTitle(title);
        setSummary(summary);
        // Runs before any external listener can be registered, so the initial value never reaches
        // a caller's checked-change listener.
        setChecked(boolValue);

        // Registers the toggle on getRootView(). During construction, before the view has been
        // added to a parent, that is this view itself, so tapping anywhere on the row toggles.
        getRootView().setOnClickListener(view -> toggleFrom(this, view));

        array.recycle();

        // With saving off, the checked state is not restored by the switch itself; it comes from
        // the attribute at construction or from later setChecked calls.
        binding.toggleSwitch.setSaveEnabled(false);
    }

    private final SwitchableSettingViewBinding binding;
    public final SwitchableSettingViewBinding getBinding() { return binding; }

    /**
     * A disabled switch ignores taps on the row entirely; the clicked view argument is not used.
     */
    private static void toggleFrom(final SwitchableSettingView settingView, final View view) {
        if(settingView.binding.toggleSwitch.isEnabled())
            settingView.binding.toggleSwitch.toggle();
    }

    public final void setOnCheckedChangeListener(final CompoundButton.OnCheckedChangeListener listener) { binding.toggleSwitch.setOnCheckedChangeListener(listener); }

    public final void setChecked(final boolean value) {
        binding.toggleSwitch.setChecked(value);
    }

    public final boolean isChecked() { return binding.toggleSwitch.isChecked(); }

    public final void setTitle(CharSequence value) { binding.titleText.setText(value); }

    /**
     * A null or empty summary hides the summary line with GONE.
     */
    public final void setSummary(CharSequence value) {
        binding.summaryText.setText(value);

        var summaryText = binding.summaryText;

        summaryText.setVisibility(!(binding.summaryText.getText() == null || binding.summaryText.getText().length() == 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * Disabling the switch as well makes row taps do nothing, because toggleFrom checks the
     * switch's enabled state. The frame's own enabled flag is left as it was.
     */
    @Override public final void setEnabled(final boolean value) {
        binding.titleText.setEnabled(value);
        binding.summaryText.setEnabled(value);

        binding.toggleSwitch.setEnabled(value);
    }
}
