/*
 * A Piano view that builds its keyboard from a note range and render mode, and handles touch off
 * the UI thread. onTouchEvent queues a copy of each event. A background thread started by
 * setTouchManager takes the copies and passes them to the installed TouchHandler. The handler's
 * calls to pressKey and releaseKey mark key regions active, request a redraw and notify the
 * PianoListener. Detaching stops that thread and reattaching starts a new one; setTouchManager
 * must run before the first touch event, since it creates the queue.
 */
package obnotix.android.shared.visualpiano.implementations.pianos;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.visualpiano.KeyRegionList;
import obnotix.android.shared.visualpiano.PianoKeyboard;
import obnotix.android.shared.visualpiano.PianoSettings;
import obnotix.android.shared.visualpiano.abstracts.KeyboardListener;
import obnotix.android.shared.visualpiano.abstracts.Piano;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoKeyFactory;
import obnotix.android.shared.visualpiano.abstracts.PianoListener;
import obnotix.android.shared.visualpiano.abstracts.TouchHandler;
import obnotix.android.shared.visualpiano.implementations.ConfigurablePianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.DefaultPianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.LabeledPianoKeyFactory;
import obnotix.android.shared.visualpiano.implementations.PianoModels;
import obnotix.apollo.base.Accidental;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

public class TouchPiano extends Piano implements KeyboardHost
{

    /**
     * Constructor.
     *
     * @param context - Pass 'context' in when inflating.
     * @param attrs - Attributes.
     */
    public TouchPiano(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        this.postInvalidate();
    }

    @Nullable
    public KeyboardListener getNoteInputListener()
    {
        final KeyboardListener listener;

        // Each call builds a new listener, though all listeners for this piano compare equal.
        if (this.touchManager instanceof MultiTouchManager)
        {
            final MultiTouchManager manager =
                    (MultiTouchManager)this.touchManager;

            listener = manager.createNoteListener();

        } else
            listener = null;

        // Only a MultiTouchManager provides a note listener.
        return listener;

    }

    public int getNumberOfKeys() {
        // Counts every key region, or 0 before the keyboard exists.
        return (this.keyboard != null)
                ? this.keyboard.getRegionList().
                getAllRegions().size()
                : 0;
    }

    /**
     * Read by createKeyboard, so setKeyType affects only keyboards created afterwards.
     */
    @NonNull
    private RenderMode renderMode = RenderMode.HighRes;

    private TouchHandler touchManager;

    /**
     * Copies of incoming touch events, at most 250 waiting; recreated by each setTouchManager
     * call.
     */
    ArrayBlockingQueue<MotionEvent> motionEvents;

    public void setTouchManager(@NonNull final TouchHandler touchManager)
    {
        ErrorLogger.log("TouchPiano setTouchManager()");

        this.touchManager = touchManager;

        // A fresh queue drops any events still waiting in the old one.
        this.motionEvents =
                 new ArrayBlockingQueue<>(250);

        final TouchPiano piano = this;

        // Touch events are handled on a separate thread until the view is detached.
        this.touchThread = new Thread(new Runnable() {

            @Override
            public final void run() {

                // The loop ends after detach. interrupt() wakes a blocked take() and the thread
                // returns.
                while (!piano.stopped) {

                    try {
                        final MotionEvent event =
                                piano.motionEvents.take();

                        // Runs on this background thread, not the UI thread, which is why key
                        // changes request redraws with postInvalidate.
                        piano.touchManager.handleTouch(event);

                    } catch (InterruptedException ignored) {
                        return;
                    } catch (Exception exception) {
                        exception.printStackTrace();

                        ErrorLogger.logException(exception);
                    }
                }
            }
        }, "MotionEventHandler");

        // Priority 7 sits between Thread.NORM_PRIORITY (5) and Thread.MAX_PRIORITY (10).
        this.touchThread.setPriority(7);

        this.touchThread.start();
    }

    private Thread touchThread;

    /**
     * Listener for pressed and released keys.
     */
    private PianoListener keyListener;

    /**
     * Set by onDetachedFromWindow and cleared by onAttachedToWindow; the touch thread's loop ends
     * once it is true.
     */
    private boolean stopped = false;

