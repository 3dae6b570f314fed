/*
 * Shows one chord or scale on a musical staff and lets the user change it through a drawer of
 * note, chord and scale grids and by gestures on the staff. onCreate builds the state from intent
 * extras. After that, each change goes through a setter that rebuilds chordSession or
 * scaleSession, calls keepNoteInRange to move the voicing into the clef's visible octave, and
 * calls refreshInfo to redraw the title text, staff and status bar. The int field mode picks which
 * session is live, and every reader branches on it. Playback sends the live notes to chordPlayer
 * and highlights each note on the staff as the synth callbacks report it.
 */
package obnotix.android.shared.keychord.modes;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import app.midi.synth.SynthBase;
import obnotix.android.keychord.R;
import obnotix.android.shared.notation.Notation;
import obnotix.android.shared.keychord.GlobalFlags;
import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.inversion.ChordInversion;
import obnotix.android.shared.keychord.inversion.ScaleInversion;
import obnotix.android.shared.widgets.MultiDirectionSlidingDrawer;
import obnotix.android.shared.widgets.TextTabBar;
import obnotix.android.sonata.StaffView;
import obnotix.android.sonata.notation.Notation.Clef;
import obnotix.apollo.base.Chord;
import obnotix.apollo.base.Note;
import obnotix.apollo.base.PitchClass;
import obnotix.apollo.base.pattern.Spelling;
import obnotix.apollo.lazy.chords.ChordSymbolList;
import obnotix.libraries.libscalar.loader.ScaleRepository;
import obnotix.libraries.libscalar.model.KeyedScale;
import obnotix.libraries.libscalar.model.NamedScale;
import obnotix.util.NaturalOrderComparator;
import obnotix.util.TextJoiner;

public class StaffDictionary extends Dictionary
{
    /* Object: Modes **********************************************************/
    public static final class Mode
    {
        public static final int CHORD = 1;
        public static final int SCALE = 2;
        
        private static final int[] valuesCache = { CHORD, SCALE }; 
        
        /**
         * Returns a copy so callers cannot change the shared array.
         */
        public static int[] values() { return valuesCache.clone(); }
        
        protected Mode() {};
    }
    
    /* Member: External Source ************************************************/
    private StaffView staffView;
    
    /* Mode **/
    private int mode;
    
    /* Note *******************************************************************/
    private Note root;
    
    /**
     * The pitch classes shown in the note grid, with null in place of the enharmonic spellings
     * removed in onCreate; indexes match the grid cells.
     */
    private ArrayList<PitchClass> noteKeys;
    
    /* Scale ******************************************************************/
    private NamedScale scaleType;
    
    /**
     * Read only while mode is SCALE; rebuilt whenever the root or scale type changes.
     */
    private ScaleInversion scaleSession;
    
    /* Chord ******************************************************************/
    private ChordInversion chordSession;
    
    /**
     * The chord type kept across root changes, so picking a new note rebuilds the same quality on
     * it.
     */
    private Spelling chordQuality;
    
    /* Android's GestureDetector **********************************************/
    GestureDetector gestureDetector;
    
    /* Method *****************************************************************/
    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Leaves at once when the extra modes are off, before any layout is set.
        if (!GlobalFlags.extraModesEnabled)
        {
            this.finish();
            return;
        }
        
        setContentView(R.layout.staff_dictionary);
        
        staffView = (StaffView) findViewById(R.id.testview);
        
        /* Initialize gesture detectors */
        gestureDetector = new GestureDetector(this, new GestureHandler());
        staffView.setOnTouchListener(new StaffTouchListener(this));
        staffView.setClef(KeyChordPrefs.getDefaultClef());

        // Puts each word of a one-line title on its own line; a title that already has a line
        // break is kept as is.
        String title = getString(R.string.staff_view);
        if (!title.contains("\n")) {
            title = title.replace(" ", "\n");
        }
        ((TextView) this.findViewById(R.id.ActionBar_ActivityTitle)).setText(title);
        ((ImageView) this.findViewById(R.id.ActionBar_Icon)).setImageResource(R.drawable.back_button);
        
        MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) this.findViewById(R.id.drawer);
        drawer.addLinkedView(this.findViewById(R.id.ActionBar_Buttons));
        drawer.addLinkedView(this.findViewById(R.id.ActionBar_Icon));
        
        /* Menu tab bar */
        final TextTabBar tabBar = (TextTabBar) this.findViewById(R.id.Drawer_TextTabBar);
        tabBar.setOnTabSelectedListener (new StaffTabListener(this));
        // Restores the tab remembered under this class name; StaffTabListener saves it on every
        // selection.
        tabBar.selectTab(KeyChordPrefs.getLastUsedTab(this.getClass().getName()));
        
        /* Note buttons; enharmonic spellings leave an empty cell */
        noteKeys = new ChordSymbolList().getItems();
        String[] noteAliases = { "Cb", "B#", "E#", "Fb" };
        // Each alias is replaced by null at the same index, so the grid draws an empty cell there
        // and the other notes keep their columns.
        for (int i = 0; i < noteAliases.length; i++)
        {
            PitchClass obj = PitchClass.parse(noteAliases[i]);
            int index = noteKeys.indexOf(obj);
            noteKeys.remove(index);
            noteKeys.add(index, null);
        }
        
        ItemGridAdapter noteAdapter = new ItemGridAdapter(this, noteKeys);
        GridView noteGrid = (GridView) this.findViewById(R.id.drawer_1);
        noteGrid.setAdapter(noteAdapter);
        noteGrid.setNumColumns(3);
        noteGrid.setOnItemClickListener (new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> arg0, View v, int pos, long arg3) {
                // The tag is the item's toString(), set in ItemGridAdapter.getView; a blank cell's is "".
                if (v != null && v.getTag() != null && !v.getTag().toString().isEmpty()) {
                    setRoot(PitchClass.parse(v.getTag().toString()));
                }
            }
        });
        
        /* Chord buttons */
        ArrayList<Spelling> buttons2 = NormalDictionary.allChords;
        
        // Sorts the shared chord list in place, so NormalDictionary.allChords itself ends up in
        // natural order.
        Collections.sort(buttons2, NaturalOrderComparator.NATURAL);
                
        GridView chordGrid = (GridView) this.findViewById(R.id.drawer_2);
        
        chordGrid.setNumColumns(4);
        
        chordGrid.setAdapter(new ItemGridAdapter(this, buttons2));
        
        chordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                setChordQuality((Spelling) arg0.getAdapter().getItem(arg2));
            }});
        
        /* Scale buttons */
        ArrayList<NamedScale> buttons3 = ScaleRepository.allScales();
        
        Collections.sort(buttons3);
                
        GridView scaleGrid = (GridView) this.findViewById(R.id.drawer_3);
        
        scaleGrid.setAdapter(new ItemGridAdapter(this, buttons3));
        
        scaleGrid.setNumColumns(2);
        
        scaleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                setScaleType((NamedScale) arg0.getAdapter().getItem(arg2));
            }});
        
        final Intent i = getIntent();
        
        final String chord  = i.getStringExtra("chord");
        final String scale = i.getStringExtra("scaleName");
        final String open  = i.getStringExtra("startNote");
        
        // Extras are checked in order: a chord wins over a scale, and with neither the view opens
        // on a C chord.
        if (chord != null)
        {
            Note      n;
            
            mode = Mode.CHORD;
            
            Chord c = Chord.parse(chord);
            
            // A chord string without a chord type falls back to C.
            if (!c.hasChordType()) { c = Chord.parse("C"); }
            
            root = c.getRoot();
            
            chordSession = new ChordInversion(root, c);
            
            // When startNote is given, it is passed to invertTo to set the voicing.
            if (open != null)
            {
                n = Note.parse(open);
                
                chordSession.invertTo(n);
            }
            
            chordQuality = chordSession.getChord().getTypeSymbol();
        }
        else if (scale != null)
        {
            mode = Mode.SCALE;
            
            // The scale branch reads scaleRoot and startNote as well as scaleName, the same three
            // extras openOtherMode sends to ScaleDictionary.
            root = Note.parse(getIntent().getStringExtra("scaleRoot"));
            
            Note n = Note.parse(getIntent().getStringExtra("startNote"));
            
            scaleType = ScaleRepository.findScale(getIntent().getStringExtra("scaleName"));
            
            ScaleInversion session = new ScaleInversion(new KeyedScale(root, scaleType));
            
            session.invertTo(n);
            
            scaleSession = session;
        }
        else
        {
            mode = Mode.CHORD;
            
            Chord c = Chord.parse("C");
            
            chordSession = new ChordInversion(c.getRoot(), c);
            
            root  = chordSession.getBaseNote();
            
            chordQuality = chordSession.getChord().getTypeSymbol();
            
            // Only the default branch moves the notes into the clef's range here; the other two
            // keep the voicing from the extras.
            keepNoteInRange();
        }
        
        // Must run after mode and the live session are set, since it reads both.
        refreshInfo();
        
        /* Mode Switch Button */
        final View switchButton = findViewById(R.id.ActionBar_SwitchModeButton);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick (View v) {
                openOtherMode();
            }
        });
        switchButton.setVisibility(View.VISIBLE);
    }
    
    /**
     * Hands the live chord or scale to the matching dictionary through the same extra keys
     * onCreate reads, with the first shown note as startNote, then finishes this activity.
     */
    private void openOtherMode() {
        if (mode == Mode.CHORD) {
            final Intent i = new Intent(this, NormalDictionary.class);
            i.putExtra("chord", chordSession.getChord().toString());
            i.putExtra("startNote", chordSession.getNotes().get(0).toString());
            startActivity(i);
            this.finish();
        } else if (mode == Mode.SCALE) {
            final Intent i = new Intent(this, ScaleDictionary.class);
            i.putExtra("scaleName",scaleSession.getScale().plainName());
            i.putExtra("scaleRoot", scaleSession.getScale().getRoot().toString());
            i.putExtra("startNote", scaleSession.getClosedNotes().get(0).toString());
            startActivity(i);
            this.finish();
        }
    }
    
   /**
    * Sets the root
    * @param pitch
    */
    private void setRoot (PitchClass pitch)
    {
        // Built from the pitch class alone; the octave is settled by keepNoteInRange below.
        root = new Note(pitch);
        
        // Rebuilds the live session on the new root while keeping the current scale type or chord
        // quality.
        switch (mode)
        {
            case Mode.SCALE:
                scaleSession = new ScaleInversion(new KeyedScale(root, scaleType));
                break;
            case Mode.CHORD:
                Chord c = new Chord(root.getPitchClass(), chordQuality);
                chordSession = new ChordInversion(c.getRoot(), c);
        }
        
        keepNoteInRange();
        
        refreshInfo();
    }
    
    /**
     * Sets the scale type
     * @param sc
     */
    private void setScaleType (final NamedScale sc)
    {
        // Picking a scale switches to SCALE mode and keeps the current root.
        mode      = Mode.SCALE;
        
        scaleType = sc;
        
        scaleSession = new ScaleInversion(new KeyedScale(root, scaleType));
        
        keepNoteInRange();
        
        refreshInfo();
    }
    
    private void setChordQuality(final Spelling sp)
    {
        // Picking a chord type switches to CHORD mode and builds it on the current root's pitch
        // class.
        mode = Mode.CHORD;
        
        chordQuality = sp;
        
        Chord c = new Chord(root.getPitchClass(), chordQuality);
        
        chordSession = new ChordInversion(c.getRoot(), c);
        
        keepNoteInRange();
        
        refreshInfo();
    }
    
    /**
     * Refresh the text field
     */
    private void refreshInfo ()
    {
        // Chords are described with the slash-inversion preference and scales are spelled with the
        // note-name preference; both get accidental styling.
        SpannableString s = Notation.styleAccidentals(this, ((mode == Mode.CHORD)
        
        ?   chordSession .describeWith(KeyChordPrefs.getNoteNames(), KeyChordPrefs.isSlashedChordInversions())
        
        :   scaleSession .getScale().spell(KeyChordPrefs.getNoteNames())));
        
        final TextView v  = (TextView) findViewById(R.id.ActionBar_InfoMessage);
        
        v.setText(s);
        
        // Text first, then staff, then status bar; each reads the same live session.
        refreshStaff();
        
        refreshStatusBar();
    }
    
    private void refreshStaff() {
        ArrayList<Note> notes;
        if (mode == Mode.CHORD) {
            notes = chordSession.getNotes();
        } else {
            notes = scaleSession.getClosedNotes();
        }
        StaffView view = (StaffView) this.findViewById(R.id.testview);
        // The second argument tells the staff it is showing a scale.
        view.setNotes(notes, mode == Mode.SCALE);
        view.invalidate();
        view.requestLayout();
    }
    
    private void refreshStatusBar() {
        SpannableString text;
        boolean isChord = (mode == Mode.CHORD);
        // The center text lists the interval names of the live chord type or scale, joined by
        // commas.
        text = Notation.styleAccidentals(this, TextJoiner.join(", ", (isChord
            ?
              chordSession.getChord().getChordType().getIntervals()
            :
              scaleSession.getScale().getIntervals()).getNames()));
        ((TextView) findViewById(R.id.statusbar_textview_center)).setText(text);
        if (isChord) {
            this.setStatusLeftText (Notation.styleAccidentals(this, chordSession.getChord().getChordType().getDescription()));
            this.setStatusRightText(Notation.styleAccidentals(this, TextJoiner.join(", ", chordSession.getChord().getChordType().getAliases())));
        } else {
            // Scales have no description or aliases here, so both sides are cleared rather than
            // left over from a previous chord.
            this.setStatusLeftText("");
            this.setStatusRightText("");
        }
    }
    
    /**
     * Used by the synth callbacks to map a played MIDI number back to a note on the staff.
     */
    private ArrayList<Note> currentNotes() {
        return mode == Mode.CHORD ? chordSession.getNotes() : scaleSession.getClosedNotes();
    }
    
    /* Method: Chord Playback *************************************************/
    @Override
    protected final void playSelection() {
        this.updateDolbyState(false);
    }
    
    /**
     * Builds the note sequence to play, highlights notes as the synth reports them, and hands both
     * to chordPlayer; reverse only changes the scale order.
     */
    protected final void updateDolbyState (boolean reverse) {
        final ArrayList<Note> notes;
        
        notes = new ArrayList<Note> ((mode == Mode.CHORD)
        ?   chordSession.getNotes()
        :    scaleSession.getClosedNotes());
        
        // A scale is played up and back down without repeating the top note: C D E F becomes C D E
        // F E D C, and with reverse set it becomes F E D C D E F.
        if (mode == Mode.SCALE) {
            if (reverse) {
                Collections.reverse(notes);
            }
            final ArrayList<Note> n2 = new ArrayList<Note>(notes);
            n2.remove(n2.size() - 1);
            Collections.reverse(n2);
            notes.addAll(n2);
        }
        
        // A chord is highlighted whole before playback starts.
        if (mode == Mode.CHORD) {
            staffView.setNotesSelected((mode == Mode.CHORD) ? chordSession.getNotes() : scaleSession.getClosedNotes());
            staffView.postInvalidate();
        }
        
        final StaffDictionary dictionary = this;
        
        // Notes highlighted during playback; playSample adds the matching note, noteOn removes it,
        // and releaseAll clears the highlight.
        final ArrayList<Note> selected = new ArrayList<Note>();
        
        this.chordPlayer.playChords(notes, mode == Mode.CHORD, new SynthBase() {
            @Override
            public final void noteOn (int channel, int note) {
                Note n = null;
                // Takes the first live note with the reported MIDI number; n stays null when none
                // matches.
                for (final Note b : dictionary.currentNotes()) {
                    if (b.getMidi() == note) { n = b; break; }
                }
                selected.remove(n);
                dictionary.staffView.setNotesSelected(selected);
                dictionary.staffView.postInvalidate();
            }
            @Override
            public final void playSample (int channel, int note, float volume, boolean stop) {
                Note n = null;
                for (final Note b : dictionary.currentNotes()) {
                    if (b.getMidi() == note) { n = b; break; }
                }
                selected.add(n);
                dictionary.staffView.setNotesSelected(selected);
                dictionary.staffView.postInvalidate();
            }
            @Override
            public final void setSustain (boolean stop) { }
            @Override
            public final void releaseAll () {
                // Clears every highlight when the player releases all notes.
                dictionary.staffView.setNotesSelected(null);
                dictionary.staffView.postInvalidate();
            }
        });
    }
    
    @Override
    protected final void clearSelectionState() { }
    
    private void changeInversion (boolean inv) {
        // Inversion applies to chords only; in scale mode a fling just refreshes the display.
        if (mode == Mode.CHORD) {
            chordSession.invert(inv);
        }
        refreshInfo();
    }
    
    private void toggleClef() {
        // Stops playback before the notes are moved to the new clef's range.
        stopPlayback();
        Clef c = staffView.getClef();
        c = (c == Clef.Treble) ? Clef.Bass : Clef.Treble;
        staffView.setClef(c);
        // The choice is saved, so onCreate opens with it next time.
        KeyChordPrefs.setDefaultClef(c);
        keepNoteInRange();
        refreshInfo();
    }
    
    /* Moves the first note by octaves into the visible range of the current clef */
    private void keepNoteInRange() {
        Clef  c    = staffView.getClef();
        Note note = (mode == Mode.CHORD) ? chordSession.getNotes().get(0) : scaleSession.getClosedNotes().get(0);
        // The window runs from G2 to F#3 on bass and from C4 to B4 on treble, twelve semitones
        // each, so each pitch class has exactly one place in it.
        Note gt   = Note.parse(c == Clef.Bass ? "G2" : "C4");
        Note lt   = Note.parse(c == Clef.Bass ? "F#3" : "B4");
        // Steps down by octaves while the note is above the top, then up while it is below the
        // bottom: on treble, a first note of E5 drops once to E4 and stops.
        while (note.getMidi() > lt.getMidi()) {
            note = note.transposeBy(-12);
        } while (note.getMidi() < gt.getMidi()) {
            note = note.transposeBy(12);
        }
        note.toString();
        // Passes the adjusted note to the live session's invertTo, the same call onCreate uses for
        // startNote.
        if (mode == Mode.CHORD) {
            chordSession.invertTo(note);
        } else {
            scaleSession.invertTo(note);
        }
    }
    
    /**
     * Turns gestures on the staff into actions: a tap toggles the clef, a vertical fling changes
     * the inversion and a horizontal fling plays the notes.
     */
    private final class GestureHandler extends GestureDetector.SimpleOnGestureListener
    {
        private StaffDictionary owner;
        private GestureHandler () { this.owner = StaffDictionary.this; }

        /**
         * Claims every down event so the detector goes on to see the taps and flings that follow.
         */
        @Override public final boolean onDown (MotionEvent arg0) { return true; }

        @Override public final boolean onSingleTapUp (MotionEvent e) {
            owner.toggleClef();
            return true;
        }

        @Override public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float dy = e2.getY() - e1.getY();
            float dx = e2.getX() - e1.getX();
            // Mostly vertical moves of more than 10 pixels invert: a downward move passes false,
            // an upward one true.
            if (Math.abs(dy) > Math.abs(dx)) {
                if        (dy > 10) {
                    owner.changeInversion(false);
                    return true;
                } else if (dy < -10) {
                    owner.changeInversion(true);
                    return true;
                }
            }
            // Otherwise a horizontal move of more than 10 pixels plays the notes; a leftward one
            // plays scales in reverse.
            if (Math.abs(dx) > 10) {
                owner.updateDolbyState(dx < 0);
                return true;
            }
            // Short moves are left unhandled.
            return false;
        }
    }
}
