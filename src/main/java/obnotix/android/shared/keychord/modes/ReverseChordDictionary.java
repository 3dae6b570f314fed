/*
 * Names the chord formed by the notes the user selects on a note-selection piano.
 * onSelectionChanged sorts the selection and starts a SearchTask; the task identifies the chord on
 * a background thread with ChordBuilder, and onPostExecute writes the chord name to the action bar
 * and the note labels and spellings to the status bar through showStatus. The static
 * searchGeneration counter and searchRunning flag are shared across tasks, so only one search runs
 * at a time and a waiting search gives up once a newer one has started. The activity finishes at
 * once when extra modes are disabled.
 */
package obnotix.android.shared.keychord.modes;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.chord.ChordBuilder;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.keychord.ColorPalette;
import obnotix.android.shared.keychord.GlobalFlags;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.inversion.ChordInversion;
import obnotix.android.shared.keychord.labels.ChordLabeler;
import obnotix.android.shared.keychord.reverse_dictionary.visualisation.NoteSelectionPiano;
import obnotix.android.shared.notation.Notation;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.pattern.Chord2;
import obnotix.apollo.base.pattern.Spelling;
import obnotix.apollo.lazy.chords.ChordTypeCatalog;
import obnotix.util.TextJoiner;

public class ReverseChordDictionary extends ReverseDictionary {
    private ChordTypeCatalog resultBuilder = new ChordTypeCatalog();

    private int lastSearchId = -1;
    /**
     * Request counter shared by every SearchTask; a task whose id no longer equals it has been
     * superseded.
     */
    private static volatile int searchGeneration = 0;
    /**
     * Set by a search in the background before it builds chords, and cleared in onPostExecute
     * after the result is shown.
     */
    private static volatile boolean searchRunning = false;
    private HashMap<Chord2, HashSet<Integer>> noteIndex = new HashMap<Chord2, HashSet<Integer>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This mode is only available with extra modes enabled; otherwise the activity closes
        // before any views are set up.
        if (!GlobalFlags.extraModesEnabled) {
            finish();
            return;
        }

        String title = getString(R.string.reverse_chords);
        if (!title.contains("\n")) {
            title = title.replace(" ", "\n");
        }
        TextView name = (TextView) (findViewById(R.id.ActionBar_ActivityTitle));
        name.setText(title);

        ImageView image = (ImageView) findViewById(R.id.ActionBar_Icon);
        image.setImageResource(R.drawable.green_reverse);

