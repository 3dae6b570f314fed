/*
 * Shows the selected scale on a scrolling piano. The user picks a scale from four category grids
 * in a drawer, re-roots it with a long press, inverts it with a tap, or switches to
 * StaffDictionary. State lives in static KeyChordPrefs fields: scalarHelper holds the named scale,
 * modeSettings the keyed and inverted scale, dictionaryHolder the labeler and noteMode the label
 * mode. Every change goes through updateDolbyState. It rebuilds modeSettings, then updates the
 * title, the piano selection and the scroll position. It then calls updatePitchClasses, which
 * refreshes the tap filter and the labeler and then the status text.
 */
package obnotix.android.shared.keychord.modes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.ColorPalette;
import obnotix.android.shared.keychord.GlobalFlags;
import obnotix.android.shared.keychord.HelpDialogs;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.KeyChordPrefs.IntervalMode;
import obnotix.android.shared.keychord.database.UsedChordType;
import obnotix.android.shared.keychord.labels.ChordLabeler;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.ResultDisplayPiano;
import obnotix.android.shared.keychord.inversion.ScaleInversion;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.widgets.MultiDirectionSlidingDrawer;
import obnotix.android.shared.widgets.TabSelectedListener;
import obnotix.android.shared.widgets.TextTabBar;
import obnotix.apollo.base.Note;
import obnotix.libraries.libscalar.model.KeyedScale;
import obnotix.libraries.libscalar.model.NamedScale;
import obnotix.libraries.libscalar.loader.ScaleRepository;
import obnotix.libraries.libscalar.loader.ScaleRepository.ScaleCategory;
import obnotix.util.TextJoiner;

