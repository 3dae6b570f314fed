/*
 * Custom View that draws notes falling toward a piano keyboard and sets the keys' pressed state
 * from a MIDI song. setSong collects notes from every track, converts their ticks to unscaled
 * seconds with a single bpm, sorts them by start and rewinds. On each frame, drawNotes reads the
 * PlaybackClock, draws the notes due within the next three seconds, presses the keys under
 * sounding notes and marks keys scrolled out of view. onDraw does nothing until setup supplies a
 * Piano. Touches go to a TouchScroller, which calls seekBy and togglePlayback.
 */
package obnotix.android.shared.minipiano.songs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.NoteOff;
import com.leff_shadowed.midi.event.NoteOn;
import com.leff_shadowed.midi.event.meta.Tempo;
import com.leff_shadowed.midi.util.MidiUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import obnotix.android.shared.minipiano.visualisation.CustomScrollView;
import obnotix.android.shared.visualpiano.KeyRegionList;
import obnotix.android.shared.visualpiano.PianoKeyboard;
import obnotix.android.shared.visualpiano.abstracts.Piano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.implementations.PianoKeyView;

public class SongRenderer extends View {

    /**
     * Height in pixels that sets the vertical scale, a third of it per second of song time; set by
     * onLayout or setupOffline.
     */
    private int viewHeight;

    private MidiFile midiFile;

    private Context context;


    private Piano piano;

    private float songDurationSeconds;
    private boolean renderingDisabled;

    public final boolean isPaused() {
        return playbackClock.isPaused();
    }

    /**
     * Beats per minute for every tick conversion; setSong sets 120, then takes the last Tempo
     * event seen in any track.
     */
    private Float bpm;

    private int activeNoteColor = Color.parseColor("#4FC3F7");
    private int inactiveNoteColor = Color.parseColor("#FFB74D");
    private int cursorColor = Color.parseColor("#AAFFB74D");
    private Paint gridPaint;
    private Paint activeNotePaint;
    private Paint inactiveNotePaint;
    private Paint edgePaint;

    private final RectF scratchRect = new RectF();


    private ArrayList<TrackNote> notes;


    /**
     * Whether any visible note's key lies left or right of the scrolled area; recomputed on each
     * drawNotes.
     */
    private boolean hiddenLeft;
    private boolean hiddenRight;


    private OnClickListener noSongClickListener;



    private PlaybackClock playbackClock;
    private TouchScroller touchScroller;

    private CustomScrollView scrollView;
    private RenderCache renderCache = new RenderCache();


    public SongRenderer(Context context, AttributeSet a) {
        super(context, a);
        this.context = context;

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.LTGRAY);
        activeNotePaint = new Paint();
        activeNotePaint.setAntiAlias(true);
        activeNotePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        activeNotePaint.setColor(activeNoteColor);
        inactiveNotePaint = new Paint();
        inactiveNotePaint.setAntiAlias(true);
        inactiveNotePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        inactiveNotePaint.setColor(inactiveNoteColor);
        edgePaint = new Paint();
        edgePaint.setAntiAlias(true);
        edgePaint.setStyle(Paint.Style.FILL);
        edgePaint.setColor(cursorColor);

        visibleNotes = new ArrayList();

        playbackClock = new PlaybackClock();
        touchScroller = new TouchScroller(this);

        // Density-scaled pixel sizes rounded to nearest: a 1 dp line, a 4 dp corner radius and a
        // 20 dp edge strip. At density 2.0 these give 2, 8 and 40 px.
        lineWidthPx = (int) (context.getResources().getDisplayMetrics().density * 1.0f + 0.5f);
        noteRadiusPx = (int) (context.getResources().getDisplayMetrics().density * 4.0f + 0.5f);
        edgeIndicatorPx = (int) (context.getResources().getDisplayMetrics().density * 20.0f + 0.5f);

