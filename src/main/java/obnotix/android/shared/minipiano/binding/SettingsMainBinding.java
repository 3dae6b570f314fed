/*
 * Binds the main settings screen, a ScrollView with entries for about, privacy policy, user
 * agreement and ad removal, a policy-links container, audio-engine progress and stats views, and
 * general switches for fullscreen, seasonal songs, screen-on, player and mute. inflate looks up
 * thirteen views in a fixed order and throws a NullPointerException naming the first missing id.
 * Otherwise it returns a binding in which every field is non-null. Only some views are public; the
 * rest are held in private fields.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.SettingView;
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;

public final class SettingsMainBinding {
  /**
   * Set to the inflated root, which inflate also stores in scrollView.
   */
  private final ScrollView root;

  public final SettingView aboutSetting;

  /**
   * Audio-engine info views: a progress bar, a stats text and their RelativeLayout container, each
   * required by inflate even though the fields are private.
   */
  private ProgressBar audioEngineProgressBar;

  private TextView audioEngineStatsText;

  private RelativeLayout engineInfoContainer;

  private ScrollView scrollView;

  public final LinearLayout policyLinksContainer;

  public final SettingView privacyPolicySetting;

  public final SettingView removeAdsSetting;

  /**
   * The five general switches are custom setting rows; a layout without any one of them makes
   * inflate throw.
   */
  private SwitchableSettingView fullscreenSwitch;

  private SwitchableSettingView hideSeasonalSongsSwitch;

  private SwitchableSettingView keepScreenOnSwitch;

  private SwitchableSettingView legacyPlayerSwitch;

  private SwitchableSettingView muteSwitch;

  public final SettingView userAgreementSetting;

  private SettingsMainBinding(ScrollView rootView, SettingView aboutSetting,
      ProgressBar audioEngineProgressBar, TextView audioEngineStatsText,
      RelativeLayout engineInfoContainer, ScrollView scrollView,
      LinearLayout policyLinksContainer, SettingView privacyPolicySetting,
      SettingView removeAdsSetting, SwitchableSettingView fullscreenSwitch,
      SwitchableSettingView hideSeasonalSongsSwitch, SwitchableSettingView keepScreenOnSwitch,
      SwitchableSettingView legacyPlayerSwitch, SwitchableSettingView muteSwitch,
      SettingView userAgreementSetting) {
    this.root = rootView;
    this.aboutSetting = aboutSetting;
    this.audioEngineProgressBar = audioEngineProgressBar;
    this.audioEngineStatsText = audioEngineStatsText;
    this.engineInfoContainer = engineInfoContainer;
    this.scrollView = scrollView;
    this.policyLinksContainer = policyLinksContainer;
    this.privacyPolicySetting = privacyPolicySetting;
    this.removeAdsSetting = removeAdsSetting;
    this.fullscreenSwitch = fullscreenSwitch;
    this.hideSeasonalSongsSwitch = hideSeasonalSongsSwitch;
    this.keepScreenOnSwitch = keepScreenOnSwitch;
    this.legacyPlayerSwitch = legacyPlayerSwitch;
    this.muteSwitch = muteSwitch;
    this.userAgreementSetting = userAgreementSetting;
  }

  public ScrollView getRoot() {
    return root;
  }

  /**
   * Inflated without a parent, so no container contributes layout params to the root and the
   * caller attaches getRoot() wherever it is shown.
   */
  public static SettingsMainBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.settings_fragment_settings, null, false);
    int id;
    // The id of the first view that cannot be found is reported after the block.
    missingId: {
      // Lookups run top to bottom, and the first null breaks out with id still set. For example,
      // if both remove_ads and user_agreement are missing, the message names remove_ads.
      id = R.id.about;
      SettingView aboutSetting = ViewBindings.findChildViewById(root, id);
      if (aboutSetting == null) {
        break missingId;
      }

      id = R.id.audio_engine_progressbar;
      ProgressBar audioEngineProgressBar = ViewBindings.findChildViewById(root, id);
      if (audioEngineProgressBar == null) {
        break missingId;
      }

      id = R.id.audio_engine_stats_textview;
      TextView audioEngineStatsText = ViewBindings.findChildViewById(root, id);
      if (audioEngineStatsText == null) {
        break missingId;
      }

      id = R.id.engine_info_container;
      RelativeLayout engineInfoContainer = ViewBindings.findChildViewById(root, id);
      if (engineInfoContainer == null) {
        break missingId;
      }

      // The root itself is used as the ScrollView, so this cast cannot return null and does not
      // change id. A root of another type throws ClassCastException, and the remaining lookups
      // never run.
      ScrollView scrollView = (ScrollView) root;

      id = R.id.policy_activity_links_container;
      LinearLayout policyLinksContainer = ViewBindings.findChildViewById(root, id);
      if (policyLinksContainer == null) {
        break missingId;
      }

      id = R.id.privacy_policy;
      SettingView privacyPolicySetting = ViewBindings.findChildViewById(root, id);
      if (privacyPolicySetting == null) {
        break missingId;
      }

      id = R.id.remove_ads;
      SettingView removeAdsSetting = ViewBindings.findChildViewById(root, id);
      if (removeAdsSetting == null) {
        break missingId;
      }

      id = R.id.switch_general_fullscreen;
      SwitchableSettingView fullscreenSwitch = ViewBindings.findChildViewById(root, id);
      if (fullscreenSwitch == null) {
        break missingId;
      }

      id = R.id.switch_general_hide_seasonal_songs;
      SwitchableSettingView hideSeasonalSongsSwitch = ViewBindings.findChildViewById(root, id);
      if (hideSeasonalSongsSwitch == null) {
        break missingId;
      }

      id = R.id.switch_general_keep_screen_on;
      SwitchableSettingView keepScreenOnSwitch = ViewBindings.findChildViewById(root, id);
      if (keepScreenOnSwitch == null) {
        break missingId;
      }

      id = R.id.switch_general_legacy_player;
      SwitchableSettingView legacyPlayerSwitch = ViewBindings.findChildViewById(root, id);
      if (legacyPlayerSwitch == null) {
        break missingId;
      }

      id = R.id.switch_general_mute;
      SwitchableSettingView muteSwitch = ViewBindings.findChildViewById(root, id);
      if (muteSwitch == null) {
        break missingId;
      }

      id = R.id.user_agreement;
      SettingView userAgreementSetting = ViewBindings.findChildViewById(root, id);
      if (userAgreementSetting == null) {
        break missingId;
      }

      // The root is passed both as the binding root and as scrollView, so the two fields refer to
      // one view.
      return new SettingsMainBinding((ScrollView) root, aboutSetting, audioEngineProgressBar,
          audioEngineStatsText, engineInfoContainer, scrollView, policyLinksContainer,
          privacyPolicySetting, removeAdsSetting, fullscreenSwitch, hideSeasonalSongsSwitch,
          keepScreenOnSwitch, legacyPlayerSwitch, muteSwitch, userAgreementSetting);
    }
    // Only reachable by a break; getResourceName converts the failing id into a package:type/entry
    // string for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
