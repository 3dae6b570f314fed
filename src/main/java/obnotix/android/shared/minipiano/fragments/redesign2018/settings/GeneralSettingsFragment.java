/*
 * Builds the general settings screen. onCreateView inflates the layout, finds each switch, sets
 * its starting state from the default shared preferences or the injected AppPreferences, and then
 * attaches listeners that write changes back. Toggling the audio engine switch stores the choice,
 * selects the synth API and starts EngineRestartTask. That task shows a progress bar, resets the
 * synth in the background and then calls updateEngineStats to show the new engine line. The static
 * helpers let other code read the fullscreen, new-audio and seasonal settings with the same keys
 * and defaults this screen uses.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import pelrofen.PelroFen;
import pelrofen.Player;
import pelrofen.SynthManager;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.about.AboutActivity;
import obnotix.android.shared.minipiano.config.Customization;
import obnotix.android.shared.minipiano.config.SettingsMenuItem;
import obnotix.android.shared.minipiano.binding.SettingsMainBinding;
import obnotix.android.shared.minipiano.flows.ResumeFlows;
import obnotix.android.shared.minipiano.helper.AppUtils;
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;
import obnotix.android.shared.visualpiano.PianoSettings;

public class GeneralSettingsFragment extends BaseSettingsFragment {

    private SwitchableSettingView fullscreenSwitch;
    private SwitchableSettingView keepScreenOnSwitch;
    private SwitchableSettingView legacyPlayerSwitch;
    private SwitchableSettingView seasonalSwitch;
    private SwitchableSettingView muteSwitch;
    private ViewGroup engineInfoContainer;
    /**
     * Package-private rather than private; EngineRestartTask switches these two views between the
     * stats text and the progress bar.
     */
    TextView engineStatsText;
    ProgressBar engineProgress;
    /**
     * All four collaborators are resolved from Koin when the fragment is constructed, before any
     * view exists.
     */
    private AppPreferences preferences = KoinJavaComponent.<AppPreferences>get(AppPreferences.class);
    private ReviewPrompt displayHelper = KoinJavaComponent.<ReviewPrompt>get(ReviewPrompt.class);
    private Customization featureFlags = KoinJavaComponent.<Customization>get(Customization.class);
    private ResumeFlows menuNavigator = KoinJavaComponent.<ResumeFlows>get(ResumeFlows.class);

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        SettingsMainBinding binding = SettingsMainBinding.inflate(
                LayoutInflater.from(getContext())
        );
        View rootView = binding.getRoot();

        fullscreenSwitch = rootView.findViewById(R.id.switch_general_fullscreen);
        keepScreenOnSwitch = rootView.findViewById(R.id.switch_general_keep_screen_on);
        legacyPlayerSwitch = rootView.findViewById(R.id.switch_general_legacy_player);
        seasonalSwitch = rootView.findViewById(R.id.switch_general_hide_seasonal_songs);
        muteSwitch = rootView.findViewById(R.id.switch_general_mute);
        // Changes go through AppPreferences, while the starting state below is read from the
        // default shared preferences under key_keep_screen_on.
        keepScreenOnSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            preferences.setKeepScreenOn(isChecked);
        });
        engineInfoContainer = rootView.findViewById(R.id.engine_info_container);
        engineStatsText = rootView.findViewById(R.id.audio_engine_stats_textview);
        engineProgress = rootView.findViewById(R.id.audio_engine_progressbar);
        // Tapping the engine info area refreshes the stats line on demand.
        engineInfoContainer.setOnClickListener(view -> {
            updateEngineStats();
        });

        // This local shadows the injected field of the same name. The mute code further down
        // therefore writes this.preferences to reach AppPreferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        
        // The default is true, so on a fresh install the keep-screen-on switch starts checked.
        if (preferences.getBoolean(getString(R.string.key_keep_screen_on), true)) {
            keepScreenOnSwitch.setChecked(true);
        } else {
            keepScreenOnSwitch.setChecked(false);
        }

        // The stored flag means legacy audio, so the switch shows its inverse: unset or false
        // gives checked (new engine), and true gives unchecked.
        if (preferences.getBoolean(getString(R.string.key_legacy_audio), false)) {
            legacyPlayerSwitch.setChecked(false);
        } else {
            legacyPlayerSwitch.setChecked(true);
        }

        if (isFullscreen(getContext())) {
            fullscreenSwitch.setChecked(true);
        } else {
            fullscreenSwitch.setChecked(false);
        }

        // Fills the stats line once when the view is created, before any engine change.
        updateEngineStats();

        // This listener is attached only after the switch's starting state is set, so that
        // setChecked call cannot reach it.
        legacyPlayerSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit()
                    .putBoolean(getString(R.string.key_legacy_audio), !isChecked)
                    .apply();
            SynthManager.setApi(isChecked ? PelroFen.PlayerType.AAudio : PelroFen.PlayerType.OpenSLES);
            SynthManager.preferOpenSLES = !isChecked;

            // The synth is reset on a background thread; the task swaps the views to the progress
            // bar until that finishes.
            new EngineRestartTask().execute();
        });

        // The switch is only hidden here; its listener is still attached below.
        if (!displayHelper.shouldDisplayFullscreenOption()) {
            fullscreenSwitch.setVisibility(View.GONE);
        }

        // Writes the literal key_fullscreen that isFullscreen reads. The window is touched only
        // when the host is a PianoSettingsActivity with a non-null window, and setImmersive is
        // then called with false.
        fullscreenSwitch.setOnCheckedChangeListener((view, isChecked) -> {
            PreferenceManager.getDefaultSharedPreferences(getContext())
                    .edit()
                    .putBoolean("key_fullscreen", isChecked)
                    .apply();
            FragmentActivity activity = getActivity();
            if (activity instanceof PianoSettingsActivity) {
                Activity activity2 = (PianoSettingsActivity) activity;
                if (activity2 != null) {
                    Window window = activity2.getWindow();
                    if (window != null) {
                        AppUtils.setImmersive(window, false);
                    }
                }
            }
        });

        // Starts from isSeasonalEnabled, which defaults to true, and writes each change through
        // setSeasonal under the same key.
        seasonalSwitch.setChecked(isSeasonalEnabled(getContext()));
        seasonalSwitch.setOnCheckedChangeListener((button, checked) -> {
            setSeasonal(getContext(), checked);
        });

        muteSwitch.setChecked(this.preferences.isMuted());
        muteSwitch.setOnCheckedChangeListener((button, checked) -> {
            this.preferences.setMuted(checked);
        });

        {
            // The remove-ads entry is shown only when the running package name equals one of two
            // specific application IDs; otherwise it is gone.
            boolean shouldRemoveAds = requireContext().getPackageName().equals("obnotix.android.minipiano");
            shouldRemoveAds = shouldRemoveAds || requireContext().getPackageName().equals("obnotix.android.keychord_lite");

            binding.removeAdsSetting.setVisibility(shouldRemoveAds ? View.VISIBLE : View.GONE);

            binding.removeAdsSetting.setOnClickListener(view -> {
                ResumeFlows resumeFlows = KoinJavaComponent.get(ResumeFlows.class);
                Activity activity = this.getActivity();

                ResumeFlows.validate(SettingsMenuItem.PianoSettingsMenu);
            });
        }

        // Opens AboutActivity as a separate screen from this fragment's context.
        binding.aboutSetting.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), AboutActivity.class);
            startActivity(intent);
        });

        // The policy links container is made visible only when featureFlags.isChina() is true;
        // otherwise it keeps whatever visibility the layout gives it.
        if (this.featureFlags.isChina()) {
            binding.policyLinksContainer.setVisibility(View.VISIBLE);

            binding.privacyPolicySetting.setOnClickListener(view -> getActivity());

            binding.userAgreementSetting.setOnClickListener(view -> getActivity());
        }

        return rootView;
    }

    @Override
    public final String getScreenName() {
        return "GeneralSettings";
    }

    /**
     * A stored key_fullscreen value always wins. Without one, the default is true unless the
     * review prompt says the option should be displayed, in which case its isFullscreenEnabled
     * decides. Example: option displayed, isFullscreenEnabled false, nothing stored, so the result
     * is false.
     */
    public static boolean isFullscreen(Context context) {
        ReviewPrompt reviewPrompt = KoinJavaComponent.<ReviewPrompt>get(ReviewPrompt.class);
        boolean defaultValue = true;

        if (reviewPrompt != null && reviewPrompt.shouldDisplayFullscreenOption()) {
            defaultValue = reviewPrompt.isFullscreenEnabled();
        }

        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("key_fullscreen", defaultValue);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Uses the same key and default as the switch, so an unset legacy flag means the new audio
     * engine counts as enabled.
     */
    public static boolean isNewAudioEnabled(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_legacy_audio), false);
    }

    /**
     * Defaults to true, so seasonal content counts as enabled until the user turns it off.
     */
    public static boolean isSeasonalEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_seasonal), true);
    }

    private static void setSeasonal(Context context, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(context.getString(R.string.key_seasonal), enabled)
                .apply();
    }

    /**
     * Hides the progress bar, gets the synth player (creating the synth if needed), and shows its
     * stats and API name joined as "stats: apiName".
     */
    private void updateEngineStats() {
        engineProgress.setVisibility(View.GONE);
        Player player = SynthManager.getOrCreate(getContext()).getPlayer();
        String stats = player.getStats();
        String playerType = player.apiName();
        engineStatsText.setText(stats + ": " + playerType);
        engineStatsText.setVisibility(View.VISIBLE);
    }

    /**
     * The steps run in a fixed order: onPreExecute on the UI thread shows the progress bar,
     * doInBackground resets the synth, and onPostExecute on the UI thread redraws the stats, which
     * hides the bar again.
     */
    private final class EngineRestartTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            engineStatsText.setVisibility(View.GONE);
            engineProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected final Void doInBackground(Void... voids) {
            SynthManager.reset(getContext());
            return null;
        }

        @Override
        protected final void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            updateEngineStats();
        }
    }

    /**
     * Copies getTransposeHeight into PianoSettings.colorScheme and getShouldTransposeLabels into
     * PianoSettings.animateKeys. These static fields change only when this method is called.
     */
    public static void applyVisualPianoSettings() {
        AppPreferences preferences1 = KoinJavaComponent.get(AppPreferences.class);
        
        PianoSettings.colorScheme = preferences1.getTransposeHeight();
        PianoSettings.animateKeys = preferences1.getShouldTransposeLabels();
    }
}
