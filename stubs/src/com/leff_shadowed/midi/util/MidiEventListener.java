// Stand-in for com.leff_shadowed.midi (no registry serves it): receives MidiProcessor's playback.
package com.leff_shadowed.midi.util;

import com.leff_shadowed.midi.event.MidiEvent;

public interface MidiEventListener {
    void onStart(boolean fromBeginning);

    void onEvent(MidiEvent event, long ms);

    void onStop(boolean finished);
}
