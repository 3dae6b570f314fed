/*
 * Immutable pairing of a display label with an integer, compared by value. equals and hashCode use
 * both fields, so two instances with equal text and the same number are interchangeable.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import kotlin.jvm.internal.Intrinsics;

public final class TuningLabel {
    private final CharSequence label;
    private final int value;

    public TuningLabel(CharSequence label, int value) {
        Intrinsics.checkNotNullParameter(label, "");
        this.label = label;
        this.value = value;
    }

    public final CharSequence getLabel() {
        return this.label;
    }

    /**
     * getHertz and getFrequency both return the same stored value.
     */
    public final int getHertz() {
        return this.value;
    }

    public final int getFrequency() {
        return this.value;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof TuningLabel)) {
            return false;
        } else {
            TuningLabel that = (TuningLabel)other;
            if (!Intrinsics.areEqual(this.label, that.label)) {
                return false;
            } else {
                return this.value == that.value;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Computed as the label hash times 31 plus the value; for example, a label hash of 10 and
        // a value of 440 give 750. Like equals, it uses both fields.
        int labelHash = this.label.hashCode();
        return labelHash * 31 + this.value;
    }

    @Override
    public final String toString() {
        CharSequence currentLabel = this.label;
        int currentValue = this.value;
        return "TuningLabel(label=" + currentLabel + ", value=" + currentValue + ")";
    }
}
