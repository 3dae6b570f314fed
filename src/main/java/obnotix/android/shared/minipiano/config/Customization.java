/*
 * Holds feedback settings as a value: an email address, a summary text and an isChina flag.
 * equals, hashCode and toString all use the three fields, so two instances with the same strings
 * and the same flag compare and hash as equal.
 */
package obnotix.android.shared.minipiano.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class Customization {
    private final boolean isChina;
    @NonNull private final String feedbackEmailAddress;
    @NonNull private final String feedbackSummaryText;

    public final boolean isChina() {
        return this.isChina;
    }
    @NonNull
    public final String getFeedbackEmailAddress() {
        return this.feedbackEmailAddress;
    }

    @NonNull
    public final String getFeedbackSummaryText() {
        return this.feedbackSummaryText;
    }


    public final boolean equals(@Nullable Object other) {
        boolean result;
        // The same reference returns true at once. Otherwise every field must match, with the
        // strings compared through Intrinsics.areEqual.
        if (this != other) {
            equal: {
                if (other instanceof Customization) {
                    Customization that = (Customization)other;
                    if (this.isChina == that.isChina && Intrinsics.areEqual(this.feedbackEmailAddress, that.feedbackEmailAddress) && Intrinsics.areEqual(this.feedbackSummaryText, that.feedbackSummaryText)) {
                        break equal;
                    }
                }

                result = false;
                return result;
            }
        }

        result = true;
        return result;
    }


    public final int hashCode() {
        // Combines the fields with the multiplier 31 in declaration order. It uses the same fields
        // that equals compares, so equal instances get the same hash.
        return ((Boolean.hashCode(this.isChina) * 31 + this.feedbackEmailAddress.hashCode()) * 31 + this.feedbackSummaryText.hashCode());
    }


    @NonNull
    public final String toString() {
        return "Customization(isChina=" + this.isChina + ", feedbackEmailAddress=" + this.feedbackEmailAddress + ", feedbackSummaryText=" + this.feedbackSummaryText + ')';
    }

    public Customization(@NonNull String feedbackEmailAddress, @NonNull String feedbackSummaryText) {
        // The only constructor sets isChina to false, so every instance reports false.
        this.isChina = false;
        this.feedbackEmailAddress = feedbackEmailAddress;
        this.feedbackSummaryText = feedbackSummaryText;
    }

}
