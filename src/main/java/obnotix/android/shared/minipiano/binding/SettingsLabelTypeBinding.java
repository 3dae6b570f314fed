/*
 * Binds the label-type settings screen, a ScrollView holding the black-key switch and sign radio
 * buttons, the note-name localization group, label, touch-area, sustain and graphics switches, and
 * two FrameLayout hosts for transpose and tuning content. inflate resolves eighteen child views by
 * id in a fixed order, then builds the binding. It throws a NullPointerException naming the first
 * id that returns null, so a returned binding never holds a null view. Callers reach the views
 * through the public fields and the ScrollView through getRoot.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;

public final class SettingsLabelTypeBinding {
  /**
   * The inflated top-level view returned by getRoot; inflate stores the same object in scrollView.
   */
  private final ScrollView root;

  /**
   * Black-key group: two containers, the switch and the sharp, flat and both-signs radio buttons,
   * each found by its own id.
   */
  public final LinearLayout blackKeyTypeContainer;

  public final RelativeLayout blackKeysContainer;

  public final SwitchCompat blackKeysSwitch;

  public final AppCompatRadioButton bothSignsRadioButton;

  public final AppCompatRadioButton flatRadioButton;

  public final TextView noteNamesLabel;

  /**
   * Localization group: the outer RelativeLayout, the LinearLayout of options and the RadioGroup
   * that holds the choices.
   */
  public final RelativeLayout localizationContainer;

  private LinearLayout localizationOptionsContainer;

  public final RadioGroup localizationRadioGroup;

  /**
   * Filled by casting the root rather than by an id lookup, so it is the same object as root.
   */
  private ScrollView scrollView;

  public final AppCompatRadioButton sharpRadioButton;

  /**
   * Custom setting rows found with the same generic lookup as the platform widgets; ViewBindings
   * infers the target type from the assignment.
   */
  public final SwitchableSettingView autoSustainSwitch;

  public final SwitchableSettingView expandedTouchAreaSwitch;

  public final SwitchableSettingView middleCLabelSwitch;

  public final SwitchableSettingView octaveNumberSwitch;

  public final SwitchableSettingView whiteKeysSwitch;

  public final SwitchableSettingView legacyGraphicsSwitch;

  /**
   * The transpose and tuning hosts are plain FrameLayouts resolved by id like every other view
   * here.
   */
  private FrameLayout transposeContainer;

  private FrameLayout tuningContainer;

  private SettingsLabelTypeBinding(ScrollView rootView,
      LinearLayout blackKeyTypeContainer, RelativeLayout blackKeysContainer,
      SwitchCompat blackKeysSwitch, AppCompatRadioButton bothSignsRadioButton,
      AppCompatRadioButton flatRadioButton, TextView noteNamesLabel,
      RelativeLayout localizationContainer, LinearLayout localizationOptionsContainer,
      RadioGroup localizationRadioGroup, ScrollView scrollView,
      AppCompatRadioButton sharpRadioButton, SwitchableSettingView autoSustainSwitch,
      SwitchableSettingView expandedTouchAreaSwitch, SwitchableSettingView middleCLabelSwitch,
      SwitchableSettingView octaveNumberSwitch, SwitchableSettingView whiteKeysSwitch,
      SwitchableSettingView legacyGraphicsSwitch, FrameLayout transposeContainer,
      FrameLayout tuningContainer) {
    this.root = rootView;
    this.blackKeyTypeContainer = blackKeyTypeContainer;
    this.blackKeysContainer = blackKeysContainer;
    this.blackKeysSwitch = blackKeysSwitch;
    this.bothSignsRadioButton = bothSignsRadioButton;
    this.flatRadioButton = flatRadioButton;
    this.noteNamesLabel = noteNamesLabel;
    this.localizationContainer = localizationContainer;
    this.localizationOptionsContainer = localizationOptionsContainer;
    this.localizationRadioGroup = localizationRadioGroup;
    this.scrollView = scrollView;
    this.sharpRadioButton = sharpRadioButton;
    this.autoSustainSwitch = autoSustainSwitch;
    this.expandedTouchAreaSwitch = expandedTouchAreaSwitch;
    this.middleCLabelSwitch = middleCLabelSwitch;
    this.octaveNumberSwitch = octaveNumberSwitch;
    this.whiteKeysSwitch = whiteKeysSwitch;
    this.legacyGraphicsSwitch = legacyGraphicsSwitch;
    this.transposeContainer = transposeContainer;
    this.tuningContainer = tuningContainer;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * parent only supplies layout params for the root, because attachToParent is false; the caller
   * still attaches getRoot() itself. A null parent is accepted by LayoutInflater.
   */
  public static SettingsLabelTypeBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(R.layout.settings_fragment_labeltype, parent, false);
    int id;
    // The id of the first view that cannot be found is reported after the block.
    missingId: {
      // The first null ends the block, so only the earliest missing id in this order is reported.
      // For example, if both flat_radio_button and sharp_radio_button are absent, the message
      // names flat_radio_button, because its lookup runs first.
      id = R.id.black_key_type_container;
      LinearLayout blackKeyTypeContainer = ViewBindings.findChildViewById(root, id);
      if (blackKeyTypeContainer == null) {
        break missingId;
      }

      id = R.id.black_keys_container;
      RelativeLayout blackKeysContainer = ViewBindings.findChildViewById(root, id);
      if (blackKeysContainer == null) {
        break missingId;
      }

      id = R.id.black_keys_switch;
      SwitchCompat blackKeysSwitch = ViewBindings.findChildViewById(root, id);
      if (blackKeysSwitch == null) {
        break missingId;
      }

      id = R.id.both_signs_radio_button;
      AppCompatRadioButton bothSignsRadioButton = ViewBindings.findChildViewById(root, id);
      if (bothSignsRadioButton == null) {
        break missingId;
      }

      id = R.id.flat_radio_button;
      AppCompatRadioButton flatRadioButton = ViewBindings.findChildViewById(root, id);
      if (flatRadioButton == null) {
        break missingId;
      }

      id = R.id.note_names_label;
      TextView noteNamesLabel = ViewBindings.findChildViewById(root, id);
      if (noteNamesLabel == null) {
        break missingId;
      }

      id = R.id.settings_fragment_labeltype_localization_container;
      RelativeLayout localizationContainer = ViewBindings.findChildViewById(root, id);
      if (localizationContainer == null) {
        break missingId;
      }

      id = R.id.settings_fragment_labeltype_localization_options_container;
      LinearLayout localizationOptionsContainer = ViewBindings.findChildViewById(root, id);
      if (localizationOptionsContainer == null) {
        break missingId;
      }

      id = R.id.settings_fragment_labeltype_localization_radiogroup;
      RadioGroup localizationRadioGroup = ViewBindings.findChildViewById(root, id);
      if (localizationRadioGroup == null) {
        break missingId;
      }

      // Not a lookup: the root is cast to ScrollView and id is left unchanged. A layout whose root
      // is not a ScrollView throws ClassCastException here, after the first nine lookups and
      // before the remaining nine.
      ScrollView scrollView = (ScrollView) root;

      id = R.id.sharp_radio_button;
      AppCompatRadioButton sharpRadioButton = ViewBindings.findChildViewById(root, id);
      if (sharpRadioButton == null) {
        break missingId;
      }

      // The six SwitchableSettingView lookups run back to back; any one missing stops the
      // remaining ones and the transpose and tuning host lookups.
      id = R.id.switch_enable_autosustain;
      SwitchableSettingView autoSustainSwitch = ViewBindings.findChildViewById(root, id);
      if (autoSustainSwitch == null) {
        break missingId;
      }

      id = R.id.switch_general_expanded_toucharea;
      SwitchableSettingView expandedTouchAreaSwitch = ViewBindings.findChildViewById(root, id);
      if (expandedTouchAreaSwitch == null) {
        break missingId;
      }

      id = R.id.switch_label_middle_c;
      SwitchableSettingView middleCLabelSwitch = ViewBindings.findChildViewById(root, id);
      if (middleCLabelSwitch == null) {
        break missingId;
      }

      id = R.id.switch_label_octave_number;
      SwitchableSettingView octaveNumberSwitch = ViewBindings.findChildViewById(root, id);
      if (octaveNumberSwitch == null) {
        break missingId;
      }

      id = R.id.switch_label_white_keys;
      SwitchableSettingView whiteKeysSwitch = ViewBindings.findChildViewById(root, id);
      if (whiteKeysSwitch == null) {
        break missingId;
      }

      id = R.id.switch_use_legacy_graphics;
      SwitchableSettingView legacyGraphicsSwitch = ViewBindings.findChildViewById(root, id);
      if (legacyGraphicsSwitch == null) {
        break missingId;
      }

      id = R.id.transpose_fragment_container;
      FrameLayout transposeContainer = ViewBindings.findChildViewById(root, id);
      if (transposeContainer == null) {
        break missingId;
      }

      id = R.id.tuning_fragment_container;
      FrameLayout tuningContainer = ViewBindings.findChildViewById(root, id);
      if (tuningContainer == null) {
        break missingId;
      }

      // Every lookup above has succeeded at this point. The root is passed twice, once as the
      // binding root and once as scrollView.
      return new SettingsLabelTypeBinding((ScrollView) root, blackKeyTypeContainer,
          blackKeysContainer, blackKeysSwitch, bothSignsRadioButton, flatRadioButton, noteNamesLabel,
          localizationContainer, localizationOptionsContainer, localizationRadioGroup, scrollView,
          sharpRadioButton, autoSustainSwitch, expandedTouchAreaSwitch, middleCLabelSwitch,
          octaveNumberSwitch, whiteKeysSwitch, legacyGraphicsSwitch, transposeContainer,
          tuningContainer);
    }
    // id still holds the lookup that broke out of the block, and getResourceName turns it into its
    // package:type/entry name for the exception text.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
