/*
 * Builds a one-track MIDI file in memory, note by note, and writes it out with header and
 * end-of-track. Calls append events to the buffer; writeTo then wraps that buffer with the file
 * and track headers. The pending delta ticks carry the length of rests forward to the next note,
 * so the order of calls sets the timing.
 */
package app.midi.synth;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class MidiWriter {
    /**
     * Ticks waiting to be placed before the next event; grows with rests and resets after each
     * note.
     */
    private int deltaTicks = 0;
    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    private int noteC3 = 48;
    private int noteD3 = 50;
    private int noteE3 = 52;
    private int noteF3 = 53;
    private int noteG3 = 55;
    private int noteA3 = 57;
    private int noteB3 = 59;
    private int noteC4 = 60;
    private int noteD4 = 62;
    private int noteE4 = 64;
    private int noteF4 = 65;
    private int noteG4 = 67;
    private int noteA4 = 69;
    private int noteB4 = 71;
    private int noteC5 = 72;
    private int noteD5 = 74;
    private int noteE5 = 76;
    private int noteF5 = 77;
    private int noteG5 = 79;
    private int noteA5 = 81;
    private int noteB5 = 83;
    private int noteC6 = 84;
    private int program = 0;
    /**
     * Status bytes are for channel 0, since each adds 0 to its command value.
     */
    private byte noteOnStatus = (byte) (144 + 0);
    private byte noteOffStatus = (byte) (128 + 0);
    private byte velocity = (byte) 90;
    private int ticksPerQuarter = 480;
    private byte programChangeStatus = (byte) (192 + 0);
    private int ticksPerBeat = 480;

    {
        buffer.reset();
    }

    public final void writeTo(FileOutputStream fileOutputStream) throws IOException {
        DataOutputStream dataOutputStream = new DataOutputStream(fileOutputStream);
        dataOutputStream.writeBytes("MThd");
        // Header length 6, then a four-byte 1 that fills the format field with 0 and the track
        // count with 1.
        dataOutputStream.writeInt(6);
        dataOutputStream.writeInt(1);
        dataOutputStream.writeShort(ticksPerBeat);
        dataOutputStream.writeBytes("MTrk");
        // Adds 4 because the end-of-track event written after the buffer belongs to the track
        // length too.
        dataOutputStream.writeInt(buffer.size() + 4);
        dataOutputStream.write(buffer.toByteArray());
        // End-of-track meta event
        dataOutputStream.writeInt(16723712);
        // Closing the wrapper also closes the caller's file stream.
        dataOutputStream.close();
    }

    public final void programChange(int i) {
        // Program change uses zero delta, so it sounds at the current time, before any pending
        // rest is applied.
        writeVariableLength(0);
        buffer.write(programChangeStatus);
        buffer.write((byte) i);
    }

    public final void addNote(int i) {
        // 480 * 1/4 * 2 = 240 ticks, an eighth note at 480 ticks per quarter; every note and rest
        // has this fixed length.
        int i2 = (int) ((ticksPerQuarter * (1.0d / 4.0d)) * 2.0d);
        // Note 0 is a rest: only the delay grows
        if (i == 0) {
            deltaTicks += i2;
            return;
        }
        // The pending delta comes first so rests placed before this note delay its start.
        writeVariableLength(deltaTicks);
        buffer.write(noteOnStatus);
        ByteArrayOutputStream byteArrayOutputStream = buffer;
        byte b = (byte) i;
        byteArrayOutputStream.write(b);
        byteArrayOutputStream.write(velocity);
        // Note-off follows 240 ticks after its note-on, and its velocity is the same byte.
        writeVariableLength(i2);
        buffer.write(noteOffStatus);
        buffer.write(b);
        buffer.write(velocity);
        deltaTicks = 0;
    }

    public final void setMaxVelocity() {
        // Only notes added after this call use velocity 127.
        velocity = Byte.MAX_VALUE;
    }

    /**
     * Writes a MIDI variable-length number: 7-bit groups, high group first, with bit 128 set on
     * every byte but the last. For 240: 240 / 128 = 1 gives byte 129, then 240 % 128 = 112 is
     * written plain.
     */
    private final void writeVariableLength(int i) {
        if (i >= 2097152) {
            buffer.write((byte) ((i / 2097152) + 128));
            i %= 2097152;
        }
        if (i >= 16384) {
            buffer.write((byte) ((i / 16384) + 128));
            i %= 16384;
        }
        if (i >= 128) {
            buffer.write((byte) ((i / 128) + 128));
            i %= 128;
        }
        buffer.write((byte) i);
    }
}