public class ScaleDictionary extends Dictionary {
	private ResultDisplayPiano piano;
	/**
	 * Pitch-class indices of the current scale, rebuilt by updatePitchClasses. onNoteTapped reads
	 * it, so onCreate must call updateDolbyState before any tap can arrive.
	 */
	HashSet<Integer> pitchClasses;
	/**
	 * Makes sure the scale passed in the intent is applied at most once by this instance.
	 */
	private boolean scaleLoaded = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.scale_dictionary);
		
		//
		// 1. Setup drawers
		//
		
		MultiDirectionSlidingDrawer drawerView = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		
		drawerView.addLinkedView(findViewById(R.id.ActionBar_Buttons));
		
		drawerView.addLinkedView(findViewById(R.id.ActionBar_Icon));
		
		//
		// 2. Setup piano
		//
		
		piano = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);
		// A tap on a scale note inverts the scale to start there; a long press makes the key the root.
		piano.setOnNoteTouchedListener(new ResultDisplayPiano.OnNoteTouchedListener() {

			@Override
			public void onNoteTapped(Note note) {
				// Comparing pitch-class indices makes a tap in any octave count, while keys
				// outside the scale are ignored.
				if (pitchClasses.contains(note.getPitchClass().getIndex())) {
					// invertTo changes modeSettings in place. updateDolbyState, reached through
					// showChord, then rebuilds it from its root and first closed note, so the new
					// starting note survives the rebuild.
					KeyChordPrefs.modeSettings.invertTo(note);
					showChord(KeyChordPrefs.modeSettings);
					autoplayIfEnabled();
				}
			}

			@Override
			public void onNoteLongPressed(Note note) {
				// Replaces the inversion with a fresh root-position scale on the pressed key and
				// keeps the same named scale. updateDolbyState then reads this key as the root.
				KeyChordPrefs.modeSettings = new ScaleInversion(new KeyedScale(note, KeyChordPrefs.scalarHelper));
				updateDolbyState(true);
				autoplayIfEnabled();
			}
		});

		piano.setNotes(
			PianoDefaults.pianoMinNote,
			PianoDefaults.pianoMaxNote);
		piano.setSelectionCircleColor(ColorPalette.orangeColor);
		piano.setWhiteNotesVisible(10);

		//
		// 3. Setup common stuff
		//

		updateDolbyState(false);
		
		HelpDialogs.showHelp(this, true);
		
		//
		// 4. Setup scroll stuff
		//
		
		HorizontalScrollView piano_hsv = (HorizontalScrollView) findViewById(R.id.ScrollView);
		piano_hsv.setHorizontalScrollBarEnabled(false);
		piano.setScrollView((HorizontalScrollView) findViewById(R.id.ScrollView));

		//
		// 5. Setup title bar
		//
		
		String actionbarTitle = getString(R.string.scales);
		
		// A title with no line break is split at every space, so "A B" shows as two lines.
		if (!actionbarTitle.contains("\n")) {
			actionbarTitle = actionbarTitle.replace(" ", "\n");
		}
		
		((TextView)findViewById(R.id.ActionBar_ActivityTitle)).
			setText(actionbarTitle);
		((ImageView)findViewById(R.id.ActionBar_Icon)).
			setImageResource(R.drawable.orange);
		
		//
		// 6. Setup drawer
		//
		
		GridView gridview1 = (GridView) findViewById(R.id.drawer_1);
		// Each of the four categories below fills its own two-column grid with scale names. Each
		// grid is one child of the drawer's ViewFlipper.
		HashMap<ScaleCategory, ArrayList<NamedScale>> categories = ScaleRepository.getScalesByCategory();
		
		ArrayList<NamedScale> scales = categories.get(ScaleCategory.Basic);
		ArrayList<String> scaleNames = new ArrayList<String>();
		for (NamedScale scale : scales) {
			scaleNames.add(scale.getName());
		}
		gridview1.setAdapter(new ItemGridAdapter(this, scaleNames));
		gridview1.setNumColumns(2);
		
		Collections.sort(scaleNames);
		
		// cat 2: 
		scales = categories.get(ScaleCategory.Modes);
		ArrayList<String> scaleNames2 = new ArrayList<String>();
		for (NamedScale scale : scales) {
			scaleNames2.add(scale.getName());
		}
		Collections.sort(scaleNames2);
		GridView gridview2 = (GridView) findViewById(R.id.drawer_2);
		gridview2.setAdapter(new ItemGridAdapter(this, scaleNames2));
		gridview2.setNumColumns(2);
		
		// cat 3: 
		scales = categories.get(ScaleCategory.Ethnic);
		ArrayList<String> scaleNames3 = new ArrayList<String>();
		
		for (NamedScale scale : scales) {
			scaleNames3.add(scale.getName());
		}
		
		GridView gridview3 = (GridView) findViewById(R.id.drawer_3);
		Collections.sort(scaleNames3);
		gridview3.setAdapter(new ItemGridAdapter(this, scaleNames3));
		gridview3.setNumColumns(2);
		
		// cat 4:
		scales = categories.get(ScaleCategory.Genre);
		ArrayList<String> scaleNames4 = new ArrayList<String>();
		
		for (NamedScale scale : scales) {
			scaleNames4.add(scale.getName());
		}
		
		Collections.sort(scaleNames4);
		GridView gridview4 = (GridView) findViewById(R.id.drawer_4);
		gridview4.setAdapter(new ItemGridAdapter(this, scaleNames4));
		gridview4.setNumColumns(2);
		
		//
		// 7. Scales in the drawer
		//
		
		AdapterView.OnItemClickListener handler = new AdapterView.OnItemClickListener() {

			@Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				TextView tv = (TextView)view;
				// The scale is picked by the text tag on the clicked cell, not by position.
				// selectScale then matches it against scale names exactly.
				String tagName = tv.getTag().toString();

				selectScale(tagName);
            }
        };
        
		UsedChordType.getAll();
		  
        gridview1.setOnItemClickListener(handler);
        gridview2.setOnItemClickListener(handler);
        gridview3.setOnItemClickListener(handler);
        gridview4.setOnItemClickListener(handler);

        //
        // 8. Setup text tab bars
        //
        
		final TextTabBar drawer_tabs = (TextTabBar) findViewById(R.id.Drawer_TextTabBar);
		final Context mainref = this;
		drawer_tabs.setOnTabSelectedListener(new TabSelectedListener() {
			
			@Override
			public final void onTabSelected(int tabIndex) {
				// Tab index and flipper child index must line up one to one.
				ViewFlipper siblings = (ViewFlipper) findViewById(R.id.drawer_viewflipper);
				siblings.setDisplayedChild(tabIndex);
				// The last tab is stored under the activity's class name, so each dictionary
				// activity remembers its own tab.
				KeyChordPrefs.setLastUsedTab(mainref.getClass().getName(), tabIndex);
			}
		});
		
		drawer_tabs.selectTab(KeyChordPrefs.getLastUsedTab(this.getClass().getName()));
		
		//
		// 9. Switch mode button
		//
		
		View tab = findViewById(R.id.ActionBar_SwitchModeButton);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// Only acts once a scale exists, because the extras below read its root and first
				// note.
				if (KeyChordPrefs.modeSettings != null) {
					Context curActivity = ScaleDictionary.this;

					Intent chordSpeller = new Intent(
							curActivity,
							StaffDictionary.class);
					
					final String keyOfTonic = KeyChordPrefs.scalarHelper.getName();
					final ScaleInversion selection = KeyChordPrefs.modeSettings;

					// StaffDictionary receives the same three keys that section 10 reads. The
					// current scale name, key and inversion can therefore be rebuilt on the other
					// side.
					chordSpeller.putExtra(
						"scaleName",
						keyOfTonic);
					chordSpeller.putExtra(
						"scaleRoot",
						selection.getScale().getRoot().toString());
					chordSpeller.putExtra(
						"startNote",
						selection.getClosedNotes().get(0).toString());

					curActivity.startActivity(chordSpeller);
					// Finishing here makes the two activities replace each other instead of
					// stacking.
					ScaleDictionary.this.finish();
				}
			}
		});
		
		// The button is only made visible here; otherwise its visibility comes from the layout.
		if (GlobalFlags.extraModesEnabled) {
			tab.setVisibility(View.VISIBLE);
		}
		
		//
		// 10. Open the scale passed in the intent
		//
		
		Intent initialAction = getIntent();
		String scaleName = initialAction.getStringExtra("scaleName");
		
		if (scaleName != null && !scaleLoaded) {
			scaleLoaded = true;
			
			// Section 10 replaces the default scale drawn at step 3. For example, root C4 with
			// startNote E4 gives the scale starting at E4.
			KeyChordPrefs.scalarHelper = ScaleRepository.findScale(scaleName);
			Note root = Note.parse(initialAction.getStringExtra("scaleRoot"));
			
			KeyChordPrefs.modeSettings =
				new ScaleInversion(
					new KeyedScale(root,
					       KeyChordPrefs.scalarHelper)
				);
			
			Note start = Note.parse(initialAction.getStringExtra("startNote"));
			KeyChordPrefs.modeSettings.invertTo(start);
			// Redraws without animation after the intent scale has been built and inverted.
			updateDolbyState(false);
		}
	}

	//
	// Handle scale selection
	//
	
	protected final void selectScale(String id) {
		MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		// The drawer closes before the lookup, whether or not a name matches.
		drawer.close();
		
		// Linear search by name. If nothing matches, scalarHelper keeps its old scale and the view
		// is simply redrawn.
		for (NamedScale named : ScaleRepository.allScales()) {
			if (named.getName().equals(id)) {
				KeyChordPrefs.scalarHelper = named;
				break;
			}
		}

		updateDolbyState(true);
	}
	
	private void updateDolbyState(boolean showAnimation) {
		ResultDisplayPiano piano = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);
		
		// Root and first note are taken from the old modeSettings before it is replaced. Switching
		// from C major starting on E to another scale therefore keeps root C and tries to start on
		// E.
		Note root = KeyChordPrefs.modeSettings != null
				? KeyChordPrefs.modeSettings.getScale().getRoot()
				: Note.parse("E4");

		Note first = KeyChordPrefs.modeSettings != null
			? KeyChordPrefs.modeSettings.getClosedNotes().get(0)
			: root;
			
		final ScaleCategory cat_type_def = ScaleCategory.Basic;
		// The default is looked up on every call but only used when no scale has been chosen yet.
		final NamedScale nscale_def = ScaleRepository.getScalesByCategory().get(cat_type_def).get(0);
		
		if (KeyChordPrefs.scalarHelper == null) {
			KeyChordPrefs.scalarHelper = nscale_def;
		}
		
		KeyChordPrefs.modeSettings =
			new ScaleInversion(
				new KeyedScale(root, KeyChordPrefs.scalarHelper)
			);
		
		// If invertTo throws, the exception is printed and the rebuilt scale stays in root
		// position.
		try {
			KeyChordPrefs.modeSettings.invertTo(first);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SpannableString name = Notation.styleAccidentals(this, (KeyChordPrefs.modeSettings.describe(KeyChordPrefs.getNoteNames())));
		
		View msgView = findViewById(R.id.ActionBar_InfoMessage);
		if (msgView != null && msgView instanceof TextView) {
			((TextView)msgView).setText(name);
		}
		
		// To update piano
		ArrayList<Note> notes = KeyChordPrefs.modeSettings.getClosedNotes();
		piano.setSelectedNotes(notes);
		// Scrolls the piano to span from the lowest to the highest closed note of the inversion.
		highlightRange(notes.get(0), notes.get(notes.size() - 1), showAnimation);
		// Must follow the rebuild, because it reads the new modeSettings.
		updatePitchClasses();
	}

	final void updatePitchClasses() {
		pitchClasses = new HashSet<Integer>();
		// Uses the uninverted notes, so the set does not depend on which note the inversion starts
		// from.
		ArrayList<Note> notes = KeyChordPrefs.modeSettings.getOriginalClosedNotes();
		for (Note note : notes) 
			pitchClasses.add(note.getPitchClass().getIndex());
		// The labeler is rebuilt for the new scale before updateStatusText reads it.
		KeyChordPrefs.dictionaryHolder = new ChordLabeler(KeyChordPrefs.modeSettings.getScale());
		updateStatusText();
	}
	
	/**
	 * Flips between the two label modes and refreshes only the status bar.
	 */
	final void toggleDisplayMode() {
		if (KeyChordPrefs.noteMode == IntervalMode.pitchClass) {
			KeyChordPrefs.noteMode = IntervalMode.componentInterval;
		} else {
			KeyChordPrefs.noteMode = IntervalMode.pitchClass;
		}
		updateStatusText();
	}
	
	final void updateStatusText() {
		// The labels use the opposite of noteMode: componentInterval gives pitch-class labels, and
		// any other value gives interval labels.
		int mode = IntervalMode.componentInterval; 
		if (KeyChordPrefs.noteMode == IntervalMode.componentInterval) {
			mode = IntervalMode.pitchClass;
		}
		ArrayList<Note> notes = KeyChordPrefs.modeSettings.getClosedNotes();
		ArrayList<String> names = new ArrayList<String>();
		for (Note note : notes) {
			// One label per closed note, in inversion order, joined as "x, y, z".
			names.add(KeyChordPrefs.dictionaryHolder.getLabel(note, mode));
		}
		
		SpannableString sentence = Notation.styleAccidentals(this,  TextJoiner.join(", ", names));

		TextView text = (TextView) findViewById(R.id.statusbar_textview_center);
		text.setText(sentence);
	}
	
	final void autoplayIfEnabled() {
		String key = getString(R.string.key_autoplay_scales);
			
		SharedPreferences data = PreferenceManager.getDefaultSharedPreferences(this);
		// Autoplay stays off until the preference has been stored as true.
		boolean autoplay = data.getBoolean(key, false);
		
		if (autoplay) {
			playSelection();
		}
	}

	@Override
	protected final void playSelection() {
		// Copies the list so that adding the descent leaves modeSettings untouched.
		ArrayList<Note> scale = new ArrayList<Note>(KeyChordPrefs.modeSettings.getClosedNotes());
		ArrayList<Note> tail = new ArrayList<Note>(scale);
		// Builds an up-and-down run. C D E F G A B C becomes C…C followed by B A G F E D C, 15
		// notes in all.
		tail.remove(tail.size() - 1); // play the top note only once
		Collections.reverse(tail);
		scale.addAll(tail); 
		
		chordPlayer.play(scale, false, piano);
		final ScaleInversion si = KeyChordPrefs.modeSettings;
	}
	
	@Override
	protected final void clearSelectionState() {
	}
	
	/**
	 * The argument only sets the piano selection first. updateDolbyState then rebuilds and redraws
	 * from KeyChordPrefs.modeSettings.
	 */
	private void showChord(ScaleInversion invertedScale) {
		ArrayList<Note> notes = invertedScale.getClosedNotes();
		
		Note last = notes.get(notes.size() - 1);

		ResultDisplayPiano piano = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);
		piano.setSelectedNotes(notes);
		updateDolbyState(true);
	}
	
	private void highlightRange(Note start, Note endNote, boolean showAnimation) {
		ResultDisplayPiano piano = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);
		HorizontalScrollView hsv = (HorizontalScrollView) findViewById(R.id.ScrollView);
		
		// Passes the scroll view and the animation flag on to the piano, which does the scrolling.
		piano.scrollToNoteRangeWhenReady(start, endNote, hsv, showAnimation);
	}
}
