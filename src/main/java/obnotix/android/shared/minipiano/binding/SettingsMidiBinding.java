/*
 * Binds the MIDI settings screen, a ScrollView with Bluetooth and legacy sections (each with a
 * container and progress bar), a device list container, a no-devices message, a pairing text and
 * four switches for auto-connect, auto-sustain, velocity and screen-off support. inflate resolves
 * twelve views by id in a fixed order, then builds the binding. It throws a NullPointerException
 * naming the first id that is not found, so a returned binding has no null view. The owning screen
 * uses the public fields and getRoot.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;

public final class SettingsMidiBinding {
  /**
   * The inflated root; inflate passes the same object again as scrollView.
   */
  private final ScrollView root;

  /**
   * Bluetooth and legacy sections each have a progress bar and a RelativeLayout container; only
   * the legacy section also has its own text view field.
   */
  public final ProgressBar bluetoothProgressBar;

  private ProgressBar legacyProgressBar;

  public final TextView legacyTextView;

  public final LinearLayout midiLinearLayoutContainer;

  /**
   * The no-devices message and the pair text are required by inflate but are held only in private
   * fields.
   */
  private RelativeLayout midiNoDevicesMessage;

  private ScrollView scrollView;

  public final RelativeLayout bluetoothContainer;

  public final RelativeLayout legacyContainer;

  private TextView pairTextView;

  /**
   * The four MIDI switches are custom setting rows; each is a required lookup.
   */
  public final SwitchableSettingView autoConnectSwitch;

  public final SwitchableSettingView autoSustainSwitch;

  public final SwitchableSettingView velocitySwitch;

  public final SwitchableSettingView screenOffSupportSwitch;

  private SettingsMidiBinding(ScrollView rootView, ProgressBar bluetoothProgressBar,
      ProgressBar legacyProgressBar, TextView legacyTextView, LinearLayout midiLinearLayoutContainer,
      RelativeLayout midiNoDevicesMessage, ScrollView scrollView, RelativeLayout bluetoothContainer,
      RelativeLayout legacyContainer, TextView pairTextView,
      SwitchableSettingView autoConnectSwitch, SwitchableSettingView autoSustainSwitch,
      SwitchableSettingView velocitySwitch, SwitchableSettingView screenOffSupportSwitch) {
    this.root = rootView;
    this.bluetoothProgressBar = bluetoothProgressBar;
    this.legacyProgressBar = legacyProgressBar;
    this.legacyTextView = legacyTextView;
    this.midiLinearLayoutContainer = midiLinearLayoutContainer;
    this.midiNoDevicesMessage = midiNoDevicesMessage;
    this.scrollView = scrollView;
    this.bluetoothContainer = bluetoothContainer;
    this.legacyContainer = legacyContainer;
    this.pairTextView = pairTextView;
    this.autoConnectSwitch = autoConnectSwitch;
    this.autoSustainSwitch = autoSustainSwitch;
    this.velocitySwitch = velocitySwitch;
    this.screenOffSupportSwitch = screenOffSupportSwitch;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * parent supplies layout params for the root without attaching it, because attachToParent is
   * false.
   */
  public static SettingsMidiBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(R.layout.settings_fragment_midi, parent, false);
    int id;
    // The id of the first view that cannot be found is reported after the block.
    missingId: {
      // The order of these lookups decides which id is reported. For example, with both
      // legacy_progressbar and pair_textview absent, the exception names legacy_progressbar.
      id = R.id.bluetooth_progressbar;
      ProgressBar bluetoothProgressBar = ViewBindings.findChildViewById(root, id);
      if (bluetoothProgressBar == null) {
        break missingId;
      }

      id = R.id.legacy_progressbar;
      ProgressBar legacyProgressBar = ViewBindings.findChildViewById(root, id);
      if (legacyProgressBar == null) {
        break missingId;
      }

      id = R.id.legacy_textview;
      TextView legacyTextView = ViewBindings.findChildViewById(root, id);
      if (legacyTextView == null) {
        break missingId;
      }

      id = R.id.midi_linear_layout_container;
      LinearLayout midiLinearLayoutContainer = ViewBindings.findChildViewById(root, id);
      if (midiLinearLayoutContainer == null) {
        break missingId;
      }

      id = R.id.midi_no_devices_message;
      RelativeLayout midiNoDevicesMessage = ViewBindings.findChildViewById(root, id);
      if (midiNoDevicesMessage == null) {
        break missingId;
      }

      // The cast runs between the fifth and sixth lookups. A non-ScrollView root throws
      // ClassCastException here, so ids after it are not checked.
      ScrollView scrollView = (ScrollView) root;

      id = R.id.midisettings_bluetooth_container;
      RelativeLayout bluetoothContainer = ViewBindings.findChildViewById(root, id);
      if (bluetoothContainer == null) {
        break missingId;
      }

      id = R.id.midisettings_legacy_container;
      RelativeLayout legacyContainer = ViewBindings.findChildViewById(root, id);
      if (legacyContainer == null) {
        break missingId;
      }

      id = R.id.pair_textview;
      TextView pairTextView = ViewBindings.findChildViewById(root, id);
      if (pairTextView == null) {
        break missingId;
      }

      id = R.id.switch_midi_autoconnect;
      SwitchableSettingView autoConnectSwitch = ViewBindings.findChildViewById(root, id);
      if (autoConnectSwitch == null) {
        break missingId;
      }

      id = R.id.switch_midi_autosustain;
      SwitchableSettingView autoSustainSwitch = ViewBindings.findChildViewById(root, id);
      if (autoSustainSwitch == null) {
        break missingId;
      }

      id = R.id.switch_midi_enable_velocity;
      SwitchableSettingView velocitySwitch = ViewBindings.findChildViewById(root, id);
      if (velocitySwitch == null) {
        break missingId;
      }

      id = R.id.switch_midi_screenoff_support;
      SwitchableSettingView screenOffSupportSwitch = ViewBindings.findChildViewById(root, id);
      if (screenOffSupportSwitch == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views; the root fills both the root and
      // scrollView parameters.
      return new SettingsMidiBinding((ScrollView) root, bluetoothProgressBar, legacyProgressBar,
          legacyTextView, midiLinearLayoutContainer, midiNoDevicesMessage, scrollView,
          bluetoothContainer, legacyContainer, pairTextView, autoConnectSwitch, autoSustainSwitch,
          velocitySwitch, screenOffSupportSwitch);
    }
    // id holds the lookup that broke out; its resource name goes into the exception text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
