/*
 * Hosts a touch piano view and turns its key events into synth calls. onActivityCreated builds the
 * synth through setupSynth2 and attaches a listener whose callbacks queue noteOn, noteOff and
 * sustain tasks on a background executor, while highlight updates run on the calling thread. The
 * synth, key range and note banks are shared fields, so setKeyRange and setupSynth2 tear down and
 * rebuild the synth in place. setPiano must run before onActivityCreated, which uses the piano
 * straight away. Scroll position is kept as the fraction of the content width at the viewport
 * centre, written by saveScrollPosition and read back by restoreScroll.
 */
package obnotix.android.shared.minipiano.fragments.piano;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import app.midi.synth.SynthBase;
import app.midi.synth.SynthFactory;
import app.midi.synth.addon.AddonManager;
import app.synth.NoteListener;
import app.midi.synth.executor.ExecutorFactory;

import pelrofen.PelroFen;

import org.koin.java.KoinJavaComponent;

import obnotix.android.keychord.R;
import obnotix.android.shared.ValueRunnable;
import obnotix.android.shared.region.ErrorLogger;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.fragments.PianoFragmentListener;
import obnotix.android.shared.minipiano.fragments.WhiteKeyCountListener;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.minipiano.visualisation.HorizontalScrollChild;
import obnotix.android.shared.minipiano.visualisation.ScrollBarPiano;
import obnotix.android.shared.minipiano.visualisation.ScrollListener;
import obnotix.android.shared.visualpiano.PianoSide;
import obnotix.android.shared.visualpiano.abstracts.PendingAction;
import obnotix.android.shared.visualpiano.abstracts.PianoKey;
import obnotix.android.shared.visualpiano.abstracts.PianoListener;
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;
import obnotix.apollo.base.Note;
import obnotix.apollo.voicing.NoteInterpolator;

public abstract class AbstractPianoFragment extends BasePianoFragment {

    /**
     * Recreated in each onActivityCreated after the previous one is shut down, and shut down again
     * in onDestroy; all key listener tasks run on it.
     */
    ThreadPoolExecutor executor;
    /**
     * Current synth, or null before setupSynth2 succeeds or after it fails; listener callbacks
     * copy this reference at the moment an event arrives.
     */
    NoteListener synth;

    private int channel;
    /**
     * Lowest and highest notes of the keyboard: set in the constructor, handed to the piano in
     * setPiano and interpolated into the synth's note list in setupSynth2.
     */
    protected Note primaryBank;
    protected Note secondaryBank;
    /**
     * Passed to the synth factory as a two-element array; changing them through setKeyRange
     * rebuilds an existing synth.
     */
    private int lowKey;
    private int highKey;
    /**
     * Guards restoreScroll so its scroll listener is registered only once per fragment instance.
     */
    private boolean scrollCentered;

    AppPreferences preferences2 = KoinJavaComponent.get(AppPreferences.class);
    private AddonManager samplerSettings = KoinJavaComponent.get(AddonManager.class);
    private TouchPiano piano;
    /**
     * The owning activity, cast in onAttach; the synth delegate forwards events to it only when it
     * is non-null.
     */
    private PianoFragmentListener host;

    @Override
    public final KeyboardHost getPiano() {
        return piano;
    }

    /**
     * Shows both sides of the keyboard; SingleOctavePianoFragment calls the two-argument form
     * instead.
     */
    public final void setPiano(TouchPiano piano) {
        setPiano(piano, PianoSide.Both);
    }

    /**
     * Relies on primaryBank and secondaryBank already being set by the constructor, and reads the
     * expanded-touch-area preference only at this moment, so a later change to that preference
     * needs another call.
     */
    public final void setPiano(TouchPiano piano, PianoSide side) {
        this.piano = piano;
        boolean isExpandedArea = preferences2.isExpandedTouchArea();
        piano.setNotes(primaryBank, secondaryBank, isExpandedArea, side);
        piano.setKeyType(PianoDefaults.touchMode);
    }

