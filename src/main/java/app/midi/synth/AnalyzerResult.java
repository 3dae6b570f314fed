/*
 * Immutable value pairing an instrument number with a flag saying whether it came from a
 * sampled-instrument marker or from a program change. Equality, hashing and the text form all use
 * both fields, so results can be compared or deduplicated by value.
 */
package app.midi.synth;

public final class AnalyzerResult {
    private final int instrumentNumber;
    private final boolean samplerSynth;

    public AnalyzerResult(int instrumentNumber, boolean samplerSynth) {
        this.instrumentNumber = instrumentNumber;
        this.samplerSynth = samplerSynth;
    }

    public final int getInstrumentNumber() {
        return instrumentNumber;
    }

    public final boolean getSamplerSynth() {
        return samplerSynth;
    }

    @Override
    public final boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof AnalyzerResult)) return false;
    AnalyzerResult that = (AnalyzerResult) o;
    if (instrumentNumber != that.instrumentNumber) return false;
    if (samplerSynth != that.samplerSynth) return false;
    return true;
}

    @Override
    public final int hashCode() {
    // Standard 31-multiplier combine: for instrument 5 with the flag true, the hash is 31 * 5 +
    // Boolean.hashCode(true).
    int result = instrumentNumber;
    result = 31 * result + Boolean.hashCode(samplerSynth);
    return result;
}

    @Override
    public final String toString() {
    return "AnalyzerResult(instrumentNumber=" + instrumentNumber + ", samplerSynth=" + samplerSynth + ")";
}
}
