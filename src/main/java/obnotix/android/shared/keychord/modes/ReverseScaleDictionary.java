/*
 * Finds the scale whose pitch classes match the notes selected on the piano and shows its name and
 * the note names. While a progress dialog is up, scales are loaded on a background task. Each
 * selection of three or more notes starts a MatchTask. It takes a new serial, waits on a static
 * flag so only one match runs at a time, and drops out if a newer task has started. It caches
 * per-scale pitch-class sets for the current root and hands the first equal set to onPostExecute,
 * which updates the action bar and status bar and clears the flag.
 */
package obnotix.android.shared.keychord.modes;

import android.app.ProgressDialog;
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
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.keychord.ColorPalette;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.labels.ChordLabeler;
import obnotix.android.shared.keychord.reverse_dictionary.visualisation.NoteSelectionPiano;
import obnotix.android.shared.notation.Notation;
import obnotix.apollo.base.Note;
import obnotix.util.TextJoiner;
import obnotix.libraries.libscalar.model.KeyedScale;
import obnotix.libraries.libscalar.model.NamedScale;
import obnotix.libraries.libscalar.loader.ScaleRepository;

public class ReverseScaleDictionary extends ReverseDictionary {

	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// The dialog stays up until ScaleLoadTask finishes its first call to
		// ScaleRepository.allScales().
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(this.getString(R.string.please_wait) + "...");
		progressDialog.setMessage(this.getString(R.string.loading_scales));
		progressDialog.show();

		final ScaleLoadTask scaleLoadTask = new ScaleLoadTask();
		scaleLoadTask.execute();
		
		// Set the action bar title
		final String title        = this.getString(R.string.reverse_scales);
		// A title without a line break is split at each space, so "Reverse Scales" shows as
		// "Reverse" over "Scales"; a title that already holds "\n" is kept as is.
		final boolean hasWordwrap = title.contains("\n");
		final String modeTitle	  =  !hasWordwrap ? title.replace(" ", "\n") : title;
		final TextView title_view = (TextView) this.findViewById(R.id.ActionBar_ActivityTitle);
		title_view.setText(modeTitle);
		
		final ImageView icon_image_view = (ImageView) this.findViewById(R.id.ActionBar_Icon);
		icon_image_view.setImageResource(R.drawable.orange_reverse);
		
