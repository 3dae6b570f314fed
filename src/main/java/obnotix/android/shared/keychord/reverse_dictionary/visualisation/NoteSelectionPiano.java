/*
 * A piano view for picking notes by tapping keys, reporting each change to a
 * NoteSelectionListener. A short tap toggles the key found at ACTION_DOWN, and the listener then
 * gets the keyboard's active notes followed by the toggled note and its new dimmed flag. onMeasure
 * makes the view wider than the screen so it can sit in a HorizontalScrollView. scrollToRange
 * centres a note range in that scroll view. A request made before a freshly created keyboard has
 * been drawn is stored and replayed by onDraw.
 */
package obnotix.android.shared.keychord.reverse_dictionary.visualisation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import obnotix.android.shared.keychord.KeyChordPrefs;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.NoteKeyFactory;
import obnotix.android.shared.visualpiano.abstracts.Piano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.PianoKeyboard;
import obnotix.android.shared.visualpiano.implementations.PianoModels;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

public class NoteSelectionPiano extends Piano {
    private NoteSelectionListener listener;
    /**
     * Handed to NoteKeyFactory only in createKeyboard, so setSelectionCircleColor affects only
     * keyboards created after it is called.
     */
    private int selectionCircleColor;

    public interface NoteSelectionListener {
        void onSelectionChanged(ArrayList<Note> selectedNotes);
        void onNoteToggled(Note noteToggled, boolean isDimmed);
    }

    public NoteSelectionPiano(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each construction overwrites this static, app-wide mode with pitchClass.
        KeyChordPrefs.noteMode = KeyChordPrefs.IntervalMode.pitchClass;
    }

    public void setSelectionCircleColor(int newColor) {
        selectionCircleColor = newColor;
    }

    /**
     * Left empty, so this hook changes no key state; keys change only in onTouchEvent and
     * clearSelection.
     */
    @Override
    protected final void updateKeys() {
    }

    @Override
    protected final PianoKeyboard createKeyboard() {
        // Marks the new keyboard as not yet drawn, so scrollToRange stores its request until
        // onDraw replays it.
        awaitingScroll = true;
        return new PianoKeyboard(
                lowNote,
                highNote,
                getWidth(),
                getHeight(),
                new NoteKeyFactory(getContext(), PianoModels.primaryPianoModel, selectionCircleColor),
                this.getTouchAreaIsExpanded());
    }

    public void setOnNoteSelectionChangedListener(NoteSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Set on ACTION_DOWN and read on ACTION_UP. The key toggled is therefore the one first
     * touched, even if the finger moved off it.
     */
    private PianoKey selectedKey;
    private long touchDownTime;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (keyboard == null) {
            // Returning false leaves the touch unconsumed while no keyboard exists.
            return false;
        }
        switch (e.getAction()) {

            case MotionEvent.ACTION_DOWN:
                int x = (int)(e.getX());
                int y = (int)(e.getY());
                selectedKey = keyboard.findRegionAt(x, y);
                touchDownTime = (new Date()).getTime();
                return true;
            case MotionEvent.ACTION_UP:
                // Milliseconds between down and up. For example, down at 1000 and up at 1200 gives
                // 200, which is under 250 and toggles the key; a 300 ms press changes nothing.
                long delay = (new Date()).getTime() - touchDownTime;

                // a short tap toggles the touched key
                if (delay < 250) {
                    // findRegionAt may find no key at the touch point, and then the tap is
                    // ignored.
                    if (selectedKey != null) {
                        // Passes the opposite of the key's current dimmed flag. onNoteToggled
                        // below reads the flag again after this call, so it reports the
                        // post-toggle state.
                        keyboard.setRegionActive(selectedKey, !selectedKey.isDimmed());

                        if (listener != null) {
                            listener.onSelectionChanged(keyboard.getActiveNotes());
                            listener.onNoteToggled(selectedKey.getNote(), selectedKey.isDimmed());
                        }
                        invalidate();
                    }
                }

                return true;
        }
        // All other actions, such as moves and cancels, are consumed too.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Counts natural notes between lowNote and highNote to size one white key per tenth of the
        // screen.
        ArrayList<Note> allNotes = NoteInterpolator.interpolate(lowNote, highNote);
        int whiteCount = 0;
        for (Note eachNote : allNotes) {
            if (eachNote.getPitchClass().getAccidental().equals(Accidental.NATURAL)) {
                whiteCount ++;
            }
        }

        Context mContext = getContext();
        int width = mContext.getResources().getDisplayMetrics().widthPixels;
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Ignores the width spec. The divide happens before the multiply, so a 1080 px screen with
        // the 15 white keys of C4..C6 gives 108 * 15 = 1620 px.
        setMeasuredDimension(width / 10 * whiteCount, height);
    }

    /**
     * With userSet true the notes come back in the keyboard's order; otherwise they are sorted
     * before returning.
     */
    public final ArrayList<Note> getSelectedNotes(boolean userSet) {
        ArrayList<Note> selectedNotes = this.keyboard.getActiveNotes();

        if (!userSet) {
            Collections.sort(selectedNotes);
        }
        return selectedNotes;
    }

    /* Scroll */
    private HorizontalScrollView scrollView;
    private Note scrollStartNote;
    private Note scrollEndNote;

    /**
     * True from createKeyboard until the first onDraw that has a pending range; while true,
     * scrollToRange only stores its arguments.
     */
    private boolean awaitingScroll;

    public final void scrollToRange(
            Note fNote,
            Note lNote,
            HorizontalScrollView scrollView)
    {
        // keep the range until the keyboard has been laid out and drawn
        if (keyboard == null || awaitingScroll) {
            scrollStartNote = fNote;
            scrollEndNote = lNote;
            this.scrollView = scrollView;
            return;
        }

        // Clears the pending range so onDraw does not replay it again.
        scrollStartNote = null;
        scrollEndNote = null;

        PianoKey fRegion = keyboard.getRegionForNote(fNote);
        PianoKey lRegion = keyboard.getRegionForNote(lNote);

        // A first or last note outside the keyboard cancels the scroll.
        if (fRegion == null || lRegion == null) {
            return;
        }

        final Rect fRegionDrawnBounds = fRegion.getDrawBounds();
        final Rect lRegionDrawnBounds = lRegion.getDrawBounds();

        // Centre of the range from the first key's left edge to the last key's right edge. The
        // halving is integer. For example, left 200 and right 500 give 350, and a 400 px scroll
        // view then yields position 150.
        float _position = fRegionDrawnBounds.left + ((lRegionDrawnBounds.right - fRegionDrawnBounds.left) / 2);
        int position = (int)(_position - scrollView.getWidth() * 0.5f);

        // A range that sits near the start scrolls back to the beginning.
        if (position > 0) {
            scrollView.smoothScrollTo(position, 0);
        } else {
            scrollView.smoothScrollTo(0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Replays a stored range only when both notes and a keyboard exist.
        if (scrollStartNote !=null && scrollEndNote != null && keyboard != null) {
            if (awaitingScroll) {
                // Cleared first so the replayed scrollToRange performs the scroll instead of
                // storing the range again.
                awaitingScroll = false;
                scrollToRange(scrollStartNote, scrollEndNote, scrollView);// scroll to the correct location
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Releases every key and sends the listener an empty list; onNoteToggled is not called.
     * postInvalidate lets this run off the UI thread.
     */
    public final void clearSelection() {
        this.getKeyboard().releaseAllRegions();
        postInvalidate();

        if (listener != null) {
            listener.onSelectionChanged(new ArrayList<>());
        }
    }
}
