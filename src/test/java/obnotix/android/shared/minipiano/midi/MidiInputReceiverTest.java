/*
 * Feeds raw MIDI bytes to MidiInputReceiver and records, as text, what it passes to a
 * NoteListener. setUp installs a MidiDeviceManager with no devices as PianoDefaults.keyMapping,
 * whose velocity switch one test turns off. It also adds a listener that appends "on", "off" and
 * "sustain" entries to calls. send() clears calls, delivers the bytes from an offset and returns
 * the text, so each assertion sees one message's effects only.
 */
package obnotix.android.shared.minipiano.midi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.midi.synth.SynthBase;
import app.synth.NoteListener;
import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.devices.MidiDeviceManager;
import obnotix.android.shared.minipiano.preferences.AppPreferences;

@RunWith(RobolectricTestRunner.class)
public class MidiInputReceiverTest {
    private final StringBuilder calls = new StringBuilder();
    private MidiInputReceiver receiver;

    @Before
    public void setUp() {
        PianoDefaults.keyMapping = new MidiDeviceManager(RuntimeEnvironment.getApplication(), Collections.emptyList());
        receiver = new MidiInputReceiver(new NoteListener() {
            @Override public void noteOn(int track, int note, float velocity, boolean autoSustain) {
                calls.append("on ").append(track).append(' ').append(note).append(' ').append(velocity).append(' ').append(autoSustain).append("; ");
            }
            @Override public void noteOff(int track, int note) {
                calls.append("off ").append(track).append(' ').append(note).append("; ");
            }
            @Override public void setSustain(boolean on) {
                calls.append("sustain ").append(on).append("; ");
            }
            // Chord, lifecycle, delegate and silence calls are not under test and record nothing.
            @Override public void noteOnChord(int track, ArrayList<Integer> notes, float volume, boolean isWhite) {}
            @Override public void finish() {}
            @Override public void stop() {}
            @Override public void setDelegate(SynthBase delegate) {}
            @Override public void close() {}
            @Override public void setSilent(boolean silent) {}
        });
    }

    private String send(int offset, int... bytes) throws Exception {
        byte[] message = new byte[bytes.length];
        // Values above 127 such as 0x90 become negative bytes on narrowing, as they are in a real
        // MIDI buffer.
        for (int i = 0; i < bytes.length; i++) message[i] = (byte) bytes[i];
        calls.setLength(0);
        // The length counts only bytes from offset on, so the window ends at the array's end.
        receiver.send(message, offset, bytes.length - offset);
        return calls.toString();
    }

    @Test
    public void notesPlayWithTheirVelocityAndAZeroVelocityNoteOnEndsTheNote() throws Exception {
        // The status byte's low nibble is the channel, reported as the track, so 0x91 is note-on
        // for track 1. Velocity becomes v / 127: 127 gives 1.0 and 64 gives about 0.503937.
        assertEquals("on 1 60 1.0 false; ", send(0, 0x91, 60, 127));
        assertEquals("on 0 62 0.503937 false; ", send(0, 0x90, 62, 64));
        assertEquals("off 1 60; ", send(0, 0x81, 60, 64));
        // A note-on with velocity 0 ends the note, as the MIDI standard allows.
        assertEquals("off 0 62; ", send(0, 0x90, 62, 0));
    }

    @Test
    public void withVelocityOffEveryNotePlaysAtFullVelocityAndAutoSustainFollowsItsSetting() throws Exception {
        // With velocity off, velocity 10 still plays at 1.0, and autoSustain follows the stored
        // MIDI auto-sustain preference.
        PianoDefaults.keyMapping.setVelocityEnabled(false);
        KoinJavaComponent.<AppPreferences>get(AppPreferences.class).setAutoSustainEnabledForMidi(true);
        assertEquals("on 0 60 1.0 true; ", send(0, 0x90, 60, 10));
    }

    @Test
    public void onlyTheSustainPedalOfTheControllersActsFromValue64Up() throws Exception {
        // Controller 64 is the sustain pedal: values 64..127 press it and 0..63 release it.
        // Controller 7 and a program change (0xC0) produce no call.
        assertEquals("sustain true; ", send(0, 0xB0, 64, 64));
        assertEquals("sustain false; ", send(0, 0xB0, 64, 63));
        assertEquals("", send(0, 0xB0, 7, 100));
        assertEquals("", send(0, 0xC0, 5));
    }

    @Test
    public void aMessageIsReadFromItsOffsetEventByEventUpToABrokenEvent() throws Exception {
        // Offset 2 skips the stray 0x90, 61. Note-on 60, note-off 60 and pedal down are then read
        // in turn. The trailing 0x90, 62 lacks its velocity byte, so reading stops with no further
        // call.
        assertEquals("on 0 60 1.0 false; off 0 60; sustain true; ",
                send(2, 0x90, 61, 0x90, 60, 127, 0x80, 60, 0, 0xB0, 64, 127, 0x90, 62));
    }
}
