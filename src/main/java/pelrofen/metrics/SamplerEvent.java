package pelrofen.metrics;

/**
 * One timed score entry: a time in ms and four values (channel, type, note or pedal value,
 * velocity), in the order MetricsLog flattens them.
 */
public final class SamplerEvent {
    private final long time, firstValue, secondValue, thirdValue, fourthValue;

    public SamplerEvent(long time, long firstValue, long secondValue, long thirdValue, long fourthValue) {
        this.time = time;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
        this.fourthValue = fourthValue;
    }

    public final long getTime() {
        return time;
    }

    public final long getFirstValue() {
        return firstValue;
    }

    public final long getSecondValue() {
        return secondValue;
    }

    public final long getThirdValue() {
        return thirdValue;
    }

    public final long getFourthValue() {
        return fourthValue;
    }
}
