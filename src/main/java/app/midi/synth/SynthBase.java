/*
 * Abstract contract for a synthesizer that plays notes, sustain and samples.
 */
package app.midi.synth;

public abstract class SynthBase {
  public abstract void noteOn(int note, int velocity);
  public abstract void releaseAll();
  public abstract void setSustain(boolean sustainOn);
  public abstract void playSample(int sampleId, int note, float duration, boolean deferCall);
}
