/*
 * Shows one chord at a time on a scrollable piano and lets the user pick chord types from four
 * tabbed grid drawers: basic types, all types, recent and favorites. onCreate wires the piano and
 * grids, then calls handleIntent, which always ends in showChord. showChord builds a
 * ChordInversion and stores it in the static KeyChordPrefs.chordSettings, which the status bar,
 * tap handlers, play button and mode switch all read. KeyChordPrefs.defaultString holds the
 * selected chord-type pattern: selectChordType writes it, and selectDefaultChord and
 * updateWhiteKeys read it. A tap inverts the chord onto a chord tone, and a long press re-roots
 * the chord on the pressed note.
 */
package obnotix.android.shared.keychord.modes;

import android.content.Intent;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.keychord.ColorPalette;
import obnotix.android.shared.keychord.GlobalFlags;
import obnotix.android.shared.keychord.HelpDialogs;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.database.ChordTypeDatabaseManager;
import obnotix.android.shared.keychord.database.UsedChordType;
import obnotix.android.shared.keychord.inversion.ChordInversion;
import obnotix.android.shared.keychord.labels.ChordLabeler;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.ResultDisplayPiano;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.widgets.MultiDirectionSlidingDrawer;
import obnotix.android.shared.widgets.TabSelectedListener;
import obnotix.android.shared.widgets.TextTabBar;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;
import obnotix.apollo.base.pattern.Chord2;
import obnotix.apollo.base.pattern.Spelling;
import obnotix.apollo.voicing.NoteInterpolator;
import obnotix.util.NaturalOrderComparator;
import obnotix.util.TextJoiner;

public class NormalDictionary extends Dictionary {
    private ResultDisplayPiano piano;
    /**
     * Semitone values of the current chord's inverted notes, rebuilt by refreshChordState;
     * touchNote accepts a tap only when the tapped note's semitone is in this set, so any octave
     * of a chord tone matches.
     */
    private HashSet<Integer> chordKeys;

    private ChordTypeDatabaseManager database;
    private ItemGridAdapter recentAdapter;
    private ItemGridAdapter favoritesAdapter;
    /**
     * Set once the "chord" extra has been applied, so later handleIntent calls from
     * selectChordType fall through to selectDefaultChord instead of restoring the launch chord
     * again.
     */
    private boolean intentConsumed = false;
    