		final NoteSelectionPiano pianoPlayback = (NoteSelectionPiano) this.findViewById(R.id.NoteSelectionPiano);
		pianoPlayback.setSelectionCircleColor(ColorPalette.orangeColor);
		
	} // onCreate()

	@Override
	protected void onResume() {

		super.onResume();
	} // onResume()

	@Override
	protected void onDestroy() {

		// The load task may still be running when the activity goes away, so the dialog is
		// dismissed here if it is still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	} // onDestroy()
    
	/**
	 * Labels each note relative to the matched scale in component-interval mode, joins the labels
	 * with ", " and styles the accidentals. A null scale or list empties the status bar, and any
	 * exception shows the error string instead.
	 */
	private void showNoteNames(KeyedScale scale, List<Note> selectedNotes) {

		try {

			if (scale != null && selectedNotes != null) {

				final ChordLabeler dictionary = new ChordLabeler(scale);
				final ArrayList<String> noteNames = new ArrayList<String>();

				for (Note n : selectedNotes) {
					noteNames.add(dictionary.getLabel(n, KeyChordPrefs.IntervalMode.componentInterval));
				}

				final String output = TextJoiner.join(", ", noteNames);
				final SpannableString styledOutput = Notation.styleAccidentals(
						this, output);
				final TextView tv = (TextView) this
						.findViewById(R.id.statusbar_textview_center);
				tv.setText(styledOutput);

			} else {

				final TextView tv = (TextView) this.findViewById(R.id.statusbar_textview_center);
				tv.setText("");
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
			final String error  = this.getString(R.string.error);
			final TextView view = (TextView) this.findViewById(R.id.statusbar_textview_center);
			view.setText(error);
		}

	}

    @Override
    protected final void onSelectionChanged(ArrayList<Note> selectedNotes) {

		// Sorting puts the lowest note first; MatchTask takes element 0 as the scale root.
		Collections.sort(selectedNotes);

		// A scale needs at least three selected notes; with two or fewer only the scale name is
		// cleared and no task runs.
		if (selectedNotes.size() > 2) {

			final MatchTask matchTask = new MatchTask();
			matchTask.execute(selectedNotes);
		}

		else {
			View infoMessage = this.findViewById(R.id.ActionBar_InfoMessage);
			if (infoMessage != null && infoMessage instanceof TextView)
				((TextView) infoMessage).setText("");

		}

	}

    @Override
    protected final void playSelection() {

        final NoteSelectionPiano pianoState = (NoteSelectionPiano) this
                .findViewById(R.id.NoteSelectionPiano);
        pianoState.setSelectionCircleColor(ColorPalette.orangeColor);

        // Builds an up-and-down run without repeating the top note: C E G becomes C E G E C.
        final ArrayList<Note> selectedNotes = new ArrayList<Note>(pianoState
                .getSelectedNotes(false));
        if (selectedNotes.size() > 0) {

            // Add the other notes in
            final ArrayList<Note> descending = new ArrayList<Note>(
                    selectedNotes);
            descending.remove(descending.size() - 1);
            Collections.reverse(descending);
            selectedNotes.addAll(descending);

            this.chordPlayer.play(selectedNotes, false, pianoState);
        }
    }

    /**
	 * A matched scale together with the selected notes.
	 */
	private final class ScaleMatch {
		public List<Note> notes;
		public KeyedScale scale;

		public ScaleMatch(KeyedScale scale, List<Note> notes) {

			this.notes = notes;
			this.scale = scale;

		}
	}

	/**
	 * -1 marks that no per-root sets have been built yet, so the first match builds them.
	 */
	private int lastRootKey = -1;
	/**
	 * Raised by each new MatchTask; a task whose own serial no longer equals it knows a newer
	 * selection has replaced it.
	 */
	private static volatile int taskSerial;

	/**
	 * Shared by all instances; set by tryStartMatching and cleared only in
	 * MatchTask.onPostExecute, which runs for every task that finishes without being cancelled.
	 */
	private static volatile boolean matching;

	private static synchronized int nextTaskSerial() {
		return ++taskSerial;
	}

	private static synchronized boolean tryStartMatching() {
		if (matching)
			return false;
		matching = true;
		return true;
	}

	/**
	 * Both maps are keyed by scale name and rebuilt together whenever the root pitch class
	 * changes.
	 */
	private HashMap<String, HashSet<Integer>> scaleNoteSets = new HashMap<String, HashSet<Integer>>();
	private HashMap<String, KeyedScale> scales = new HashMap<String, KeyedScale>();

	private final class MatchTask extends AsyncTask<ArrayList<Note>, Void, ScaleMatch> {

		private int serial;

		private ScaleMatch computeMatch(ArrayList<Note>... selectedNotesArray) {

			// Priority 4 is one below Thread.NORM_PRIORITY, so matching yields to the UI.
			try {

				// Run below normal priority
				Thread.currentThread().setPriority(4);

				// Get the notes
				this.serial = ReverseScaleDictionary.nextTaskSerial();
				final ArrayList<Note> selectedNotes = selectedNotesArray[0];

				// Find the notes
				final HashSet<Integer> selectedPitchClasses = new HashSet<Integer>();

				for (final Note note : selectedNotes) {
					// Pitch classes drop the octave, so C4 and C5 count once and an eight-note C4
					// to C5 selection has seven classes.
					selectedPitchClasses.add(note.getPitchClass().getIndex());
				}

				final Note rootNote = selectedNotes.get(0);
				final int rootPitchClass = rootNote.getPitchClass().getIndex();

				// Wait until no other scale matching is being done, then claim it;
				// give up if a newer task has been started meanwhile
				while (!ReverseScaleDictionary.tryStartMatching()) {
					// Polls every 100 ms and gives up without matching once a newer task has taken
					// a serial.
					try {
						Thread.sleep(100);
						if (ReverseScaleDictionary.taskSerial != this.serial)
							return null;

					} catch (final InterruptedException e) {
						e.printStackTrace();

					}
				}

				// Rebuild the scale note sets when the root changes
				if (rootPitchClass != ReverseScaleDictionary.this.lastRootKey) {

					ReverseScaleDictionary.this.scaleNoteSets = new HashMap<String, HashSet<Integer>>();
					ReverseScaleDictionary.this.scales = new HashMap<String, KeyedScale>();

					for (final NamedScale namedScale : ScaleRepository.allScales()) {

						final HashSet<Integer> scaleNotes = new HashSet<Integer>();
						final KeyedScale keyedScale = new KeyedScale(rootNote,namedScale);
						final List<Note> notes = keyedScale.getNotes();

						for (final Note note : notes) {
							final int key = note.getPitchClass().getIndex();
							scaleNotes.add(key);
						}

						ReverseScaleDictionary.this.scaleNoteSets.put(namedScale.getName(), scaleNotes);
						ReverseScaleDictionary.this.scales.put(namedScale.getName(), keyedScale);
					}

					ReverseScaleDictionary.this.lastRootKey = rootPitchClass;
				}

				// Match all of the scales
				if (ReverseScaleDictionary.taskSerial != this.serial)
					return null;

				final int selectionSize = selectedPitchClasses.size();

				for (final NamedScale namedScale : ScaleRepository.allScales()) {

					final HashSet<Integer> scaleNotes = ReverseScaleDictionary.this.scaleNoteSets.get(namedScale.getName());

					// Equal size plus containment means the two sets are equal. Selecting C D E F
					// G A B on root C matches a seven-note scale on C with those classes. The
					// first such scale in repository order wins.
					if (scaleNotes.size() == selectionSize) {

						if (selectedPitchClasses.containsAll(scaleNotes)) {

							return new ScaleMatch(ReverseScaleDictionary.this.scales.get(namedScale.getName()), selectedNotes);

						}
					}
				}

				// Any error is treated as no match
			} catch (final Exception e) {

				e.printStackTrace();

			}

			// A null result makes onPostExecute clear both the scale name and the note names.
			return null;
		}

		@Override
		protected final void onCancelled() {
			// Do nothing
		}

		@Override
		protected final ScaleMatch doInBackground(ArrayList<Note>... params) {
			return this.computeMatch(params);
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected final void onPostExecute(ScaleMatch match) {
			if (match != null) {

				// Runs on the UI thread, so the views can be updated directly.
				final SpannableString styledOutput = Notation
						.styleAccidentals(ReverseScaleDictionary.this,
								match.scale.format(KeyChordPrefs
										.getNoteNames()));

				// Show the scale name
				if (ReverseScaleDictionary.this != null) {
					View infoMessage = ReverseScaleDictionary.this
							.findViewById(R.id.ActionBar_InfoMessage);
					if (infoMessage != null && infoMessage instanceof TextView)
						((TextView) infoMessage).setText(styledOutput);

				}

				// Show the note names
				ReverseScaleDictionary.this.showNoteNames(match.scale, match.notes);

			} else {

				if (ReverseScaleDictionary.this != null) {
					View infoMessage = ReverseScaleDictionary.this
							.findViewById(R.id.ActionBar_InfoMessage);
					if (infoMessage != null && infoMessage instanceof TextView)
						((TextView) infoMessage).setText("");

				}

				ReverseScaleDictionary.this.showNoteNames(null, null);
			}

			// Cleared whether or not a match was found, letting the next waiting task claim the
			// flag.
			ReverseScaleDictionary.matching = false;
		}

	} // End of class

	/**
	 * Loads the scales in the background and closes the progress dialog.
	 */
	private final class ScaleLoadTask extends
			AsyncTask<Void, Void, Void> {

		@Override
		protected final Void doInBackground(Void... params) {

			// The returned list is ignored; the call only makes sure the scales are loaded before
			// the dialog closes.
			ScaleRepository.allScales(); // Ensure scales are loaded

			return null;
		}

		@Override
		protected final void onPostExecute(Void result) {
			super.onPostExecute(result);
			ReverseScaleDictionary.this.progressDialog.dismiss();
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
}
