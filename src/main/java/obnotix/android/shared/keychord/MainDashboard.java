package obnotix.android.shared.keychord;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.GregorianCalendar;

import pelrofen.Player;
import pelrofen.SynthManager;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.AppInfo;
import obnotix.android.shared.AppEnums;
import obnotix.android.shared.MarketLinks;
import obnotix.android.shared.keychord.modes.NormalDictionary;
import obnotix.android.shared.keychord.modes.ReverseChordDictionary;
import obnotix.android.shared.keychord.modes.ReverseScaleDictionary;
import obnotix.android.shared.keychord.modes.ScaleDictionary;
import obnotix.android.shared.keychord.modes.StaffDictionary;
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.LabelSettingsFragment;
import obnotix.android.shared.analytics.AnalyticsReporter;
import obnotix.android.shared.analytics.ExtraParams;
import obnotix.android.shared.visualpiano.PianoSettings;

public class MainDashboard extends KeyChordActivity {

    /**
     * Resolved through Koin when the instance is constructed, which happens before onCreate runs.
     */
    private AnalyticsReporter analyticsReporter = (AnalyticsReporter) KoinJavaComponent.get(AnalyticsReporter.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard);

        PianoSettings.defaultNoteMode.toString();

        // One listener instance handles all six buttons; a click on a view with an unmatched id
        // does nothing.
        DashboardClickListener dashboardClickListener = new DashboardClickListener();
        findViewById(R.id.dashboard_chords_button).setOnClickListener(dashboardClickListener);
        findViewById(R.id.dashboard_reverse_chords_button).setOnClickListener(dashboardClickListener);
        findViewById(R.id.dashboard_scales_button).setOnClickListener(dashboardClickListener);
        findViewById(R.id.dashboard_reverse_scales_button).setOnClickListener(dashboardClickListener);
        findViewById(R.id.dashboard_minipiano_button).setOnClickListener(dashboardClickListener);
        findViewById(R.id.dashboard_staff_dictionary_button).setOnClickListener(dashboardClickListener);
        findViewById(R.id.dashboard_debug_log).setVisibility(View.GONE);

        if (!GlobalFlags.isFullVersion) {
            // The greyed reverse-chord and staff buttons stay clickable, but in lite builds the
            // listener shows the lite dialog instead of opening the mode.
            Button chordButton = ((Button) findViewById(R.id.dashboard_reverse_chords_button));
            chordButton.setTextColor(Color.parseColor("#999999"));

            Button staffButton = ((Button) findViewById(R.id.dashboard_staff_dictionary_button));
            staffButton.setTextColor(Color.parseColor("#999999"));
            ((Button) findViewById(R.id.dashboard_minipiano_button)).setText(R.string.mini_piano_lite);
        }

        // For example, a version name of 2.1 gives the label v2.1.
        String versionName = "v" + AppInfo.getVersionName(this);
        // The year comes from the device clock at creation time.
        String copyrightLabel = "\u00a9 Example Studio " + new GregorianCalendar().get(Calendar.YEAR);
        // These go through the layout-direction-aware helpers, so in right-to-left layouts the
        // version appears on the right.
        this.setStatusLeftText(versionName);
        this.setStatusRightText(copyrightLabel);

        // The play button is hidden, the handle dots are made invisible so they still take up
        // their space, and the power button is shown.
        findViewById(R.id.ActionBar_PlayButton).setVisibility(View.GONE);
        findViewById(R.id.ActionBar_Handle_Dots).setVisibility(View.INVISIBLE);
        findViewById(R.id.actionbar_power_button).setVisibility(View.VISIBLE);

        if (!GlobalFlags.isFullVersion) {
            // onCreate also runs when the activity is recreated, for example after a rotation, so
            // lite builds see this dialog again each time.
            showLiteDialog();
        }

        View settingsIcon = findViewById(R.id.actionbar_settings_icon);
        settingsIcon.setVisibility(View.VISIBLE);

        settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the outer activity, because inside the anonymous listener this refers to
                // the listener.
                final KeyChordActivity dashboard = MainDashboard.this;
                dashboard.startActivity(new Intent(dashboard, Preferences.class));
            }
        });

        // Any exception from getting the player or reading its settings is only printed, so the
        // start event is skipped but the dashboard still opens.
        try {
            Player player = SynthManager.getOrCreate(this).getPlayer();

            // Concatenation with an empty string turns the numbers into text; for example, 48000
            // becomes "48000".
            String sampleRate = "" + player.getOutputSampleRate();
            String bufferSize = "" + player.getBufferSize();
            String apiName = player.apiName();
            String audioApi = player.getAudioApi();
            ExtraParams extraParams = new ExtraParams(sampleRate, bufferSize, apiName, audioApi);

            this.analyticsReporter.trackStart("keychord", null, extraParams);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Takes a View so it can serve as a click handler. Finishing leads to onDestroy, which shuts
     * down the synth.
     */
    public void onPowerButtonClick(View view) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The synth is shut down before the superclass's onDestroy runs.
        SynthManager.shutdown();
        super.onDestroy();
    }

    /**
     * The continue button has no listener, so it only dismisses the dialog. The full-version
     * button opens the paid package in the store, tagged with the Dialog entry point.
     */
    private void showLiteDialog() {
        final MainDashboard dashboard = this;
        new AlertDialog.Builder(this)
                .setTitle(R.string.welcome_lite_title)
                .setMessage(R.string.welcome_lite_message)
                .setPositiveButton(R.string.continue_button, null)
                .setNegativeButton(R.string.full_version, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MarketLinks.openStoreForPackage(
                                dashboard,
                                MarketLinks.addReferrer(
                                        "obnotix.android.keychord",
                                        AppEnums.AppEdition.KeyChordLite,
                                        AppEnums.AdType.UpgradeToPaid,
                                        AppEnums.EntryPoint.Dialog,
                                        "Lite Startup Dialog"));
                    }
                })
                .create()
                .show();
    }

    /**
     * Takes a View so it can serve as a click handler, and opens the about screen.
     */
    public void help(View view) {
        this.startActivity(new Intent(this, AboutActivity.class));
    }

    private final class DashboardClickListener implements View.OnClickListener {
        private MainDashboard dashboard = MainDashboard.this;

        @Override
        public final void onClick(View view) {
            // intent stays null when the lite dialog is shown or the id matches no button, and
            // then nothing is started.
            Intent intent = null;
            if (view.getId() == R.id.dashboard_chords_button) {
                intent = new Intent(dashboard, NormalDictionary.class);
            } else if (view.getId() == R.id.dashboard_reverse_chords_button) {
                if (!GlobalFlags.isFullVersion) {
                    dashboard.showLiteDialog();
                } else {
                    intent = new Intent(dashboard, ReverseChordDictionary.class);
                }
            } else if (view.getId() == R.id.dashboard_scales_button) {
                intent = new Intent(dashboard, ScaleDictionary.class);
            } else if (view.getId() == R.id.dashboard_reverse_scales_button) {
                intent = new Intent(dashboard, ReverseScaleDictionary.class);
            } else if (view.getId() == R.id.dashboard_minipiano_button) {
                // Label settings are applied before the piano activity is started.
                LabelSettingsFragment.applySettings();
                intent = new Intent(dashboard, PianoFragmentActivity.class);
            } else if (view.getId() == R.id.dashboard_staff_dictionary_button) {
                if (!GlobalFlags.isFullVersion) {
                    dashboard.showLiteDialog();
                } else {
                    intent = new Intent(dashboard, StaffDictionary.class);
                }
            }
            if (intent != null) {
                dashboard.startActivity(intent);
            }
        }
    }
}