        NoteSelectionPiano piano = (NoteSelectionPiano) findViewById(R.id.NoteSelectionPiano);
        // Set the selection color to green.
        piano.setSelectionCircleColor(ColorPalette.greenColor);

    }


    /**
     * A null state or note list clears the center text; a null state also clears the left and
     * right columns. Any exception is logged, and the status bar then shows the error string.
     */
    private void showStatus( ChordInversion desc, List<Note> notes ) {
        try {
            if (desc != null && notes != null) {
                Note first = notes.get(0);
                ChordLabeler dict =
                        ChordLabeler.forChord(desc.getChord());

                ArrayList<String> notelabels = new ArrayList<String>();
                for (Note n : notes) {
                    // Labels each note as an interval of the chord, whatever note mode the user
                    // has chosen.
                    String label = dict.getLabel(n, KeyChordPrefs.IntervalMode.componentInterval);

                    // A note with no interval label whose pitch class is the chord's bass is
                    // labelled "B".
                    if (label.isEmpty()
                            && desc.getChord().getBass().getPitchClass()
                                    .equals(n.getPitchClass())) {
                        label = "B";
                    }
                    notelabels.add(label);
                }

                SpannableString ss = Notation.styleAccidentals(this,
                        TextJoiner.join(", ", notelabels));

                ((TextView) findViewById(R.id.statusbar_textview_center)).setText(ss);
            } else {
                ((TextView) findViewById(R.id.statusbar_textview_center)).setText("");
            }

            /* left column. */
            if (desc != null) {
                setStatusLeftText(Notation.styleAccidentals(
                        this,
                        desc.getChord().getChordType().getPitchText()));
            } else {
                setStatusLeftText("");
            }

            /* right column */
            if (desc != null) {
                ArrayList<Spelling> spellings = desc.getChord().getChordType().getSpellings();
                setStatusRightText(Notation.styleAccidentals(this, TextJoiner.join(", ", spellings)));
            } else {
                setStatusRightText("");
            }

        } catch (Exception e) {
            ErrorLogger.log(e);

            setStatusLeftText("");
            setStatusRightText("");
            String message = getString(R.string.error);
            ((TextView) findViewById(R.id.statusbar_textview_center)).setText(message);
        }
    }


    /**
     * Pairs the chord state found with the sorted notes it was derived from, for use on the UI
     * thread.
     */
    private final class SearchResult {
        public List<Note> notes;
        public ChordInversion state;


        public SearchResult( ChordInversion state, List<Note> notes ) {
            this.notes = notes;
            this.state = state;
        }
    }


    @Override
    protected final void onSelectionChanged( ArrayList<Note> notes ) {
        // Sorts the caller's list in place; the search relies on element 0 being the lowest note.
        Collections.sort(notes);

        if (notes.size() > 0) {
            SearchTask s = new SearchTask();
            s.execute(new ArrayList[]{notes});
        } else {
            View infoTextView = findViewById(R.id.ActionBar_InfoMessage);
            if (infoTextView != null && infoTextView instanceof TextView) {
                ((TextView) infoTextView).setText("");
            }
        }
    }


    @Override
    protected final void playSelection() {
        NoteSelectionPiano piano = (NoteSelectionPiano) findViewById(R.id.NoteSelectionPiano);
        // Plays the notes currently selected on the piano rather than a stored chord.
        chordPlayer.play(piano.getSelectedNotes(true), true, piano);
    }

    private final class SearchTask extends AsyncTask {

        private int requestId;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected Object doInBackground( Object[] params ) {
            return search((ArrayList<Note>[]) params);
        }


        private SearchResult search( ArrayList<Note>[] notes ) {
            Thread.currentThread().setPriority(Thread.NORM_PRIORITY - 1);
            // Claims the next generation number. If task A gets 1 and task B then gets 2, A sees
            // generation 2 while waiting and returns null.
            requestId = searchGeneration + 1;
            searchGeneration++;

            ArrayList<Note> sortednotes = notes[0];

            HashSet<Integer> pitchclasses = new HashSet<Integer>();
            for (Note n : sortednotes) {
                pitchclasses.add(n.getPitchClass().getSemitone());
            }


            Note lowest = sortednotes.get(0);
            int lowestpc = lowest.getPitchClass().getSemitone();

            // Wait for a running search to finish; give up if a newer request arrived.
            while (searchRunning) {
                try {
                    Thread.sleep(100);
                    if (searchGeneration != requestId) {
                        return null;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            searchRunning = true;

            // Checked again after claiming the flag, in case a newer request arrived while this
            // one was waking.
            if (searchGeneration != requestId) { return null; }

            ChordBuilder storageBuilder = new ChordBuilder();

            ArrayList<Chord> chords = storageBuilder.buildChords(sortednotes);
            // No chord found returns null; onPostExecute then clears the display and releases
            // searchRunning.
            if( chords == null || chords.size() == 0 ) {
                return null;
            }
            Chord chord = chords.get(0);

            // With slash inversions off, a chord whose bass is a selected note other than the root
            // is shown as the plain chord over the actual notes. For a C chord with bass E and E
            // selected, the name is C, voiced as selected.
            if(!KeyChordPrefs.isSlashedChordInversions() && !chord.getBass().getPitchClass().equals(chord.getPitchClass()) && pitchclasses.contains(chord.getBass().getPitchClass().getSemitone())) {
                Chord simplified = new Chord(chord.getPitchClass(), chord.getChordType(), chord.getTypeSymbol());
                return new SearchResult(new ChordInversion(simplified, sortednotes), sortednotes);
            } else {
                // Otherwise the chord is taken in root position from its own root.
                return new SearchResult(new ChordInversion(chord.getRoot(), chord), sortednotes);
            }

        }


        @Override
        protected void onPostExecute( Object o ) {
            SearchResult description = (SearchResult) o;

            if (description != null) {
                ChordInversion state = description.state;
                 SpannableString ss = Notation.styleAccidentals(this.owner,
                 description.state
                                 .describe(KeyChordPrefs.getNoteNames()));

                if (owner != null) {
                    View infoTextView = owner.findViewById(R.id.ActionBar_InfoMessage);
                    if (infoTextView != null && infoTextView instanceof TextView) {
                        ((TextView) infoTextView).setText(ss);
                    }
                }

                showStatus(state, description.notes);

            } else {
                if (owner != null) {
                    View infoTextView = owner.findViewById(R.id.ActionBar_InfoMessage);
                    if (infoTextView != null && infoTextView instanceof TextView) {
                        ((TextView) infoTextView).setText("");
                    }
                }
                showStatus(null, null);
            }
            // Released here for both found and not-found results, so the next waiting search can
            // proceed.
            searchRunning = false;

        }

        /**
         * Reference to the enclosing activity, used to reach its views from onPostExecute.
         */
        private final ReverseChordDictionary owner = ReverseChordDictionary.this;


    }
}