    /**
     * Sets a callback that will be triggered when
     * a key is pressed or released.
     *
     * @param listener The "listener".
     */
    public void setOnKeyEventListener(final PianoListener listener) {

        this.keyListener = listener;
    }

    /**
     * Sets the type of key to draw.
     *
     * @param mode The key type.
     */
    public void setKeyType(final @NonNull RenderMode mode)
    {
        this.renderMode = mode;
    }

    private void initKeyRange()
    {
        // If either end is missing, both are reset, so a lowNote that is set without a highNote is
        // replaced as well.
        if (this.lowNote == null || this.highNote == null)
        {
            // Two octave by default.
            this.lowNote = Note.parse("F4");
            this.highNote = Note.parse("F6");
        }
    }

    @Override
    protected final PianoKeyboard createKeyboard()
    {
        this.initKeyRange();

        PianoKeyFactory factory;

        // HighRes and HighResWithNoteLabels use the shared regular bitmap cache, and the label
        // factory also gets a fixed label colour. Default uses DefaultPianoKeyFactory with no
        // arguments.
        switch (this.renderMode) {
            case HighRes:
                factory = new ConfigurablePianoKeyFactory(this.getContext(),
                        PianoModels.primaryPianoModel,
                        false,
                        PianoSettings.wideKeys);

                break;

            case HighResWithNoteLabels:
                factory = new LabeledPianoKeyFactory(this.getContext(),
                        PianoModels.primaryPianoModel,
                        Color.parseColor("#99CC33"),
                        PianoSettings.wideKeys);

                break;

            default:
                factory = new DefaultPianoKeyFactory();
        }

        // The keyboard is laid out for getActualPianoWidth and the view's current height.
        return new PianoKeyboard(lowNote, highNote,
                this.getActualPianoWidth(), this.getHeight(), factory,
                this.getTouchAreaIsExpanded(),
                touchMode);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        // The framework may reuse the event after this returns, so a copy is queued instead. When
        // the queue already holds 250 events, offer fails, the event is dropped and false is
        // returned.
        MotionEvent copy = MotionEvent.obtain(event);

        return this.motionEvents.offer(copy);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // Android has asked us to decide the final size of this view.

        if (MeasureSpec.getMode(widthSpec) != MeasureSpec.UNSPECIFIED &&
                MeasureSpec.getMode(heightSpec) != MeasureSpec.UNSPECIFIED)
        {
            // With both dimensions constrained, the default measuring applies; the custom width is
            // computed only when either one is UNSPECIFIED.
            super.onMeasure(widthSpec, heightSpec);

            return;
        }
        /*
            Piano's drawing is actually this wide.
        */
        this.initKeyRange();

        final List<Note> naturalNotes =
                NoteInterpolator.interpolate(
                        this.lowNote, this.highNote);

        int widthPx = 0;

        // Width is one tenth of the screen width per natural note: 15 naturals on a
        // 1080-pixel-wide screen give 15 × 108 = 1620 pixels.
        for (Note note : naturalNotes)
        {
            if (note.getNoteName().getAccidental().equals(Accidental.NATURAL))

                widthPx++;
        }

        widthPx = widthPx *
                (this.getContext()
                        .getResources()
                        .getDisplayMetrics().widthPixels / 10);

        final float density =
                this.getContext().getResources().getDisplayMetrics().density;

        // Vertically, take the parent's height.
        this.setMeasuredDimension(widthPx, ((View)this.getParent()).getHeight());
    }

    /**
     * The first argument is ignored. Returns null before the keyboard exists or when no key covers
     * the point.
     */
    @Nullable
    public PianoKey getKeyAt(final int unused, final int x, final int y) {

        if (this.keyboard != null)
        {
            return this.keyboard.findRegionAt(x,y);
        }

        return null;
    }

    @Override
    @Nullable
    public final PianoKey getKeyByIndex(final int unused, final int keyId) {

        // Looks the key up by its id in the region list; returns null without a keyboard.
        if (this.keyboard != null)
        {
            KeyRegionList container = this.keyboard.getRegionList();

            return container.getRegionById(keyId);

        } else {

            return null;
        }
    }

    @Override
    protected final void updateKeys() {
    }