        // Returning true consumes the touch, which keeps the rest of the gesture, including the up
        // that a tap needs, coming to this view.
        setOnTouchListener((v, event) -> {
            touchScroller.handleTouch(event);
            postInvalidate();
            return true;
        });
    }

    /**
     * Converts a drag into time at the draw scale of a third of the view height per second. With
     * viewHeight 900, a 150 px drag down adds 500 ms and an upward drag subtracts time.
     */
    public final void seekBy(float touchDeltaY) {
        float percentageOfHalfWay = touchDeltaY / (viewHeight / 3.0f);
        playbackClock.addElapsedMillis((long) (percentageOfHalfWay * 1000f));
    }

    public final void togglePlayback() {

        // With no song loaded, the listener is called with a null view, and the clock is still
        // toggled.
        if(midiFile == null && noSongClickListener != null) noSongClickListener.onClick(null);

        if (playbackClock.isPaused()) {
            playbackClock.start();
            postInvalidate();
        } else {
            playbackClock.pause();
        }
    }

    private float speedModifier = 1f;
    /**
     * Scales elapsed time by the ratio of the new modifier to the old one, so the same song
     * position stays on screen; going from 1 to 2 turns 10000 ms into 20000. Pausing first moves
     * the running span into the accumulated time, so the overwrite replaces all of it, and start
     * then begins a new span.
     */
    public void setSpeedModifier(float speedModifier) {
        float modifierDiff = speedModifier / this.speedModifier;

        this.speedModifier = speedModifier;

        long elapsed = playbackClock.getElapsedMillis();

        boolean active = !playbackClock.isPaused();
        if(active) playbackClock.pause();
        playbackClock.setElapsedMillis((long) (elapsed * modifierDiff));
        if(active) playbackClock.start();

        postInvalidate();
    }

    /**
     * The song's speed in percent: 200 plays it twice as fast, 50 at half speed.
     */
    public void setTempo(double speedPercent) {
        setSpeedModifier((float) (100 / speedPercent));
    }

    private ArrayList<SongRenderNote> renderNotes;

    {
        renderNotes = new ArrayList();
    }

    /**
     * Redraws on every scroll, because the edge strips depend on the scroll offset.
     */
    public void setup(Piano piano, CustomScrollView scrollView) {
        this.piano = piano;
        this.scrollView = scrollView;
        scrollView.addScrollListener(() -> {
            postInvalidate();
        });
    }


    /**
     * Rebuilds the notes from the file and rewinds. Within a track, a NoteOn with nonzero velocity
     * opens a note that ends where it starts. A NoteOff or a zero-velocity NoteOn sets the end
     * tick of the latest note in that track with the same value. notes ends up in track order, not
     * time order.
     */
    public void setSong(MidiFile midiFile) {

        long lengthInTicks = midiFile.getLengthInTicks();
        int divisionType = midiFile.getResolution();

        this.midiFile = midiFile;
        notes =  new ArrayList<TrackNote>();

        bpm = 120f; //default tempo until a tempo event is found

        for (MidiTrack track : midiFile.getTracks()) {

            ArrayList<TrackNote> tmpNotes = new ArrayList<TrackNote>();

            for (MidiEvent event : track.getEvents()) {

                if (event.getClass() == NoteOn.class && ((NoteOn) event).getVelocity() != 0) {

                    tmpNotes.add(new TrackNote(((NoteOn) event).getNoteValue(), event.getTick(), event.getTick()));

                } else if (event.getClass() == NoteOff.class || (event.getClass() == NoteOn.class && ((NoteOn) event).getVelocity() == 0)) {

                    long endTick = event.getTick();
                    int noteVal = 0;
                    if(event.getClass() == NoteOff.class) {
                        noteVal = ((NoteOff) event).getNoteValue();
                    } else if(event.getClass() == NoteOn.class) {
                        noteVal = ((NoteOn) event).getNoteValue();
                    }
                    for (int i = tmpNotes.size() -1; i >= 0; i--) {
                        TrackNote note = tmpNotes.get(i);
                        if (note.getNoteValue() == noteVal) {
                            note.setEndTick(endTick);
                            break;
                        }
                    }
                } else if (event.getClass() == Tempo.class) {

                    bpm = ((Tempo) event).getBpm();
                }
            }

            notes.addAll(tmpNotes);
        }
        if (bpm == null) {
            songDurationSeconds = lengthInTicks / (float) divisionType;
        } else {
            songDurationSeconds = (float) (MidiUtil.ticksToMs(midiFile.getLengthInTicks(), bpm, divisionType)) / 1000f;
        }
        // Built after every track has been read, so all notes use the final bpm; ticksToSeconds
        // gets a factor of 1 to keep the times unscaled.
        renderNotes = new ArrayList<SongRenderNote>();
        for (TrackNote n : notes) {
            renderNotes.add(new SongRenderNote(
                    n, ticksToSeconds(n.getStartTick(), 1), ticksToSeconds(n.getEndTick(), 1)
            ));
        }


        // Sorting by start lets drawNotes stop at the first note that starts more than three
        // seconds ahead.
        Collections.sort(renderNotes);
        // Runs later through the piano's queue; scrollToCurrentNote returns early if the keyboard
        // or the key bounds are not ready.
        if(piano != null) piano.post(new Runnable() {
            @Override
            public void run() {
                scrollToCurrentNote();
                piano.postInvalidate();
            }
        });
        postInvalidate();

        rewind();
    }

    /**
     * Centers the scroll view on the key midway between the song's lowest and highest notes, for
     * example key 66 for 60 and 72. It then moves left when needed so the key of the first entry
     * in notes is not left of the visible area.
     */
    private void scrollToCurrentNote() {

        if(piano == null) return;

        if(piano.getKeyboard() == null) return;

        int lowestKey = 1000;
        int highestKey = 0;

        //find lowest and highest
        for(TrackNote n : notes) {
            int noteValue = n.getNoteValue();
            if(noteValue < lowestKey) {
                lowestKey = noteValue;
            }

            if(noteValue > highestKey) {
                highestKey = noteValue;
            }
        }

        //song could be empty
        if(!notes.isEmpty()) {

            int firstNote = notes.get(0).getNoteValue();
            int middle = lowestKey + ((highestKey - lowestKey) / 2);

            PianoKey middleKey = piano.getKeyboard().getRegionList().getRegionById(middle);
            if(middleKey == null || middleKey.getDrawBounds() == null) return;
            int targetX = middleKey.getDrawBounds().centerX();

            //center the middle note in the scroll view
            targetX -= (scrollView.getWidth()/2);

            PianoKey firstNoteKey = piano.getKeyboard().getRegionList().getRegionById(firstNote);
            if(firstNoteKey != null && firstNoteKey.getDrawBounds() != null) {
                if(targetX > firstNoteKey.getDrawBounds().left) {
                    //but we DO want to at least show the first note
                    targetX = firstNoteKey.getDrawBounds().left;
                }
            }

            int finalTargetX = targetX;
            piano.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(finalTargetX, 0);
                }
            });
        }
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewHeight = getHeight();
    }

    public void setDisableRendering(boolean disable) {
        renderingDisabled = disable;
        invalidate();
    }

    public void setupOffline(int pianoHeight, int widthPerNote) {
        viewHeight = pianoHeight;
    }


    public final void play() {
        playbackClock.start();
        postInvalidate();
    }

    /**
     * False while elapsed is zero or negative, as after rewind sets a time before the first note.
     */
    public final boolean hasStarted() {
        return playbackClock.getElapsedMillis() > 0;
    }



    /**
     * Leaves the clock paused; playback needs play, resume or togglePlayback afterwards.
     */
    public final void rewind() {

        playbackClock.reset();

        if (notes != null && notes.size() > 0) {

            // The first note taken here is the earliest one in the song, from the sorted render
            // notes.
            long ms = (long) (1000f * renderNotes.get(0).getUnmodifiedStartTime() * speedModifier);

            //start half a second before the first note
            ms -= (long) (500f * speedModifier);

            // A first note at 2.0 s with modifier 1 gives 1500 ms; a first note at 0 s gives -500
            // ms.
            playbackClock.setElapsedMillis(ms);
        }
        postInvalidate();
    }
    public final void pause() {
        playbackClock.pause();
    }
    public final void resume() {
        playbackClock.start();
        postInvalidate();
    }

    /**
     * onDraw keeps running but skips drawNotes until setDisableRendering(false).
     */
    public final void pauseForOffline() {
        playbackClock.pause();
        setDisableRendering(true);
    }


    private int lineWidthPx, noteRadiusPx, edgeIndicatorPx;

    /**
     * Draws one frame of notes and updates the key states; returns early without a keyboard or a
     * region list.
     */
    public final void drawNotes(Canvas canvas, PianoKeyboard keyboard) {

        if(keyboard == null) return;

        KeyRegionList buttonList = keyboard.getRegionList();

        if(buttonList == null) return;

        if (notes != null) {

            // Clock time in seconds, which is song time already scaled by speedModifier.
            float currentTime = playbackClock.getElapsedMillis() / 1000f;

            visibleNotes.clear();
            for (SongRenderNote note : renderNotes) {

                // Notes that have already ended are skipped. The scan ends at the first note that
                // starts more than three seconds ahead, which works only because renderNotes is
                // sorted by start.
                if(note.getUnmodifiedEndTime() * speedModifier < currentTime) continue;
                if(note.getUnmodifiedStartTime() * speedModifier - 3f > currentTime) break;

                visibleNotes.add(note);
            }

            int padding = lineWidthPx;

            for (SongRenderNote note : visibleNotes) {

                // A third of the view height per second, so the view shows three seconds of song.
                float noteSpacePerSecond = (viewHeight / 3f);
                int noteHeight = (int) (note.getDuration() * speedModifier * noteSpacePerSecond);

                int heightFromStart =  (int) (note.getUnmodifiedStartTime() * speedModifier * noteSpacePerSecond);

                // A note's bottom reaches the bottom of the view at its start time. With
                // viewHeight 900, which is 300 px per second, a note starting at 2 s seen at 1 s
                // has its bottom at 900 - 600 + 300 = 600.
                int bottom = (int) (viewHeight - heightFromStart + currentTime * noteSpacePerSecond);

                int top = bottom - noteHeight + padding;

                bottom = bottom - padding;

                int state2;
                state2 = NoteState.VISIBLE;

                // Notes entirely below or above the view are not drawn, and neither is a note
                // whose value has no key.
                if (top > viewHeight) {
                    state2 = NoteState.ALREADY_PASSED;
                } else if (bottom < 0) {
                    state2 = NoteState.IN_FUTURE;
                } else {

                    PianoKey button = buttonList.getRegionById(note.getNote().getNoteValue());
                    if (button == null) {

                        state2 = NoteState.ERROR;

                    } else {

                        boolean black = button.isBlackKey();

                        Rect box = button.getDrawBounds();

                        // Insets the bar by 20% of the key width on each side for black keys and
                        // 15% for white keys. For example, a 60 px black key gets a 36 px bar.
                        int accidentalWidth = (int) Math.floor((box.width() * (black ? 0.40f : 0.30f)) * 0.5f);

                        int left = box.left + accidentalWidth;
                        int right = box.right - accidentalWidth;

                        scratchRect.set(left, top, right, bottom);

                        canvas.drawRoundRect(scratchRect, noteRadiusPx, noteRadiusPx, black ? activeNotePaint : inactiveNotePaint);
                    }
                }
            }

            ArrayList<SongRenderNote> currentNotes = visibleNotes;

            Piano piano = this.piano;
            if (piano != null) {

                // Dividing by the modifier gives unscaled song time, comparable to the render
                // notes' own times; at modifier 2 a clock of 6 s is song time 3 s.
                float playbackTime = currentTime / speedModifier;

                List<CurrentNote> timedNotes = new ArrayList<CurrentNote>(currentNotes.size());
                for (SongRenderNote ncn : currentNotes) {

                    float startDiff = ncn.getUnmodifiedStartTime() - playbackTime;

                    float endDiff = ncn.getUnmodifiedEndTime() - playbackTime;

                    timedNotes.add(new CurrentNote(ncn, startDiff, endDiff));
                }

                List<CurrentNote> playingNotes = new ArrayList<CurrentNote>();
                for (CurrentNote it : timedNotes) {
                    if (it.getCurrentStartTimeDiff() <= (float) 0 && it.getCurrentEndTimeDiff() >= (float) 0) {
                        playingNotes.add(it);
                    }
                }

                List<PianoKey> pressedKeys = new ArrayList<PianoKey>(playingNotes.size());
                for (CurrentNote cn : playingNotes) {
                    pressedKeys.add(buttonList.getRegionById(cn.getNote().getNote().getNoteValue()));
                }

                boolean keysChanged = false;
                // A key is pressed exactly when a sounding note maps to it. Only keys whose state
                // differs are updated, and the piano is invalidated only if one did.
                for (PianoKey pianoKey : buttonList.getAllRegions()) {
                    if (pianoKey == null) {
                        throw new NullPointerException();
                    }
                    boolean pressed = pressedKeys.contains(pianoKey);
                    if(((PianoKeyView) pianoKey).isPressed2() != pressed) {
                        keysChanged = true;
                        ((PianoKeyView) pianoKey).setPressed(pressed);
                    }
                }

                if(keysChanged) {
                    piano.postInvalidate();
                }
            }

            //check if piano keys off screen and indicate
            hiddenLeft = false;
            hiddenRight = false;


            if (scrollView != null) {
                int scrollX = scrollView.getScrollX();
                int right = scrollX + scrollView.getWidth();


                for (SongRenderNote skn : visibleNotes) {

                    PianoKey button = buttonList.getRegionById(skn.getNote().getNoteValue());
                    if (button != null) {
                        Rect box = button.getDrawBounds();

                        // A key counts as hidden left when the visible area starts right of its
                        // left edge, and as hidden right when the area ends before its right edge.
                        if (scrollX > (box.left)) hiddenLeft = true;
                        else if (right < (box.right)) hiddenRight = true;
                    }
                }
            }

            // Draws a translucent strip edgeIndicatorPx wide over the full height, at each visible
            // edge on whose side a visible note's key is hidden.
            if (scrollView != null && (hiddenLeft || hiddenRight)) {
                int left = scrollView.getScrollX();
                int right2 = left + scrollView.getWidth();
                if (hiddenLeft) {
                    scratchRect.set(left, 0, left + edgeIndicatorPx, viewHeight);
                    canvas.drawRect(scratchRect, edgePaint);
                }
                if (hiddenRight) {
                    scratchRect.set(right2 - edgeIndicatorPx, 0, right2, viewHeight);
                    canvas.drawRect(scratchRect, edgePaint);
                }
            }
        }

     }



    /**
     * Reused list of the notes in the current three-second window, refilled by drawNotes on each
     * frame.
     */
    private ArrayList<SongRenderNote> visibleNotes;

    @Override
    protected void onDraw(Canvas canvas) {
        if (piano != null) {

            if(!renderingDisabled) drawNotes(canvas, piano.getKeyboard());

            float currentTime = playbackClock.getElapsedMillis() / 1000f;

            // Requests another frame while the song has time left and either playback runs or a
            // finger is down; once neither holds, redrawing waits for the next trigger.
            if(currentTime < songDurationSeconds && (touchScroller.touching || !playbackClock.isPaused())) {
                //keep running until done playing
                invalidate();
            }
        }
    }

    /**
     * Beats divided by beats per second: 960 ticks at resolution 480 and 120 bpm are 2 beats at 2
     * per second, which is 1 s. Tick 0 returns 0 directly.
     */
    private float ticksToSeconds(long ticks, float speedModifier) {
        if (ticks == 0) {
            return 0;
        }
        return ((float) ticks / midiFile.getResolution() / (bpm / 60.f)) * speedModifier;
    }




    public void setOnNoSongClickListener(OnClickListener o) {
        noSongClickListener = o;
    }
}
