/*
 * Immutable pairing of a display label with a transposition value, as built by
 * TransposeLabelAdapter; equality and hashing cover both fields.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import kotlin.jvm.internal.Intrinsics;

public final class TransposeLabel {
    private final CharSequence label;
    private final int value;

    public TransposeLabel(CharSequence charSequence, int i) {
        this.label = charSequence;
        this.value = i;
    }

    public final CharSequence getLabel() {
        return this.label;
    }

    public final int getValue() {
        return this.value;
    }

    /**
     * Returns the same number as getValue.
     */
    public final int getOffset() {
        return this.value;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransposeLabel)) {
            return false;
        }
        TransposeLabel transposeLabel = (TransposeLabel) obj;
        // Intrinsics.areEqual compares with equals and treats two null labels as equal.
        if (!Intrinsics.areEqual(this.label, transposeLabel.label)) {
            return false;
        }
        return this.value == transposeLabel.value;
    }

    @Override
    public final int hashCode() {
        // Example: a label hashing to 10 with value -3 gives 10 * 31 - 3 = 307.
        return (this.label.hashCode() * 31) + this.value;
    }

    @Override
    public final String toString() {
        CharSequence charSequence = this.label;
        int i = this.value;
        return "TransposeLabel(label=" + charSequence + ", value=" + i + ")";
    }
}
