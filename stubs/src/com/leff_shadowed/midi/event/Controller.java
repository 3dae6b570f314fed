// Stand-in for com.leff_shadowed.midi (no registry serves it): a control change, e.g. 64 = pedal.
package com.leff_shadowed.midi.event;

public class Controller extends ChannelEvent {
    public Controller(long tick, int channel, int controllerType, int value) {
        super(tick, 0xB, channel, controllerType, value);
    }

    public int getControllerType() {
        return mValue1;
    }

    public int getValue() {
        return mValue2;
    }
}
