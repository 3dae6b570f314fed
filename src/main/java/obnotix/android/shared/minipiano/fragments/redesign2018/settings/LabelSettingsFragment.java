/*
 * Builds the label and keyboard settings screen and connects it to the shared piano state. Each
 * switch and radio button writes its value to AppPreferences and then calls the static
 * applySettings. applySettings copies the stored values into the static PianoDefaults and
 * PianoSettings fields and retunes the synth. The stored state is loaded into the controls only
 * after every listener is attached, so that initial load runs the same write-and-apply path. Two
 * child fragments are embedded, and updateLabels refreshes them whenever the note naming changes.
 * Turning the legacy key design on or off asks the user to restart the process.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.jakewharton.processphoenix.ProcessPhoenix;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.binding.SettingsLabelTypeBinding;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.NoteLetter.NotationSystem;
import obnotix.apollo.voicing.NoteInterpolator;
import pelrofen.SynthManager;

public class LabelSettingsFragment extends BaseSettingsFragment {

    /**
     * Assigned in onCreateView. Every listener and updateLabels reads the views through it, so
     * none of them may run before inflation.
     */
    private SettingsLabelTypeBinding binding;

    /**
     * Resolved from Koin when the fragment is constructed, so it is the same preferences object
     * that the static applySettings looks up for itself.
     */
    private AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    /**
     * Both child fragments are created in onCreateView. updateLabels dereferences them, so it must
     * only be called after they are assigned, or it throws a NullPointerException.
     */
    private TransposeSettingsFragment transposeFragment;
    private TransposeSettingsFragment2 tuningFragment;

    /**
     * Re-renders every visible text that depends on the label localization. It is called once at
     * the end of onCreateView and again whenever a localization radio button becomes checked.
     */
    private void updateLabels() {
        // MIDI 60 is middle C, so the switch title shows that note in the currently chosen naming
        // system, for example "C4" or its localized equivalent.
        binding.middleCLabelSwitch.setTitle(String.format(getString(R.string.mark_middle_c), Note.fromMidi(60, (List) Accidental.ALL).format(preferences.getLabelLocalization())));

        // The transpose fragment's adapter may not exist yet, because the child transaction was
        // only committed; it is refreshed only when present.
        if(transposeFragment.adapter != null) {
            transposeFragment.adapter.refreshItems();
        }

        tuningFragment.refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All views below come from this binding, and it must be set before any listener can fire.
        binding = SettingsLabelTypeBinding.inflate(inflater, container);


        /* Display notes */
        binding.noteNamesLabel.setText(getResources().getStringArray(R.array.prefs_note_label_items)[1]);

        RadioButton sharp1 = binding.sharpRadioButton;
        sharp1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The handler also runs when this button is unchecked; in that case only
                // applySettings runs, with no preference write.
                if (b) {
                    preferences.setLabelSign(Accidental.SHARP);
                }

                applySettings();
            }
        });
        sharp1.setText(getContext().getResources().getStringArray(R.array.prefs_enharmonic_items)[0]);

        RadioButton flat1 = binding.flatRadioButton;
        flat1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    preferences.setLabelSign(Accidental.FLAT);
                }

                applySettings();
            }
        });
        flat1.setText(getContext().getResources().getStringArray(R.array.prefs_enharmonic_items)[1]);

        RadioButton bothasps1 = binding.bothSignsRadioButton;
        bothasps1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The "both signs" option is stored as NATURAL; applySettings translates that
                    // into sharp names plus the showNoteLabels flag.
                    preferences.setLabelSign(Accidental.NATURAL);
                }

                applySettings();
            }
        });
        // The label joins the sharp and flat item texts, for example "sharp, flat", before the
        // accidental styling below is applied.
        bothasps1.setText(
            getContext().getResources().getStringArray(R.array.prefs_enharmonic_items)[0] + ", " +
            getContext().getResources().getStringArray(R.array.prefs_enharmonic_items)[1]
        );

        CharSequence t1 = flat1.getText();
        CharSequence t2 = sharp1.getText();
        CharSequence t3 = bothasps1.getText();

        // Rebuilds each radio label as a styled span, converting its accidental characters to
        // their Unicode forms with useUnicodeAccidentals(…, false) before styleAccidentals.
        SpannableString ss1 = Notation.styleAccidentals(getContext(), Notation.useUnicodeAccidentals(t1.toString(), false));
        SpannableString ss2 = Notation.styleAccidentals(getContext(), Notation.useUnicodeAccidentals(t2.toString(), false));
        SpannableString ss3 = Notation.styleAccidentals(getContext(), Notation.useUnicodeAccidentals(t3.toString(), false));

        flat1.setText(ss1);
        sharp1.setText(ss2);
        bothasps1.setText(ss3);
        /* -- end of display notes -- */


        //White key labels
        binding.whiteKeysSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The octave-number switch stays enabled while either key-label switch is on; it
                // is disabled only when both are off.
                if(b) {
                    setOptionEnabled(true);
                }
                else {
                    if(!binding.blackKeysSwitch.isChecked()) {
                        setOptionEnabled(false);
                    }
                }

                showGroup();

                preferences.setShouldDisplayWhiteKeylabels(b);

                applySettings();
            }
        });

        binding.blackKeysSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    // The black-key type options are shown only while black-key labels are on.
                    binding.blackKeyTypeContainer.setVisibility(View.VISIBLE);
                    setOptionEnabled(true);
                } else {
                    binding.blackKeyTypeContainer.setVisibility(View.GONE);
                }

                preferences.setShouldDisplayBlackKeylabels(b);

                if (!b) {
                    if (!binding.whiteKeysSwitch.isChecked()) {
                        setOptionEnabled(false);
                    }
                }

                showGroup();

                applySettings();
            }
        });


        //Octave numbers
        binding.octaveNumberSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferences.setShouldDisplayOctaveLabel(b);
                applySettings();
            }
        });

        // Tapping anywhere on the black-keys row toggles the switch, which then runs the switch's
        // own listener.
        binding.blackKeysContainer.setOnClickListener((b) -> {
            binding.blackKeysSwitch.toggle();
        });

        //Middle C label switch
        binding.middleCLabelSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                preferences.setShouldLabelMiddleC(b);
                applySettings();
            }
        });

        binding.legacyGraphicsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                boolean value = b;

                // The initial setChecked in onCreateView matches the stored value, so this guard
                // prevents the restart dialog from appearing when the screen opens.
                if(preferences.isUseLegacyKeyDesign() != value) {
                    preferences.setUseLegacyKeyDesign(value);
                    applySettings();

                    final LabelSettingsFragment owner = LabelSettingsFragment.this;
                    Context context = owner.getContext();
                    // The dialog cannot be cancelled and offers only the restart button, so
                    // dismissing it means restarting the process through ProcessPhoenix.
                    if (context != null) {
                        // The key design change only takes effect after the app restarts
                        new AlertDialog.Builder(context).setMessage(R.string.restart_required)
                            .setPositiveButton(R.string.restart_app, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ProcessPhoenix.triggerRebirth(context);
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    }
                }
            }
        });

        // Adds one radio button per naming system, labelled with a preview of the octave from C4
        // to B4 in that system.
        for (NotationSystem system : NotationSystem.values()) {

            ArrayList<String> levelTexts = new ArrayList<>();

            ArrayList<Note> notes = NoteInterpolator.interpolate(Note.parse("C4"), Note.parse("B4"));

            for (Note note : notes) {
                // Only natural notes are kept, so the preview lists letter names without
                // accidentals.
                if (note.getPitchClass().getAccidental() == Accidental.NATURAL) {
                    // MIDI previews format the whole note, while the other systems show only the
                    // letter name in that system.
                    if (system == NotationSystem.MIDI) {
                        levelTexts.add(note.format(system));
                    } else {
                        levelTexts.add(note.getPitchClass().getNoteLetter().format(system));
                    }
                }
            }

            String prefix = (system == NotationSystem.MIDI ? "MIDI: " : "");

            // The button is inflated with the radio group as its layout parent but added
            // explicitly below, so the group's layout parameters apply.
            RadioButton button = (RadioButton)inflater.inflate(R.layout.settings_fragment_radiobutton, binding.localizationRadioGroup, false);
            // The tag stores the system for this button, although the listener below captures the
            // system directly.
            button.setTag(system);
            button.setText(prefix + org.apache.commons.lang3.StringUtils.join(levelTexts, " - "));

            binding.localizationRadioGroup.addView(button);

            // The saved system is checked before the listener is attached, so loading the screen
            // causes no preference write or apply for localization.
            if (preferences.getLabelLocalization() == system) {
                button.setChecked(true);
            }

            button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        preferences.setLabelLocalization(system);
                        applySettings();
                        // applySettings runs first so PianoSettings.labelStyle is current, then
                        // the visible texts are refreshed.
                        updateLabels();
                    }
                }
            });
        }

        transposeFragment = new TransposeSettingsFragment();
        // The commit is asynchronous, so the child fragments may not yet have views when
        // updateLabels runs later in this method.
        getChildFragmentManager().beginTransaction()
                .add(R.id.transpose_fragment_container, transposeFragment)
                .commit();

        tuningFragment = new TransposeSettingsFragment2();
        getChildFragmentManager().beginTransaction()
                .add(R.id.tuning_fragment_container, tuningFragment)
                .commit();


        binding.autoSustainSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Auto-sustain and expanded touch area only store the preference. Auto-sustain
                // reaches PianoSettings.useSharpNames on the next applySettings, for example on
                // pause.
                preferences.setAutoSustainEnabled(isChecked);
            }
        });

        binding.expandedTouchAreaSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            preferences.setExpandedTouchArea(b);
        });

        // CompoundButton only notifies its listener when its state changes, so these setChecked
        // calls fire handlers only for values that differ from the inflated defaults.
        if (preferences.getShouldDisplayOctaveLabel()) {
            binding.octaveNumberSwitch.setChecked(true);
        }
        else {
            binding.octaveNumberSwitch.setChecked(false);
        }

        if(preferences.getLabelSign() == Accidental.SHARP) {
            binding.sharpRadioButton.setChecked(true);
        }
        else if(preferences.getLabelSign() == Accidental.FLAT) {
            binding.flatRadioButton.setChecked(true);
        }
        else if(preferences.getLabelSign() == Accidental.NATURAL) {
            binding.bothSignsRadioButton.setChecked(true);
        }

        if (preferences.getShouldDisplayWhiteKeylabels()) {
            binding.whiteKeysSwitch.setChecked(true);
        } else {
            binding.whiteKeysSwitch.setChecked(false);
        }

        if (preferences.getShouldDisplayBlackKeylabels()) {
            binding.blackKeysSwitch.setChecked(true);
        } else {
            binding.blackKeysSwitch.setChecked(false);
        }

        binding.middleCLabelSwitch.setChecked(preferences.getShouldLabelMiddleC());
        binding.autoSustainSwitch.setChecked(preferences.isAutoSustainEnabled());
        binding.expandedTouchAreaSwitch.setChecked(preferences.isExpandedTouchArea());
        binding.legacyGraphicsSwitch.setChecked(preferences.isUseLegacyKeyDesign());

        // Makes sure the localization section is visible even if no switch handler ran during
        // restore.
        showGroup();

        updateLabels();

        return binding.getRoot();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pushes the stored values into the static settings whenever the screen is left, including
        // changes from the two switches that do not apply them immediately.
        applySettings();
    }

    private void setOptionEnabled(boolean value) {
        binding.octaveNumberSwitch.setEnabled(value);
    }

    private void showGroup() {
        binding.localizationContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the stored label preferences into the piano's static render settings
     * and updates the native sampler on a background thread.
     */
    public static void applySettings() {
        AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

        // With neither key-label kind enabled, the plain render mode is used and the two per-kind
        // flags keep their previous values.
        if (!preferences.getShouldDisplayBlackKeylabels() && !preferences.getShouldDisplayWhiteKeylabels()) {
            PianoDefaults.touchMode = TouchPiano.RenderMode.HighRes;
        }
        else {
            PianoDefaults.touchMode = TouchPiano.RenderMode.HighResWithNoteLabels;
            // The black-key preference is written to showOctaveNumbers and the white-key
            // preference to highlightPressed.
            PianoSettings.showOctaveNumbers = preferences.getShouldDisplayBlackKeylabels();
            PianoSettings.highlightPressed = preferences.getShouldDisplayWhiteKeylabels();
        }

        PianoSettings.enableAnimations = preferences.getShouldDisplayOctaveLabel();

        // NATURAL stands for the "both signs" choice: sharps are the default names and
        // showNoteLabels is set. A SHARP or FLAT choice passes straight through with
        // showNoteLabels cleared.
        if(preferences.getLabelSign() == Accidental.NATURAL) {
            PianoSettings.defaultNoteMode = Accidental.SHARP;
            PianoSettings.showNoteLabels = true;
        }
        else {
            PianoSettings.defaultNoteMode = preferences.getLabelSign();
            PianoSettings.showNoteLabels = false;
        }

        PianoSettings.labelStyle = preferences.getLabelLocalization();

        PianoSettings.showHints = preferences.getShouldLabelMiddleC();

        PianoSettings.useSharpNames = preferences.isAutoSustainEnabled();

        // The flag is the inverse of the legacy design preference, so enabling legacy graphics
        // clears wideKeys.
        PianoSettings.wideKeys = !preferences.isUseLegacyKeyDesign();

        try {
            // Each call starts a new thread to retune the synth with the stored tuning, keeping
            // that work off the caller's thread.
            new Thread(() -> {
                try {
                    SynthManager.getOrCreate(preferences.getContext())
                        .tune(preferences.getTuning());
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }).start();
        }
        catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public final String getScreenName() {
        // Fixed name identifying this screen, returned by a final override so subclasses cannot
        // change it.
        return "LabelSettings";
    }
}
