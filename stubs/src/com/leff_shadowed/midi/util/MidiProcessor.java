// Stand-in for com.leff_shadowed.midi (no registry serves it): plays a MidiFile's events in real
// time on its own thread, following tempo changes, to the listeners registered for their class.
package com.leff_shadowed.midi.util;

import com.leff_shadowed.midi.MidiFile;
import com.leff_shadowed.midi.MidiTrack;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.meta.Tempo;

import java.util.ArrayList;
import java.util.Collections;

public class MidiProcessor {
    private final int mResolution;
    private final ArrayList<MidiEvent> mEvents = new ArrayList<MidiEvent>();
    private final ArrayList<MidiEventListener> mListeners = new ArrayList<MidiEventListener>();
    private final ArrayList<Class<? extends MidiEvent>> mClasses = new ArrayList<Class<? extends MidiEvent>>();

    private volatile Thread mThread;
    private int mIndex;
    private long mTick;
    private double mMs;
    private int mMpqn;

    public MidiProcessor(MidiFile file) {
        mResolution = file.getResolution();
        for (MidiTrack track : file.getTracks()) mEvents.addAll(track.getEvents());
        Collections.sort(mEvents);
        reset();
    }

    public synchronized void registerEventListener(MidiEventListener listener, Class<? extends MidiEvent> eventClass) {
        mListeners.add(listener);
        mClasses.add(eventClass);
    }

    /** Plays on from where stop left off. */
    public synchronized void start() {
        if (mThread != null) return;
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                play(Thread.currentThread());
            }
        }, "MidiProcessor");
        mThread = thread;
        thread.start();
    }

    /** Pauses; no onStop is sent. */
    public synchronized void stop() {
        Thread thread = mThread;
        mThread = null;
        if (thread != null) thread.interrupt();
    }

    /** Stops and rewinds to the first event at the default tempo. */
    public synchronized void reset() {
        stop();
        mIndex = 0;
        mTick = 0;
        mMs = 0;
        mMpqn = 500000;
    }

    private void play(Thread self) {
        for (MidiEventListener listener : listeners()) listener.onStart(mIndex == 0);
        long startNanos = System.nanoTime() - (long) (mMs * 1e6);
        while (mThread == self && mIndex < mEvents.size()) {
            MidiEvent event = mEvents.get(mIndex);
            double eventMs = mMs + (event.getTick() - mTick) * (double) mMpqn / mResolution / 1000.0;
            long waitNanos = startNanos + (long) (eventMs * 1e6) - System.nanoTime();
            if (waitNanos > 0) {
                try {
                    Thread.sleep(waitNanos / 1000000, (int) (waitNanos % 1000000));
                } catch (InterruptedException e) {
                    return;
                }
                continue;
            }
            synchronized (this) {
                if (mThread != self) return;
                mIndex++;
                mTick = event.getTick();
                mMs = eventMs;
                if (event instanceof Tempo) mMpqn = ((Tempo) event).getMpqn();
            }
            for (int i = 0; i < mListeners.size(); i++) {
                if (mClasses.get(i).isInstance(event)) mListeners.get(i).onEvent(event, (long) eventMs);
            }
        }
        synchronized (this) {
            if (mThread != self) return;
            mThread = null;
        }
        for (MidiEventListener listener : listeners()) listener.onStop(true);
    }

    private synchronized ArrayList<MidiEventListener> listeners() {
        return new ArrayList<MidiEventListener>(mListeners);
    }
}
