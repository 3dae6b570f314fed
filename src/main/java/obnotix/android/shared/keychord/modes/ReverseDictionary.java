package obnotix.android.shared.keychord.modes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import app.midi.synth.MidiWriter;
import app.midi.synth.SynthFactory;
import app.midi.synth.addon.AddonManager;
import app.synth.NoteListener;
import app.midi.player.MidiStreamReader;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.HelpDialogs;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.labels.ChordLabeler;
import obnotix.android.shared.keychord.reverse_dictionary.visualisation.NoteSelectionPiano;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

/**
 * Base activity for the reverse modes, in which the user selects notes
 * on a piano and the matching result is shown.
 */
public abstract class ReverseDictionary extends Dictionary{

    /**
     * Values for the reverse audio feedback preference, compared against
     * KeyChordPrefs.getReverseAudioFeedback() when a note is toggled.
     */
    public static final class Mode {

        // No audio feedback when toggling notes
        public static final int Never     = 1;

        // Audio feedback only when a note is added
        public static final int Selection = 2;

        // Audio feedback on every toggle
        public static final int Always    = 3;

        private static final int[] ALL = new int[] { Never, Selection, Always };

        public static int[] values() {
            // Returns a copy so callers cannot change the shared array.
            return ALL.clone();
        }

        protected Mode() {
        }

    }

    // The piano
    private NoteSelectionPiano piano;
    NoteListener midiPlayer;

    @Override
    protected void onCreate (Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.reverse_dictioniary);

        // Setup the dictionary holder
        KeyChordPrefs.dictionaryHolder = new ChordLabeler();

        // Get the selection piano
        this.piano = (NoteSelectionPiano) this.findViewById(R.id.NoteSelectionPiano);

        // Set up all of the notes
        piano.setNotes(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote);

        // Connect to the selection listener(s)
        this.piano.setOnNoteSelectionChangedListener(new NoteSelectionPiano.NoteSelectionListener() {

            @Override
            public void onSelectionChanged(ArrayList<Note> sortedNotes) {
                ReverseDictionary.this.onSelectionChanged(sortedNotes);
            }

            @Override
            public void onNoteToggled(Note note, boolean isAdded) {

                // Determine whether or not audio feedback should be
                // given for this event
                final int reverseAudioFeedback = KeyChordPrefs.getReverseAudioFeedback();
                // Always sounds on both adding and removing a note, while Selection sounds only
                // when a note is added. Any other value stays silent.
                if(reverseAudioFeedback == Mode.Always ||
                  (reverseAudioFeedback == Mode.Selection && isAdded)) {

                    final MidiWriter midiWriter = new MidiWriter();
                    midiWriter.setMaxVelocity();
                    midiWriter.programChange(KeyChordPrefs.getImn());
                    midiWriter.addNote(note.getMidi());
                    try{

                        // Each pitch gets its own file named after its MIDI number, so toggling
                        // the same note again overwrites it. The stream is closed before the file
                        // is reopened for reading, so the player sees the whole file.
                        final FileOutputStream output = ReverseDictionary.this.openFileOutput(note.getMidi() + ".mid", Context.MODE_PRIVATE);
                        midiWriter.writeTo(output);
                        output.close();

                        final FileInputStream input = ReverseDictionary.this.openFileInput(note.getMidi() + ".mid");
                        MidiStreamReader midiFilePlayer = new MidiStreamReader(input, midiPlayer);
                        midiFilePlayer.play();

                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });

        // Set up the scroll view and scroll the piano to the range C4 to C5
        final HorizontalScrollView scrollView = (HorizontalScrollView) this.findViewById(R.id.ScrollView);
        this.piano.scrollToRange(Note.parse("C4"), Note.parse("C5"), scrollView);

        // Show the help dialog
        HelpDialogs.showHelp(this,true);

        // Hide the handle dots
        this.findViewById(R.id.ActionBar_Handle_Dots).setVisibility(View.INVISIBLE);

        // Show the "clear" button
        this.findViewById(R.id.ActionBar_ClearButton).setVisibility(View.VISIBLE);

        AddonManager addonManager = KoinJavaComponent.get(AddonManager.class);
        // The synth covers the same note range that was given to the piano, so every selectable
        // key can sound.
        this.midiPlayer = SynthFactory.createSynthSafe(this, NoteInterpolator.interpolate(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote), new int[] { 1001 }, addonManager);

    } // onCreate()

    @Override
    protected final void clearSelectionState() {

        // Clearing also stops playback that may still be running for the old selection.
        ReverseDictionary.this.piano.clearSelection();
        ReverseDictionary.this.chordPlayer.stop();
    }

    /**
     * What to do when the selection is changed
     */
    protected abstract void onSelectionChanged (ArrayList<Note> notes);

} // End of class
