/*
 * Holds three lists handed to the Amplify feedback library: collectors named for positive
 * feedback, collectors named for negative feedback, and environmental rules. It gives value-style
 * equality, hashing and text over all three.
 */
package obnotix.android.shared.minipiano.ratings;

import com.github.stkent.amplify.a.c_2;
import com.github.stkent.amplify.c.a.b_2;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class AmplifyFeedbackSettings
{
    private final List<c_2> negativeFeedbackCollectors;
    private final List<b_2> environmentalRules;
    private final List<c_2> positiveFeedbackCollectors;
    
    public final List<c_2> getPositiveFeedbackCollectors() {
        return this.positiveFeedbackCollectors;
    }
    
    public final List<c_2> getNegativeFeedbackCollectors() {
        return this.negativeFeedbackCollectors;
    }
    
    public final List<b_2> getEnvironmentalRules() {
        return this.environmentalRules;
    }
    
    public final boolean equals(final Object o) {
        // Two instances are equal only when all three lists are pairwise equal.
        // Intrinsics.areEqual counts two null lists as equal.
        return this == o || (o instanceof AmplifyFeedbackSettings && Intrinsics.areEqual(this.positiveFeedbackCollectors, ((AmplifyFeedbackSettings)o).positiveFeedbackCollectors) && Intrinsics.areEqual(this.negativeFeedbackCollectors, ((AmplifyFeedbackSettings)o).negativeFeedbackCollectors) && Intrinsics.areEqual(this.environmentalRules, ((AmplifyFeedbackSettings)o).environmentalRules));
    }
    
    public final int hashCode() {
        // The hash is (positive * 31 + negative) * 31 + environmental. For list hashes 1, 2 and 3
        // this gives (31 + 2) * 31 + 3 = 1026. A null list throws NullPointerException here.
        return (this.positiveFeedbackCollectors.hashCode() * 31 + this.negativeFeedbackCollectors.hashCode()) * 31 + this.environmentalRules.hashCode();
    }
    
    public final String toString() {
        return "AmplifyFeedbackSettings(positiveFeedbackCollectors=" + this.positiveFeedbackCollectors + ", negativeFeedbackCollectors=" + this.negativeFeedbackCollectors + ", environmentalRules=" + this.environmentalRules + ")";
    }
    
    /**
     * The lists are stored as passed and are not copied, so later changes by the caller show
     * through the getters.
     */
    public AmplifyFeedbackSettings(final List<? extends c_2> list, final List<? extends c_2> list2, final List<? extends b_2> list3) {
        this.positiveFeedbackCollectors = (List<c_2>)list;
        this.negativeFeedbackCollectors = (List<c_2>)list2;
        this.environmentalRules = (List<b_2>)list3;
    }
}
