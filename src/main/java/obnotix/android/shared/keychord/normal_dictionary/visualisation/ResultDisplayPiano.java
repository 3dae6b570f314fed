/*
 * Shows a scrollable piano whose highlighted keys come from a note list, and turns touches on its
 * keys into tap and long-press callbacks. setSelectedNotes stores a pending list that updateKeys
 * copies into the keyboard's active regions and then clears. onMeasure widens the view so that a
 * chosen number of white keys fills the screen width, and an attached HorizontalScrollView both
 * triggers redraws on scroll and is moved by the note-range scrolling methods. Touch handling
 * keeps the down time, the touched key and a Timer, all shared across touch events, to tell a tap
 * from a long press.
 */
package obnotix.android.shared.keychord.normal_dictionary.visualisation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import obnotix.android.shared.visualpiano.abstracts.Piano;
import obnotix.android.shared.visualpiano.abstracts.PendingAction;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.PianoKeyboard;
import obnotix.android.shared.visualpiano.implementations.PianoModels;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

public class ResultDisplayPiano
        extends Piano
{
    // Redraws the piano whenever the surrounding scroll view scrolls.
    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    private long touchDownTime;
    private PianoKey touchedKey;
    private HorizontalScrollView scrollView;
    private Timer longPressTimer = new Timer();
    Handler handler = new Handler();

    private int selectionCircleColor;
    private int whiteKeyCount = 10;
    boolean longPressIdle = true;

    private ArrayList<Note> selectedNotes;

    public ResultDisplayPiano(final Context context, AttributeSet attrs) {
        super(context, attrs);
        final ResultDisplayPiano piano = this;
        scrollListener = new ViewTreeObserver.OnScrollChangedListener()
        {
            public void onScrollChanged() {
                piano.postInvalidate();
            }
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The listener is removed before it is added so that attaching twice never registers it
        // twice.
        if (this.scrollView != null && this.scrollListener != null) {
            this.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }

        if (this.scrollView != null && this.scrollListener != null) {
            this.scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (this.scrollView != null && this.scrollListener != null) {
            this.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * Moves the scroll listener from the old scroll view to the new one; passing null just unhooks
     * the old one.
     */
    public void setScrollView(HorizontalScrollView scrollView) {
        if (this.scrollView != null && this.scrollListener != null) {
            this.scrollView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        }

        this.scrollView = scrollView;

        if (this.scrollView != null && this.scrollListener != null) {
            this.scrollView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
    }

    public void setSelectionCircleColor(int selectionCircleColor) {
        this.selectionCircleColor = selectionCircleColor;
    }

    /**
     * The list is only applied during the next updateKeys, which the invalidate here leads to.
     */
    public void setSelectedNotes(ArrayList<Note> selectedNotes) {
        this.selectedNotes = selectedNotes;
        postInvalidate();
    }

    /**
     * Returns the keyboard's current active notes, not the pending list given to setSelectedNotes,
     * which is cleared once applied.
     */
    public ArrayList<Note> getSelectedNotes() {
        return keyboard.getActiveNotes();
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Width depends on this count in onMeasure, so layout is only requested when it actually
     * changes.
     */
    public void setWhiteNotesVisible(int whiteNotesCount) {
        if (this.whiteKeyCount != whiteNotesCount) {
            this.whiteKeyCount = whiteNotesCount;
            requestLayout();
        }
    }

    /**
     * The selection colour is read when the keyboard is built; the factory keeps it as an int, so
     * later calls to setSelectionCircleColor don't reach keys already created.
     */
    @Override
    protected final PianoKeyboard createKeyboard() {
        return new PianoKeyboard(
                lowNote,
                highNote,
                getWidth(), getHeight(),
                new NoteKeyFactory(getContext(), PianoModels.primaryPianoModel, selectionCircleColor),
                getTouchAreaIsExpanded()
        );
    }

    /**
     * Applies the pending selection once, releasing every region first so only the listed notes
     * stay active; notes without a key are skipped, and clearing the list afterwards keeps later
     * updates from resetting touch-driven state.
     */
    @Override
    protected final void updateKeys() {
        if (selectedNotes != null) {
            keyboard.releaseAllRegions();

            for (Note n : selectedNotes) {
                PianoKey r = keyboard.getRegionForNote(n);
                if (r != null) {
                    keyboard.setRegionActive(r, true);
                }
            }
        }
        selectedNotes = null;
    }

    /**
     * Centres the scroll view on the span from the left edge of the jumpTo key to the right edge
     * of the zoomOnto key.
     */
    private void scrollToNoteRange(Note jumpTo, Note zoomOnto, final HorizontalScrollView scrollView, final boolean smooth)
    {
        PianoKey rJump = keyboard.getRegionForNote(jumpTo);
        PianoKey rZoom = keyboard.getRegionForNote(zoomOnto);

        // Without a key for either note there is nothing to scroll to.
        if (rJump == null || rZoom == null) {
            return;
        }

        Rect len = rJump.getDrawBounds();
        Rect ren = rZoom.getDrawBounds();

        // For example, a left edge of 200 and a right edge of 600 give a midpoint of 400; with a
        // 300 px wide scroll view x becomes 250. An x of zero or less leaves the scroll position
        // unchanged.
        int half = (int)(len.left + (ren.right - len.left) / 2);
        final int x = (int)(half - scrollView.getWidth() * 0.5f);

        if (x > 0) {
            if (smooth) {
                scrollView.smoothScrollTo(x, 0);
            } else {
                scrollView.scrollTo(x, 0);
            }
        }
    }

    /**
     * Key bounds are only valid after layout, so the scroll is queued as a pending action: on the
     * next size change if a layout is outstanding, otherwise on the next draw, which is forced by
     * the invalidate below. The last PendingAction argument is true only for the draw trigger.
     */
    public final void scrollToNoteRangeWhenReady(final Note jumpTo, final Note zoomOnto, final HorizontalScrollView scrollView, final boolean smooth)
    {
        int trigger = PendingAction.Trigger.ON_DRAW;
        if (isLayoutRequested()) {
            trigger = PendingAction.Trigger.ON_SIZE_CHANGED;
        }

        final ResultDisplayPiano piano = this;
        addAction(new PendingAction(
                trigger,
                new Runnable() { public void run() {  piano.scrollToNoteRange(jumpTo, zoomOnto, scrollView, smooth); } },
                trigger != PendingAction.Trigger.ON_SIZE_CHANGED
        ));

        if (trigger == PendingAction.Trigger.ON_DRAW) postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        String mszHeight = View.MeasureSpec.toString(heightMeasureSpec);

        // Counts the natural notes in the range, which are the white keys.
        int numW = 0;
        for (Note n : NoteInterpolator.interpolate(lowNote, highNote)) {
            if (n.getPitchClass().getAccidental().equals(Accidental.NATURAL)) {
                ++numW;
            }
        }

        // NOTE: whiteKeyCount is the number of white keys wanted to appear on screen. The piano
        // width is chosen such that keyWidth * numW = screenWidth / whiteKeyCount * numW
        setMeasuredDimension(getContext().getResources().getDisplayMetrics().widthPixels / whiteKeyCount * numW,
                View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * A down on a key starts a 500 ms long-press timer; an up within 250 ms of the down, while
     * that press is still pending, counts as a tap. For example, down at 1000 ms and up at 1200 ms
     * gives a tap; an up at 1400 ms gives neither, and after 500 ms the long press has fired and
     * set longPressIdle, so no tap follows.
     */
    public boolean onTouchEvent(MotionEvent event) {

        try {
            int x = (int)event.getX();
            int y = (int)event.getY();

            final PianoKey region = keyboard.findRegionAt(x, y);
            long currentTime = new Date().getTime();

            // A key is touched
            if (region != null) {
                // Touched
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownTime = currentTime;
                    touchedKey = region;
                    longPressIdle = false;
                    longPressTimer.schedule(
                            new TimerTask()
                            {
                                // Runs on the Timer's own thread, so the listener call is posted
                                // through the Handler to the thread that created this view.
                                public void run()
                                {
                                    if (noteTouchedListener != null) {
                                        handler.post(new Runnable()
                                        {
                                            public void run()
                                            {
                                                noteTouchedListener.onNoteLongPressed(region.getNote());
                                            }
                                        });
                                    }

                                    longPressIdle = true;
                                }
                            },
                            500
                    );
                }
                // Moved
                else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // After a finished or cancelled press, a move onto a key restarts the tap
                    // clock on that key without scheduling a new timer.
                    if (longPressIdle) {
                        touchDownTime = currentTime;
                        touchedKey = region;
                    }
                    // Sliding onto a different key abandons the pending long press; a cancelled
                    // java.util.Timer cannot schedule again, hence the new instance.
                    if (touchedKey != region) {
                        if (longPressTimer != null) {
                            longPressTimer.cancel();
                        }
                        longPressTimer = new Timer();
                        longPressIdle = true;
                    }
                }
                // Released
                else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (longPressTimer != null) {
                        longPressTimer.cancel();
                    }
                    longPressTimer = new Timer();
                    // Don't continue on from a finished long press
                    long diff = currentTime - touchDownTime;
                    if (!longPressIdle && diff < 250) {
                        if (noteTouchedListener != null) {
                            noteTouchedListener.onNoteTapped(region.getNote());
                        }
                        longPressIdle = true;
                    }
                } else {
                    // Any other action, such as a cancel, drops the pending long press.
                    if (longPressTimer != null) {
                        longPressTimer.cancel();
                    }
                    longPressTimer = new Timer();
                    longPressIdle = true;
                }
            }
            // No key touched
            else {
                if (longPressTimer != null) {
                    longPressTimer.cancel();
                }
                longPressTimer = new Timer();
                longPressIdle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    OnNoteTouchedListener noteTouchedListener;

    public void setOnNoteTouchedListener(OnNoteTouchedListener noteTouchedListener) {
        this.noteTouchedListener = noteTouchedListener;
    }

    /**
     * Receives notes from onTouchEvent: taps on the touch thread, long presses posted through the
     * Handler.
     */
    public interface OnNoteTouchedListener {
        void onNoteTapped(Note note);

        void onNoteLongPressed(Note note);
    }
}
