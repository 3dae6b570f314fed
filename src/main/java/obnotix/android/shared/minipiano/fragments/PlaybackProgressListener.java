/*
 * Mirrors played notes on a TouchPiano. Each note on presses the key that getKeyByIndex finds for
 * the track and MIDI note, and each note off releases it. A chord is handled as one note on per
 * note. Stop and finish release every key. Volume, the sustain flag and the pedal are ignored, and
 * every method does nothing when no piano was given.
 */
package obnotix.android.shared.minipiano.fragments;

import java.util.ArrayList;

import app.midi.synth.SynthBase;
import app.synth.NoteListener;
import obnotix.android.shared.visualpiano.implementations.pianos.TouchPiano;

/**
 * Shows the notes of a playback on the piano: a key is held down from its note on to its note off.
 */
final class PlaybackProgressListener implements NoteListener {
	private final PianoFragmentActivity activity;
	private final TouchPiano piano;

	PlaybackProgressListener(PianoFragmentActivity activity, TouchPiano piano) {
		this.activity = activity;
		this.piano = piano;
	}

	@Override
	public void noteOn(int trackId, int midiNote, float volume, boolean sustain) {
		if (piano != null) {
			// The trackId is used both to find the key and to set its state. postInvalidate, which
			// Android allows from any thread, only schedules the redraw.
			piano.setKeyState(trackId, piano.getKeyByIndex(trackId, midiNote), true);
			piano.postInvalidate();
		}
	}

	@Override
	public void noteOnChord(int trackId, ArrayList<Integer> notes, float volume, boolean sustain) {
		for (int note : notes) {
			noteOn(trackId, note, volume, sustain);
		}
	}

	@Override
	public void noteOff(int trackId, int midiNote) {
		if (piano != null) {
			piano.setKeyState(trackId, piano.getKeyByIndex(trackId, midiNote), false);
			piano.postInvalidate();
		}
	}

	@Override
	public void finish() {
		// Ending a playback is treated like a stop: every held key is released.
		stop();
	}

	@Override
	public void stop() {
		// Guards against a piano without a key container as well as a missing piano, since
		// releaseAll goes through the container.
		if (piano != null && piano.getKeyContainer() != null) {
			piano.getKeyContainer().releaseAll();
			piano.postInvalidate();
		}
	}

	@Override
	public void setSustain(boolean on) {
	}

	@Override
	public void setDelegate(SynthBase delegate) {
	}

	@Override
	public void close() {
	}

	@Override
	public void setSilent(boolean silent) {
	}
}
