// Stand-in for the USB MIDI driver library jp.kshoji.driver.midi, served by no registry: the MIDI
// output of one USB device (this stand-in opens none).
package jp.kshoji.driver.midi.a;

public final class c_2 {
}