    /**
     * The pointer id is ignored and nothing happens before the keyboard exists. No listener is
     * notified, unlike pressKey and releaseKey.
     */
    @Override
    public void setKeyState(final int unused, final PianoKey key, final boolean status) {
        if (this.keyboard != null)
        {
            this.keyboard.setRegionActive(key, status);
        }
    }

    @Nullable
    public KeyRegionList getKeyContainer() {
        if (this.keyboard != null) {
            return this.keyboard.getRegionList();
        } else {
            return null;
        }
    }

    /**
     * Unlike setKeyState, this expects the keyboard to exist. It marks the region active and
     * requests a redraw, then reports the press through onKeyMoved with the given velocity and
     * fromFinger.
     */
    public final void pressKey(final PianoKey key, final float velocity, boolean fromFinger) {

        this.keyboard.setRegionActive(key, true);

        this.postInvalidate();

        if (this.keyListener != null)
        {
            this.keyListener.onKeyMoved(key, velocity, fromFinger);
        }
    }

    /**
     * The mirror of pressKey: marks the region inactive, requests a redraw and reports the release
     * through onKeyPressed.
     */
    public final void releaseKey(final PianoKey key)
    {
        this.keyboard.setRegionActive(key, false);

        this.postInvalidate();

        if (this.keyListener != null)
            this.keyListener.onKeyPressed(key);
    }

    @Override
    public final void onSustainChanged(boolean enabled) {

        if (this.keyListener != null)

            this.keyListener.onEnabledChanged(enabled);
    }

    /**
     * An id with no key is ignored; the keyboard must exist.
     */
    public final void pressKeyByIndex(final int id, final float velocity, boolean fromFinger) {
        KeyRegionList container = this.keyboard.getRegionList();
        if(container != null)
        {
            PianoKey key = container.getRegionById(id);
            if (key != null)
            {
                this.pressKey(key, velocity, fromFinger);
            }
        }
    }

    /**
     * Same steps as releaseKey for the key with this id; an unknown id is ignored.
     */
    public final void releaseKeyByIndex(final int id) {
        KeyRegionList container = this.keyboard.getRegionList();
        if(container != null)
        {
            PianoKey key = container.getRegionById(id);
            if (key != null)
            {
                this.keyboard.setRegionActive(key, false);
                this.postInvalidate();

                if (this.keyListener != null)
                    this.keyListener.onKeyPressed(key);
            }
        }
    }

    @Override
    public final void releaseAllKeys() {

        try {
            // Walks a snapshot of the active keys, so releasing them does not disturb iteration.
            // Any exception, including one from a missing keyboard, is printed and stops the loop,
            // leaving the keys handled before it released.
            for (PianoKey key : new ArrayList<>(
                    this.keyboard.getRegionList().getActiveRegions()))
            {
                this.keyboard.setRegionActive(key, false);
                this.postInvalidate();

                if (this.keyListener != null)

                    this.keyListener.onKeyPressed(key);
            }

        } catch (Exception ignored) {

            ignored.printStackTrace();
        }
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Restarts touch handling only after a detach has cleared touchThread and while a handler
        // is installed. The first attach after a subclass constructor has called setTouchManager
        // finds touchThread set and does nothing.
        if (this.touchThread == null && this.touchManager != null) {

            this.stopped = false;

            this.setTouchManager(this.touchManager);
        }
    }

    @Override

    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Stops the touch thread. A new one starts when the view is attached again.
        this.stopped = true;

        if (this.touchThread != null) {

            this.touchThread.interrupt();
        }

        this.touchThread = null;
    }

    @Override
    public final boolean addScrollListener(PianoKey key)
    {
        // Only reports whether key is one of this keyboard's regions, compared by reference;
        // nothing is registered, and the keyboard must exist.
        for (final PianoKey identityKey: this.getKeyContainer().getAllRegions())
        {
            if (identityKey == key)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Default is the only mode that does not use the shared bitmap cache.
     */
    public enum RenderMode
    {
        /**
         * Default sized key drawables.
         */
        Default,

        /**
         * Higher resolution keys.
         */
        HighRes,

        /**
         * Higher resolution keys, with note labels.
         */
        HighResWithNoteLabels
    }
}