    /**
     * Shared static list of every spelling; onCreate sorts this same list in place with natural
     * ordering before listing it in the "all" grid.
     */
    public static ArrayList<Spelling> allChords;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.normal_dictionairy);


        // Until a chord is shown, the action bar shows the current default chord-type pattern,
        // with accidentals styled.
        SpannableString ss = Notation.styleAccidentals(this,
                KeyChordPrefs.defaultString);
                

        View infoTextView = findViewById(R.id.ActionBar_InfoMessage);
        if (infoTextView != null && infoTextView instanceof TextView) {
            ((TextView) infoTextView).setText(ss);
        }

        // ########################################
        // Database
        database = new ChordTypeDatabaseManager(NormalDictionary.this);
        

        piano = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);


        // Kept so the tab listener below can store the last tab under this activity's class name.
        final Dictionary context = (Dictionary) this;

        // Register for value changed events from the piano, so we can update
        // the chord state when the user modifies it.
        piano.setOnNoteTouchedListener(new ResultDisplayPiano.OnNoteTouchedListener() {
            @Override
            public void onNoteTapped(Note note) {
                touchNote(note);

            }

            @Override
            public void onNoteLongPressed(Note note) {
                selectNote(note);
            }
        });

        // Set the visible note range.
        piano.setNotes(PianoDefaults.pianoMinNote, PianoDefaults.pianoMaxNote);

        // Set the selection color to green.
        piano.setSelectionCircleColor(ColorPalette.greenColor);

        // Set default notes from previous usage
        handleIntent();

        
        ((HorizontalScrollView) findViewById(R.id.ScrollView)).setHorizontalScrollBarEnabled(false);
        
        // Attach the scroll view to the piano.
        piano.setScrollView((HorizontalScrollView) findViewById(R.id.ScrollView));

        // Actionbar set up
        MultiDirectionSlidingDrawer tray = (MultiDirectionSlidingDrawer) this
                .findViewById(R.id.drawer);

        // Linked so the action bar icon and buttons follow the drawer as it opens and closes.
        tray.addLinkedView(findViewById(R.id.ActionBar_Icon));
        tray.addLinkedView(findViewById(R.id.ActionBar_Buttons));
        
        
        String title = getString(R.string.chords);
        // A title without an explicit line break gets one at every space, so a two-word title is
        // shown on two lines.
        if (!title.contains("\n")) {
        	title = title.replace(" ", "\n");
        }
        TextView name = (TextView) (findViewById(R.id.ActionBar_ActivityTitle));
        name.setText(title);
        
        ImageView image = (ImageView) findViewById(R.id.ActionBar_Icon);
        image.setImageResource(R.drawable.green);
        
        

        GridView collection = (GridView) findViewById(R.id.drawer_1);
        collection.setNumColumns(4);
        
    // Create a new grid adapter with the basic chord formulae, and tell the
    // GridView to use this adapter.
         ArrayList<String> basicChordFormulae =
                 new ArrayList<String>(Arrays.asList(this.getResources().getStringArray(R.array.BasicChordTypes)));
         
         collection.setAdapter(new ItemGridAdapter(this, basicChordFormulae));
        
        
        // Sorting acts on the static list itself, so other readers of allChords see the sorted
        // order as well.
        ArrayList<Spelling> allChords2 = NormalDictionary.allChords;
        Collections.sort(allChords2, NaturalOrderComparator.NATURAL);
        ArrayList<String> formulas2 = new ArrayList<String>();
        for (int i = 0; i < allChords2.size(); i++) {
            formulas2.add(allChords2.get(i).toString());
        }

        GridView allCollection = (GridView) findViewById(R.id.drawer_2);
        allCollection.setNumColumns(4);

        ItemGridAdapter gridAdapter = new ItemGridAdapter(this, formulas2);
        // One listener serves all four grids; each grid's items are chord-type strings, so the
        // clicked item is passed straight to selectChordType.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChordType((String) parent.getItemAtPosition(position));
            }

        };

        // When the full list is locked, its grid is dimmed here and left without a click listener
        // below, so its items show but cannot be chosen.
        if (!GlobalFlags.allChordsEnabled) {
            gridAdapter.dim();
        }
        allCollection.setAdapter(gridAdapter);


        // 4 * 4 asks for up to 16 entries, four rows in the four-column grid; a null database
        // result gives an empty grid through chordTypeNames.
        recentAdapter = new ItemGridAdapter(this, chordTypeNames(database.getRecent(4 * 4)));
        GridView recent = (GridView) findViewById(R.id.drawer_3);
        recent.setAdapter(recentAdapter);
        recent.setNumColumns(4);
        
        favoritesAdapter = new ItemGridAdapter(this, chordTypeNames(database.getFavorites(4 * 4)));
        GridView favorites = (GridView) findViewById(R.id.drawer_4);
        favorites.setAdapter(favoritesAdapter);
        favorites.setNumColumns(4);
        
        collection.setOnItemClickListener(listener);
        if (GlobalFlags.allChordsEnabled) {
            allCollection.setOnItemClickListener(listener);
        }
        recent.setOnItemClickListener(listener);
        favorites.setOnItemClickListener(listener);

        TextTabBar tabs = (TextTabBar) findViewById(R.id.Drawer_TextTabBar);

        TabSelectedListener selector =
                new TabSelectedListener() {
                    @Override
                    public void onTabSelected(int tabid) {
                        ViewFlipper animator = (ViewFlipper) findViewById(R.id.drawer_viewflipper);
                        animator.setDisplayedChild(tabid);
                        // The tab index is saved per activity class, so each dictionary mode
                        // remembers its own last tab.
                        KeyChordPrefs.setLastUsedTab(context.getClass().getName(), tabid);
                    }

                };
        tabs.setOnTabSelectedListener(selector);
        tabs.selectTab(KeyChordPrefs.getLastUsedTab(getClass().getName()));

        View switchbutton = this.findViewById(R.id.ActionBar_SwitchModeButton);
        switchbutton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a current chord there is nothing to hand over, so the button does
                // nothing.
                if(KeyChordPrefs.chordSettings == null)
                    return;
                
                Intent intent = new Intent(NormalDictionary.this, StaffDictionary.class);
                // Passes the chord and its first note under the same "chord" and "startNote" keys
                // that handleIntent reads, then finishes this activity so the two modes replace
                // each other.
                intent.putExtra("chord", KeyChordPrefs.chordSettings.getChord().toString());
                intent.putExtra("startNote", KeyChordPrefs.chordSettings.getNotes().get(0).toString());
                NormalDictionary.this.startActivity(intent);
                NormalDictionary.this.finish();
            }

        });

        // The mode switch button is made visible only here, and only when extra modes are enabled.
        if (GlobalFlags.extraModesEnabled) {
            switchbutton.setVisibility(View.VISIBLE);
        }

    }


    /*
     * Simple conversion function to translate a list of UsedChordType into a
     * list of chord type strings.
     */
    private static List<String> chordTypeNames( List<UsedChordType> chordTypes ) {
        // Copies each entry's chordtype string in order; a null input list yields an empty list.
        ArrayList<String> chordTypeFormula = new ArrayList<String>();
        if( chordTypes != null ) {
            for(int i = 0; i < chordTypes.size(); i++) {
                chordTypeFormula.add(chordTypes.get(i).chordtype);
            }
        }
        return chordTypeFormula;
    }


    /**
     * Action performed when the user selects a chord type. Updates the default
     * string and lets the database keep track of usage.
     * 
     * @param chordtype the selected chord type
     */
    private void selectChordType( String chordtype ) {
        MultiDirectionSlidingDrawer tray = (MultiDirectionSlidingDrawer) NormalDictionary.this
                .findViewById(R.id.drawer);
        // The drawer is closed before the chord is rebuilt, so the piano with the new chord is
        // visible.
        tray.close();

        KeyChordPrefs.defaultString = chordtype;

        // Records the selection first, then reloads both recent and favorites, because the
        // database may reorder or change either list.
        database.chordtypeSelectedAction(chordtype);
        recentAdapter.setItems(chordTypeNames(database.getRecent(4 * 4)));
        recentAdapter.notifyDataSetChanged();
        GridView gridView = (GridView) findViewById(R.id.drawer_3);
        gridView.invalidateViews();

        favoritesAdapter.setItems(chordTypeNames(database.getFavorites(4 * 4)));
        favoritesAdapter.notifyDataSetChanged();
        gridView = (GridView) findViewById(R.id.drawer_4);
        gridView.invalidateViews();


        ResultDisplayPiano piano = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);

        // After the launch intent is consumed, or when there was none, this reaches
        // selectDefaultChord, which rebuilds the chord with the new pattern on the current root
        // and base note.
        handleIntent();
    }


    /**
     * Based on the current playing state, update the status bar. To be exact,
     * this updates the left, center and right part of the status bar.
     */
    private void updateStatusBar() {
        // Needs a non-null chordSettings. In pitch-class mode the center text comes from the chord
        // type's note pitch class; otherwise it lists the inverted notes, lowest first.
        if (KeyChordPrefs.noteMode == KeyChordPrefs.IntervalMode.pitchClass) {

            SpannableString ss = Notation.styleAccidentals(this,
                    TextJoiner.join(", ", KeyChordPrefs.chordSettings
                            .getChord()
                            .getChordType()
                            .getNote()
                            .getPitchClass()));
            ((TextView) findViewById(R.id.statusbar_textview_center)).setText(ss);
        } else {
            ArrayList<Note> notes = KeyChordPrefs.chordSettings.getInvertedNotes();

            // Convert notes to note names.
            ArrayList<String> notelabels = new ArrayList<String>();
            for (Note n : notes) {
                // Each note is reduced to its pitch class name in the user's chosen note naming,
                // so octave numbers are dropped.
                notelabels.add(n.getPitchClass()
                        .format(KeyChordPrefs.getNoteNames()));
            }

            SpannableString ss = Notation.styleAccidentals(this, TextJoiner.join(", ", notelabels));
            ((TextView) findViewById(R.id.statusbar_textview_center)).setText(ss);
        }

        /* left column. */
        setStatusLeftText(Notation.styleAccidentals(
                this,
                KeyChordPrefs.chordSettings.getChord().getChordType().getPitchText()));

        /* right column */
        ArrayList<Spelling> spellings =
                KeyChordPrefs.chordSettings.getChord().getChordType().getSpellings();
        // The right column lists every spelling of the chord type, joined by commas.
        setStatusRightText(Notation.styleAccidentals(this, TextJoiner.join(", ", spellings)));

    }


    /**
     * Updates the chord's state
     */
    private void refreshChordState() {
        // Set active pitch classes (this is used for touching events on the
        // keyboard).
        chordKeys = new HashSet<Integer>();
        // Uses the inverted notes, so the set matches what is drawn on the keyboard.
        for (Note n : KeyChordPrefs.chordSettings.getInvertedNotes()) {
            chordKeys.add(n.getPitchClass().getSemitone());
        }

        // Create a new dictionairy object to translate the notes to labels
        KeyChordPrefs.dictionaryHolder = ChordLabeler.forChord(KeyChordPrefs.chordSettings
                .getChord());

        updateStatusBar();
    }


    /**
     * Switches between pitch-class and component-interval naming, then redraws the status bar and
     * the piano so both show the new naming.
     */
    final void toggleNoteNaming() {
        if (KeyChordPrefs.noteMode == KeyChordPrefs.IntervalMode.pitchClass) {
            KeyChordPrefs.noteMode = KeyChordPrefs.IntervalMode.componentInterval;
        } else {
            KeyChordPrefs.noteMode = KeyChordPrefs.IntervalMode.pitchClass;
        }
        updateStatusBar();
        piano.postInvalidate();
    }

    @Override
    protected final void clearSelectionState() { }
    
    
    
    @Override
    protected final void playSelection() {
        // Plays the notes of the stored chord state on the piano.
        ArrayList<Note> notes = KeyChordPrefs.chordSettings.getNotes();
        chordPlayer.play(notes, true, piano);
    }



    /**
     * Callback when a key on the keyboard is pressed.
     * 
     * @param note the pressed note
     */
    private void selectNote( Note note ) {
        // Builds a new chord rooted on the long-pressed note's pitch class with the same type
        // symbol, with the pressed note as the base note, replacing the shared state.
        KeyChordPrefs.chordSettings =
                new ChordInversion(
                        note,
                        new Chord(note.getPitchClass(),
                                KeyChordPrefs.chordSettings.getChord().getTypeSymbol()));

        refreshChordState();

        String key_autoplay_chords =
                getString(R.string.key_autoplay_chords);
        // Autoplay is read from default shared preferences each time and is off when the key has
        // never been set.
        boolean ap = PreferenceManager.getDefaultSharedPreferences(NormalDictionary.this)
                .getBoolean(key_autoplay_chords, false);
        if (ap) {
            chordPlayer.play(KeyChordPrefs.chordSettings.getNotes(), true, piano);
        }
        
        showState(KeyChordPrefs.chordSettings);
        SpannableString ss = Notation.styleAccidentals(this,
                KeyChordPrefs.chordSettings.describe(KeyChordPrefs.getNoteNames()));
        View infoTextView = findViewById(R.id.ActionBar_InfoMessage);
        if (infoTextView != null && infoTextView instanceof TextView) {
            ((TextView) infoTextView).setText(ss);
        }
    }


    /*
     * Callback when a key on the keyboard is touched.
     */
    private void touchNote( Note note ) {
        // Ignores taps before a chord exists and taps on notes outside the chord. For a C major
        // chord, any E is accepted and a D is ignored.
        if (KeyChordPrefs.chordSettings != null && note != null
                && chordKeys.contains(note.getPitchClass().getSemitone())) {
            
            // Changes the shared state in place, so the stored chord keeps its root while its
            // voicing starts from the tapped note.
            KeyChordPrefs.chordSettings
                    .invertTo(note);

            showState(KeyChordPrefs.chordSettings);
            
            if (!KeyChordPrefs.isSlashedChordInversions()) {
                SpannableString ss = Notation.styleAccidentals(this,

                        KeyChordPrefs.chordSettings
                                .describe(KeyChordPrefs.getNoteNames()));
                View infoTextView = findViewById(R.id.ActionBar_InfoMessage);
                if (infoTextView != null && infoTextView instanceof TextView) {
                    ((TextView) infoTextView).setText(ss);
                }
            } else {
                // With slash inversions on, the label is rebuilt as the same chord with the tapped
                // note as bass, giving a slash chord name instead of an inversion description.
                Chord c = KeyChordPrefs.chordSettings
                        .getChord();

                Chord newc = new Chord(c.getPitchClass(),
                        c.getChordType(),
                        c.getTypeSymbol(),
                        note);

                SpannableString ss = Notation.styleAccidentals(this,
                        newc.format(KeyChordPrefs.getNoteNames()));

                View infoTextView = findViewById(R.id.ActionBar_InfoMessage);
                if (infoTextView != null && infoTextView instanceof TextView) {
                    ((TextView) infoTextView).setText(ss);
                }
            }

            String key_autoplay_chords =
                    getString(R.string.key_autoplay_chords);
            boolean ap = PreferenceManager.getDefaultSharedPreferences(NormalDictionary.this)
                    .getBoolean(key_autoplay_chords, false);
            if (ap) {
                chordPlayer.play(KeyChordPrefs.chordSettings.getNotes(), true, piano);
            }

        }

    }

    /*
     * Handle intent such that specific chords can be defaultly shown. E.g. when
     * being linked from other activities.
     */
    private void handleIntent() {

        Intent intent = this.getIntent();

        // Both extras are parsed only when "chord" is present; "startNote" picks the note the
        // chord is inverted to.
        String chordname = intent.getStringExtra("chord");
        String startNote = intent.getStringExtra("startNote");

        if (chordname != null && !intentConsumed) {
            intentConsumed = true;

            Chord chord = Chord.parse(chordname);
            Note startnote = Note.parse(startNote);

            Chord2 type = chord.getChordType();
            
            // The first spelling of the parsed type becomes the default pattern, so later
            // selections keep this chord type; a type with no spelling falls back to the default
            // chord.
            if (type != null && type.getFirstSpelling() != null) {
                KeyChordPrefs.defaultString = type.getFirstSpelling().toString();
                showChord(chord.getRoot(), chord, startnote);
            } else {
                selectDefaultChord();
            }

            
        } else {
            selectDefaultChord();
        }

        // Requests a redraw of the scroll view after the selected notes change.
        findViewById(R.id.ScrollView).postInvalidate();
    }

    private void selectDefaultChord() {
        PitchClass pitchclass;
        
        // Keeps the current root when a chord is already shown; on first use the root is E.
        if(KeyChordPrefs.chordSettings != null)
            pitchclass = KeyChordPrefs.chordSettings.getChord().getPitchClass();
        else
            pitchclass = PitchClass.parse("E");
        

        // A missing default pattern is replaced by an empty pattern before the chord is built.
        String pat = "";
        
        if(KeyChordPrefs.defaultString != null)
             pat = KeyChordPrefs.defaultString;
        
        // Build a default chord.
        Chord c = new Chord(pitchclass, new Spelling(pat));
        
        final Note basenote;
        // The current base note is reused so a type change keeps the same octave position;
        // otherwise the new chord's root is used.
        if(KeyChordPrefs.chordSettings != null)
            basenote = KeyChordPrefs.chordSettings.getBaseNote();
        else
             basenote= c.getRoot();
        showChord(basenote, c, basenote);
    }


    private void showChord( final Note basenote, final Chord c, Note startNote ) {
        ResultDisplayPiano keyboard = (ResultDisplayPiano) this
                .findViewById(R.id.ResultDisplayPiano);

        ChordInversion state;
        
        // The state is built from the base note and then inverted to startNote; selectDefaultChord
        // passes the base note for both, which gives the uninverted chord.
        state = new ChordInversion(basenote, c);
        
        state.invertTo(startNote);
        KeyChordPrefs.chordSettings = state;
        
        ArrayList<Note> notes = state.getInvertedNotes();

        
        
        // Resizes the visible keyboard for the current pattern before the notes are selected and
        // scrolled to.
        updateWhiteKeys();
        keyboard.setSelectedNotes(notes);
        // Scrolls from the lowest to the highest inverted note without animation, as this is the
        // first display of the chord.
        scrollToNotes(notes.get(0), notes.get(notes.size() - 1), false);


        // describeWith follows the slash-inversion preference, so the info line matches the naming
        // touchNote uses later.
        SpannableString ss = Notation.styleAccidentals(this,
                KeyChordPrefs.chordSettings.describeWith(KeyChordPrefs.getNoteNames(),
                        KeyChordPrefs.isSlashedChordInversions()));
        View infoTextView = findViewById(R.id.ActionBar_InfoMessage);
        if (infoTextView != null && infoTextView instanceof TextView) {
            ((TextView) infoTextView).setText(ss);
        }

        // refreshChordState must run after chordSettings is replaced, because it rebuilds
        // chordKeys and the labeler from it.
        refreshChordState();
        HelpDialogs.showHelp(this, true);
        updateStatusBar();
    }


    /**
     * Measures the pattern on a C root to decide how many white keys to show. Interpolating from
     * the lowest to the highest chord note and counting naturals, 5 naturals give 5 + 2 = 7,
     * raised to the minimum of 10; 9 naturals give 11.
     */
    private void updateWhiteKeys() {
        ResultDisplayPiano keyboard = (ResultDisplayPiano) this
                .findViewById(R.id.ResultDisplayPiano);

        Chord c =
                new Chord(PitchClass.parse("C"),
                        new Spelling(KeyChordPrefs.defaultString));

        ArrayList<Note> notes = c.getNotes();

        ArrayList<Note> allnotes = NoteInterpolator.interpolate(notes.get(0), notes.get(notes
                .size() - 1));

        int numkept = 2;
        for (Note n : allnotes) {
            if (n.getPitchClass().getAccidental().equals(Accidental.NATURAL)) {
                numkept++;
            }
        }

        if (numkept <= 10) {
            numkept = 10;
        }

        keyboard.setWhiteNotesVisible(numkept);

    }


    /**
     * Selects the inverted notes on the keyboard and scrolls with animation to the range they
     * cover; the list must not be empty.
     */
    private void showState( ChordInversion desc ) {
        ArrayList<Note> notes = desc.getInvertedNotes();

        Note first = notes.get(0);
        Note last = notes.get(notes.size() - 1);
        ResultDisplayPiano keyboard = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);

        keyboard.setSelectedNotes(notes);

        scrollToNotes(first, last, true);
    }


    private void scrollToNotes( Note first, Note last, boolean animate ) {
        ResultDisplayPiano keyboard = (ResultDisplayPiano) findViewById(R.id.ResultDisplayPiano);

        // The scroll is delegated to the piano together with the scroll view, which must be the
        // one attached in onCreate.
        keyboard.scrollToNoteRangeWhenReady(first, last,
                (HorizontalScrollView) findViewById(R.id.ScrollView),
                animate);
    }

   
}
