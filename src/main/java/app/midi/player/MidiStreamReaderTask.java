package app.midi.player;

import java.util.Date;

import app.midi.synth.SynthBase;

final class MidiStreamReaderTask implements Runnable {

    private MidiStreamReader reader;

    MidiStreamReaderTask (MidiStreamReader reader) {
        this.reader = reader;
    }

    @Override public final void run() {
        try {
        byte[] int4     = new byte[4];
        reader.input.read(int4, 0, 4);
        String chunkType = new String(int4);
        int    length    = reader.input.readInt();
        int    format    = reader.input.readInt();
        reader.format = reader.input.readShort();
        reader.input.read(int4, 0, 4);
        String trackType = new String(int4);
        int    trackLen  = reader.input.readInt() - 4;

        // Start and last times are both set to the wall clock when playback begins.
        reader.lastTimeMs = reader.startTimeMs = new Date().getTime();


        // Only a single track body is read.
        byte status = 0;
        while (reader.bytesRead < trackLen) {
            boolean ended = reader.ended;
            int bytesBefore = reader.bytesRead;

            int delta = 0;

            // TODO: Compute quarter note length from MIDI header divisions

            // Variable-length delta time, at most 4 bytes
            for (int i = 0; i < 4; i++) {
                reader.bytesRead ++;
                byte _byte = reader.input.readByte(); // Modulus 128 then sleep this
                // Each byte adds its low 7 bits, and a clear high bit ends the value. For example,
                // 0x81 0x00 gives 128.
                delta = (delta << 7) + (_byte & 127);

                if ((_byte & 0x80) == 0) break;
            }

            try {
                // The raw delta is slept as milliseconds, without any tick conversion.
                Thread.sleep(delta);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Read the command
            byte cmd = 0;
            reader.bytesRead ++;
            // read returns 0–255, and the byte cast turns 0x90 into -112, which matches the checks
            // below.
            cmd = (byte) reader.input.read(); // Maybe this isn't signed?

            // A data byte here means running status: it is the first data byte of the last command.
            int first = -1;
            if ((cmd & 0x80) == 0 && status != 0) { first = cmd; cmd = status; }
            else if ((cmd & 0xF0) != 0xF0) status = cmd;

            // Switch the command
            if (cmd == -64) { // program change (0xC0)
                // The program byte is read to keep the stream aligned but is not sent to the sink.
                int program = first;
                if (program < 0) { reader.bytesRead ++; program = reader.input.read(); }

                SynthBase sink = reader.sink;
            } else if (cmd == -112 || cmd == -128) { // note on (0x90) or note off (0x80)
                byte _byte;
                int  noteValue   = first;
                if (noteValue < 0) { reader.bytesRead ++; noteValue = reader.input.read(); }
                reader.bytesRead ++;
                _byte    = reader.input.readByte();

                SynthBase sink = reader.sink;
                if (sink != null) {
                    // Velocity is divided by 128, so 64 gives 0.5.
                    if (cmd == -112) sink.playSample((int) 0, (int) noteValue, (float) _byte / 128f, true);
                    else             sink.noteOn(0, (int) noteValue);
                }
            } else if ((cmd & 0xF0) == 0xF0) { // meta (0xFF) or sysex (0xF0, 0xF7)
                if (cmd == -1) { reader.bytesRead ++; reader.input.readByte(); }
                int len = 0;
                byte b;
                do { reader.bytesRead ++; b = reader.input.readByte(); len = (len << 7) + (b & 127); } while ((b & 0x80) != 0);
                for (int i = 0; i < len; i++) { reader.bytesRead ++; reader.input.readByte(); }
            } else { // other channel messages: 0xC0-0xDF take one data byte, the rest two
                int n = ((cmd & 0xE0) == 0xC0) ? 1 : 2;
                if (first >= 0) n--;
                for (int i = 0; i < n; i++) { reader.bytesRead ++; reader.input.readByte(); }
            }
        }
            int bytesBefore = reader.bytesRead;
            // Runs once the track body is used up. Any exception, including end of stream, ends
            // the task and is reported, and the sink is released there.
            reader.sink.releaseAll();
        } catch(Exception e) {
            e.printStackTrace();
            if (reader.sink != null) reader.sink.releaseAll();
        }
    }
}
