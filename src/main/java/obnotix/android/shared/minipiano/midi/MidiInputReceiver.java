/*
 * Turns raw MIDI bytes from the Android MIDI framework into NoteListener calls. onSend copies its
 * slice of the message, then parses events one after another from a stream over that copy. It
 * dispatches note-on, note-off and sustain-pedal controller events until the stream is empty or
 * parsing fails, and skips other event types. Velocity scaling follows the shared key-mapping
 * setting and auto-sustain follows the app preferences, both read for each note.
 */
package obnotix.android.shared.minipiano.midi;

import android.media.midi.MidiReceiver;

import com.leff_shadowed.midi.event.Controller;
import com.leff_shadowed.midi.event.MidiEvent;
import com.leff_shadowed.midi.event.NoteOff;
import com.leff_shadowed.midi.event.NoteOn;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.koin.java.KoinJavaComponent;

import app.synth.NoteListener;

import obnotix.android.shared.minipiano.PianoDefaults;
import obnotix.android.shared.minipiano.preferences.AppPreferences;
import obnotix.android.shared.region.ErrorLogger;

public final class MidiInputReceiver extends MidiReceiver {

    /**
     * Resolved from Koin when the receiver is constructed, so Koin must already be started at that
     * point.
     */
    private final AppPreferences preferences = KoinJavaComponent.get(AppPreferences.class);

    private NoteListener listener;

    public MidiInputReceiver(NoteListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSend(byte[] msg, int offset, int count, long timestamp) throws IOException {

        // The framework passes a buffer with an offset, so only bytes offset to offset+count-1
        // belong to this message; copying them lets the parser start at position zero.
        byte[] buffer = new byte[count];
        for (int i = 0; i < count; ++i) {
            buffer[i] = msg[offset + i];
        }

        ByteArrayInputStream in = new ByteArrayInputStream(buffer);
        MidiEvent event;
        try {
            event = MidiEvent.parseEvent(0, 0, in);
        } catch (Exception e) {
            ErrorLogger.log(e);
            event = null;
        }

        // Reads the events of the message one after the other
        while (event != null) {

            // Exact class comparison, so subclasses of these event types fall through and are
            // ignored.
            if (event.getClass() == NoteOn.class) {

                NoteOn noteOn = (NoteOn) event;

                // Special case of velocity is 0, means off
                if (noteOn.getVelocity() == 0) {
                    listener.noteOff(noteOn.getChannel(), noteOn.getNoteValue());
                } else {

                    float velocity;

                    // If velocity sensitive keyboard, then
                    // get the velocity from the message
                    if (PianoDefaults.keyMapping.isVelocityEnabled()) {
                        // Maps the 0–127 MIDI range to 0–1; for example, velocity 100 gives
                        // 100/127 ≈ 0.787.
                        velocity = ((float)noteOn.getVelocity()) / 127.0F;
                    }
                    else {
                        // otherwise set a fix value
                        velocity = 1;
                    }

                    // do the note on glory
                    listener.noteOn(noteOn.getChannel(),
                            noteOn.getNoteValue(),
                            velocity,
                            preferences.isAutoSustainEnabledForMidi());
                }
            } else if (event.getClass() == NoteOff.class) {
                NoteOff noteOff = (NoteOff) event;
                listener.noteOff(noteOff.getChannel(), noteOff.getNoteValue());
            } else if (event.getClass() == Controller.class) {
                Controller controller = (Controller) event;
                // 64 is the sustain pedal controller
                if (controller.getControllerType() == 64) {
                    // Pedal values 64–127 mean down and 0–63 mean up; for example, 127 turns
                    // sustain on and 0 turns it off.
                    boolean status = controller.getValue() >= 64;
                    listener.setSustain(status);
                }
            }

            // Parsing continues while bytes remain; a parse error ends the loop, and any events
            // after it in this message are dropped.
            if (in.available() > 0) {
                try {
                    event = MidiEvent.parseEvent(0, 0, in);
                } catch (Exception e) {
                    e.printStackTrace();
                    event = null;
                }
            } else {
                event = null;
            }
        }
    }

}