    @Override
    public final void setKeyRange(int lowKey, int highKey) {
        this.lowKey = lowKey;
        this.highKey = highKey;
        // Before the first setupSynth2 the new range is only stored and is picked up when the
        // synth is first created.
        if(synth != null) setupSynth2();    // setKeyRange() 呼叫時，會重新初始化 synth
    }

    public AbstractPianoFragment() {
        super();
        ErrorLogger.log("PianoFragment(): " + getClass().getSimpleName());

        // 初始化畫面大大小 //
        if(getClass() != SingleOctavePianoFragment.class){
            // Every class other than SingleOctavePianoFragment itself, including any subclass of
            // it, starts with the full min-to-max range; only that exact class gets the default
            // start and end notes.
            primaryBank = PianoDefaults.pianoMinNote;
            secondaryBank = PianoDefaults.pianoMaxNote;
        }
        else{
            primaryBank = PianoDefaults.defaultStartNote;
            secondaryBank = PianoDefaults.defaultEndNote;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        piano.requestLayout();
        // The synth is built before the listener is attached, so the first key events already find
        // a synth in the field.
        setupSynth2();

        if(piano != null) {
            // 處理執行緒 //
            if (executor != null) {
                // A previous executor from an earlier activity creation is shut down so only the
                // new one receives tasks.
                executor.shutdown();
            }
            executor = ExecutorFactory.create(1, 1, "PianoFragment");

            piano.setOnKeyEventListener(new PianoListener() {
                // A press queues noteOff for the key's note on the channels chosen by getKeyInfo,
                // then moves the highlight without glide.
                @Override public void onKeyPressed(final PianoKey key) {
                    if(key == null) return;
                    // Copied now so the queued task uses the synth current at press time even if
                    // setupSynth2 replaces the field before the task runs.
                    final NoteListener synth = AbstractPianoFragment.this.synth;

                    // Send Midi message & sound using Synth //
                    executor.execute(new ValueRunnable<PianoKey>(key) {
                        @Override public void run() {
                            try {
                                PianoKey piano = value;
                                Note note = piano.getNote();
                                ChannelTarget keyInfo = getKeyInfo(piano);
                                if(synth == null || keyInfo == null) {
                                    ErrorLogger.log("PianoFragment onKeyUp(): run() synth=null or channel=null");
                                    return;
                                }

                                // Transpose applies only to the sound: with note midi 60 and
                                // transpose 2 the synth gets 62, while the highlight below still
                                // uses 60.
                                int midi = note.getMidi() + preferences2.getTransposeHeight();
                                // BothChannels sends to channels 0 and 1, a SingleChannel only to
                                // its own channel, and any other target sends nothing.
                                if (keyInfo instanceof ChannelTarget.BothChannels) {
                                    synth.noteOff(0, midi);
                                    synth.noteOff(1, midi);
                                } else if (keyInfo instanceof ChannelTarget.SingleChannel) {
                                    synth.noteOff(((ChannelTarget.SingleChannel) keyInfo).getChannel(), midi);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ErrorLogger.logException(e);
                            }
                        }
                    });

                    // Set highlight position //
                    ChannelTarget channel = getKeyInfo(key);
                    if (channel instanceof ChannelTarget.BothChannels) {
                        setKeyRangeAnimated(0, key.getNote().getMidi(), false);
                        setKeyRangeAnimated(1, key.getNote().getMidi(), false);
                    } else if (channel instanceof ChannelTarget.SingleChannel) {
                        setKeyRangeAnimated(((ChannelTarget.SingleChannel) channel).getChannel(), key.getNote().getMidi(), false);
                    }
                }

                // Movement queues noteOn with the touch pressure and glide flag, and updates the
                // highlight with the glide flag set.
                @Override public void onKeyMoved(final PianoKey key, final float pressure, final boolean isGlideTransition) {
                    if(key == null) return;
                    final NoteListener synth = AbstractPianoFragment.this.synth;

                    // 透過 synth 發出聲音 //
                    executor.execute(new ValueRunnable<PianoKey>(key) {
                        @Override public void run() {
                            try {
                                PianoKey piano = value;
                                Note note = piano.getNote();
                                // getKeyInfo runs again on the executor thread; a null target or
                                // null synth drops the event with only a log entry.
                                ChannelTarget keyInfo = getKeyInfo(piano);
                                if(synth == null || keyInfo == null){
                                    ErrorLogger.log("PianoFragment onKeyDown(): run() synth=null or channel=null");
                                    return;
                                }

                                int midi = note.getMidi() + preferences2.getTransposeHeight();
                                if( keyInfo instanceof ChannelTarget.BothChannels) {
                                     synth.noteOn(0, midi, pressure, isGlideTransition);
                                     synth.noteOn(1, midi, pressure, isGlideTransition);
                                } else if( keyInfo instanceof ChannelTarget.SingleChannel) {
                                     synth.noteOn(((ChannelTarget.SingleChannel) keyInfo).getChannel(), midi, pressure, isGlideTransition);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ErrorLogger.logException(e);
                            }
                        }
                    });

                    // Set highlight position //
                    ChannelTarget channel = getKeyInfo(key);
                    if (channel instanceof ChannelTarget.BothChannels) {
                        setKeyRangeAnimated(0, key.getNote().getMidi(), true);
                        setKeyRangeAnimated(1, key.getNote().getMidi(), true);
                    } else if (channel instanceof ChannelTarget.SingleChannel) {
                        setKeyRangeAnimated(((ChannelTarget.SingleChannel) channel).getChannel(), key.getNote().getMidi(), true);
                    }
                }

                @Override public void onEnabledChanged(final boolean keyboardEnabled) {
                    // Sustain follows the keyboard's enabled state. Like the key callbacks, this
                    // task uses the synth that was current when the event arrived.
                    final NoteListener synth = AbstractPianoFragment.this.synth;
                    executor.execute(new ValueRunnable<Boolean>(keyboardEnabled) {
                        @Override public void run() {
                            if(synth != null) {
                                synth.setSustain(value);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement PianoFragmentListener, otherwise this cast throws
        // ClassCastException during attach.
        this.host = (PianoFragmentListener)activity;
    }

    /**
     * 設定改變後會呼叫
     *
     * 先儲存目前捲軸位置，在 setNumberOfWhiteKeysVisible() 之後，
     * 等 piano 尺寸改變的 callback 再還原捲軸位置
     */
    @Override public void onSettingsChanged(){
        // Only pianos implementing WhiteKeyCountListener react; the restore action is registered
        // before the white-key count changes so the size-change callback caused by that change
        // finds it queued.
        if(piano instanceof WhiteKeyCountListener) {
            saveScrollPosition();
            piano.addAction(new PendingAction(PendingAction.Trigger.ON_SIZE_CHANGED, new Runnable() {
                @Override
                public void run() {
                    AbstractPianoFragment.this.restoreScroll();
                }
            }, false));
            ((WhiteKeyCountListener) piano).setNumberOfWhiteKeysVisible(getWhiteKeyCount());
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Scroll centring is posted to the piano's message queue instead of running inside the
        // configuration callback.
        piano.post(new Runnable() {
            @Override public void run() {
                AbstractPianoFragment.this.scheduleScrollCenter(piano);
            }
        });
    }

    @Override public void onPause() {
        // Only stops sound; the synth object is kept and reused on resume, since only setupSynth2
        // and onDestroy close it.
        if(synth != null) {
            synth.stop();
        }

        // The note-input listener is detached unless the key mapping asks to stay alive; onResume
        // adds it back.
        if(PianoDefaults.keyMapping == null || !PianoDefaults.keyMapping.shouldKeepAlive()) {
            if(PianoDefaults.keyMapping != null) PianoDefaults.keyMapping.removeListener(piano.getNoteInputListener());;
        }

        super.onPause();
    }


    private void scheduleScrollCenter(final TouchPiano piano) {
        // Restoring happens only when the layout has a scroll container or this is a
        // MultiOctaveScrollbarFragment; other layouts skip it.
        if(getView() == null) return;

        // 畫面存在捲軸時，都會來尋回上次的捲動位置 //
        if(((HorizontalScrollChild) getView().findViewById(R.id.pianoScrollViewContainer) != null ||
                this instanceof MultiOctaveScrollbarFragment)
                ) {

            piano.post(new Runnable() {
                @Override public void run() {
                    AbstractPianoFragment.this.restoreScroll();
                }
            });
        }
    }

    /**
     * The value is the fraction of the scroll content width at the viewport centre, as written by
     * saveScrollPosition.
     */
    public float getScrollPercentage() {
        return this.preferences2.getCurrentScrollPercentage();
    }

    public void setScrollPercentage(float scrollValue) {
        this.preferences2.setCurrentScrollPercentage(scrollValue);
    }

    /**
     * Based on the stored percent position in the scrollbar, center the key at
     * that position
     */
    public final void restoreScroll() {
        View scrollView = AbstractPianoFragment.this.getView();
        if (scrollView == null) return;

        HorizontalScrollChild scroller = (HorizontalScrollChild) scrollView.findViewById(R.id.pianoScrollViewContainer);
        // Falls back to the piano itself when the layout has no separate scroll container.
        if(scroller == null && piano instanceof HorizontalScrollChild) {
            scroller = (HorizontalScrollChild) piano;
        }

        float percentage_to_retrieve = getScrollPercentage();
        if(this.piano == null) return;
        final float totalWidthInPixel = scroller.getScrollChildWidth();
        // Example: content 2000 px wide and stored fraction 0.5 give 1000; subtracting half of an
        // 800 px viewport scrolls to 600, which puts the stored point in the centre.
        float justBeforeMiddleOfKey = (int) (totalWidthInPixel * percentage_to_retrieve);

        // 把要置中的 key 置中 //
        justBeforeMiddleOfKey -= scroller.getScrollViewWidth() * 0.5;          // 本來值軸要捲到哪，現在減掉一半螢幕尺寸
        scroller.scrollTo((int)justBeforeMiddleOfKey, 0);

        ScrollBarPiano scrollbar = (ScrollBarPiano)scrollView.findViewById(R.id.scrollbar_piano);
        if(scrollbar != null) {
            scrollbar.setPianoIsReady(true);
        }

        // From the first restore on, every scroll the scroller reports is saved, so the stored
        // fraction follows the user's scrolling.
        if(! scrollCentered) {
            scrollCentered = true;
            scroller.addScrollListener(new ScrollListener() {
                @Override public void onScrolled() {
                    AbstractPianoFragment.this.saveScrollPosition();
                }
            });
        }
    }

    /**
     * 每次捲動放開時就會儲存目前捲軸捲到哪
     */
    public final void saveScrollPosition(){
        View scrollView = AbstractPianoFragment.this.getView();
        if (scrollView == null) return;

        HorizontalScrollChild scroller = (HorizontalScrollChild) scrollView.findViewById(R.id.pianoScrollViewContainer);
        if(scroller == null && piano instanceof HorizontalScrollChild) {
            scroller = (HorizontalScrollChild) piano;
        }

        if(scroller != null) {
            int scrollX = scroller.getActualScrollX();
            // Inverse of restoreScroll: scrollX 600 with an 800 px viewport gives centre 1000, and
            // 2000 px of content gives a stored fraction of 0.5.
            float center = (float) (scrollX + scroller.getScrollViewWidth() * 0.5);
            float centerPercentage = center / scroller.getScrollChildWidth();
            String debugstring = String.format("scrollx:%d centerPercentage:%f%%", scrollX, centerPercentage);
            // Zero-width content with a zero centre gives 0/0, which is NaN and is not stored, so
            // the last valid fraction stays.
            if(Float.isNaN(centerPercentage)) return;
            setScrollPercentage(centerPercentage);
        }
    }

    @Override public void onResume() {
        super.onResume();
        // Reattaches what onPause detached and reapplies the mute preference, which may have
        // changed while paused.
        scheduleScrollCenter(piano);
        if(PianoDefaults.keyMapping != null) PianoDefaults.keyMapping.addListener(piano.getNoteInputListener());

        if(synth != null){
            synth.setSilent(preferences2.isMuted());
        }
    }

    protected void setupSynth2(){
        ErrorLogger.log("PianoFragment  setupSynth()");

        // The synth is built from every note between the two banks as produced by
        // NoteInterpolator.
        ArrayList<Note> rangeNoteUnits2TreeSet = NoteInterpolator.interpolate(
                primaryBank, secondaryBank);

        // An existing synth is stopped, closed and has its input listener detached before the
        // replacement is built.
        if(synth != null) {
            synth.stop();
            synth.close();
            if(PianoDefaults.keyMapping != null) {
                PianoDefaults.keyMapping.removeListener(piano.getNoteInputListener());
            }
            synth = null;
        }


        preferences2.isAutoSustainEnabled();

        Context context = getContext();
        // Without a context, for example when the fragment is not attached, synth stays null and
        // no dialog is shown.
        if(context == null) return;

        synth = SynthFactory.createSynthSafe(
                context, rangeNoteUnits2TreeSet, new int[] { lowKey, highKey }, samplerSettings);

        // Creation failure shows a dialog that cannot be cancelled and whose only button finishes
        // the activity; the message depends on whether the native library is available.
        if(synth == null){
            String reason;
            if(!PelroFen.isNativeAvailable()) {
                reason = String.format(getString(R.string.failed_loading_native_libs), Build.CPU_ABI) + "\n\n"
                        + String.format(getString(R.string.download_correct_version), Build.CPU_ABI);
            } else {
                reason = getString(R.string.failed_loading_sampler) + " " + getString(R.string.error_reported) + " "
                        + getString(R.string.try_reinstalling);
            }
            new AlertDialog.Builder(getContext()).
                    setTitle(R.string.error).
                    setMessage(reason).setCancelable(false).
                    setPositiveButton(R.string.exit, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) { AbstractPianoFragment.this.getActivity().finish(); }
            }).show();
        } else {
            // The delegate forwards synth callbacks to the host: noteOn becomes onKeyRangeChanged,
            // playSample becomes onKeyTouched, setSustain becomes onPerKeyboardChanged, and
            // releaseAll does nothing.
            synth.setDelegate(new SynthBase() {
                @Override public void noteOn(int channel, int midi) {
                    if (AbstractPianoFragment.this.host != null) {
                        AbstractPianoFragment.this.host.onKeyRangeChanged(channel, midi);
                    }
                }

                @Override public void playSample(int channel, int midi, float volume, boolean manualSustain) {
                    if (AbstractPianoFragment.this.host != null) {
                        AbstractPianoFragment.this.host.onKeyTouched(channel, midi, volume, manualSustain);
                    }
                }

                @Override public void setSustain(boolean sustain){
                    if (AbstractPianoFragment.this.host != null) {
                        AbstractPianoFragment.this.host.onPerKeyboardChanged(sustain);
                    }
                }

                @Override public void releaseAll(){
                }
            });


            if(PianoDefaults.keyMapping != null) PianoDefaults.keyMapping.addListener(piano.getNoteInputListener());

            if(synth != null) {
                synth.setSilent(preferences2.isMuted());
            }
        }
    }

    @Override
    public void onDestroy() {
        // shutdown lets tasks already queued run but rejects new ones.
        if(executor != null){
            executor.shutdown();
        }

        if(synth != null) {
            synth.stop();
            synth.close();
            if(PianoDefaults.keyMapping != null) PianoDefaults.keyMapping.removeListener(piano.getNoteInputListener());
        }
        super.onDestroy();
    }

    // <MPFragmentProtocol>
    @Override public final int getOctave() { return piano != null ? piano.getNumberOfKeys() : 0;  }
    /**
     * The key listener calls setKeyRangeAnimated for every press and move, so highlighting only
     * appears where a subclass overrides this empty body.
     */
    @Override public void setKeyRangeAnimated(int i, int midi, boolean fromGlide) {}
    @Override public void refresh() {}
    @Override public void resetKeys() {}
}
