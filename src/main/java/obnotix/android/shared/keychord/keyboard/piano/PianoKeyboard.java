/*
 * Adds no members, so it behaves exactly as ResumeFlows.
 */
package obnotix.android.shared.keychord.keyboard.piano;

import obnotix.android.shared.minipiano.flows.ResumeFlows;

public final class PianoKeyboard extends ResumeFlows {
}
