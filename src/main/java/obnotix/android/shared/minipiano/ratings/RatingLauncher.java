/*
 * Launches the first rating manager that reports itself available for an activity. The constructor
 * pulls StoreRatingManagersConfig from Koin through a lazy ConfigLookup and keeps its manager
 * list, whose order sets priority. hasEligibleManager tells whether any manager is available.
 * launch runs the first available manager and returns Unit or the coroutine suspension marker.
 */
package obnotix.android.shared.minipiano.ratings;

import android.app.Activity;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.mp.KoinPlatformTools;

public final class RatingLauncher implements KoinComponent
{
    private final Lazy<StoreRatingManagersConfig> configLazy;
    private final Activity activity;
    private final List<RatingManager> ratingManagers;
    
    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin((KoinComponent)this);
    }
    
    public final boolean hasEligibleManager() {
        final Iterable<RatingManager> iterable = this.ratingManagers;
        int count = 0;
        counting: {
            // An empty collection skips iteration and counts 0, so the method returns false.
            if (iterable instanceof Collection && ((Collection)iterable).isEmpty()) {
                count = 0;
            }
            else {
                final Iterator<RatingManager> iterator = iterable.iterator();
                int runningCount = 0;
                while (true) {
                    count = runningCount;
                    if (!iterator.hasNext()) {
                        break counting;
                    }
                    // Every manager's isAvailable is called; counting does not stop at the first
                    // hit. If two of three managers are available, the count is 2 and the method
                    // returns true. The count goes negative only after int overflow, which ends in
                    // the ArithmeticException.
                    if (iterator.next().isAvailable(this.activity) && ++runningCount < 0) {
                        break;
                    }
                }
                throw new ArithmeticException("Count overflow has happened.");
            }
        }
        return count > 0;
    }
    
    public final Object launch() {
        final Iterator<RatingManager> iterator = this.ratingManagers.iterator();
        RatingManager ratingManager;
        while (true) {
            final boolean hasNext = iterator.hasNext();
            // The variable is reset on every pass, so it is left null when the list runs out
            // without an available manager.
            ratingManager = null;
            if (!hasNext) {
                break;
            }
            final RatingManager next = iterator.next();
            if (!next.isAvailable(this.activity)) {
                continue;
            }
            ratingManager = next;
            break;
        }
        // With no available manager nothing is launched and Unit is returned.
        if (ratingManager == null) {
            return Unit.INSTANCE;
        }
        // Any result other than the suspension marker is dropped and reported as Unit.
        final Object launch = ratingManager.launch(this.activity);
        // Passes a suspension of the chosen manager on to the caller.
        if (launch == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return launch;
        }
        return Unit.INSTANCE;
    }
    
    public RatingLauncher(final Activity activity) {
        this.activity = activity;
        this.configLazy = LazyKt.lazy(KoinPlatformTools.INSTANCE.defaultLazyMode(), (Function0<? extends StoreRatingManagersConfig>)new ConfigLookup((KoinComponent)this, null, null));
        // getValue runs the Koin lookup right here, so a missing config definition makes
        // construction fail instead of the first launch.
        this.ratingManagers = this.configLazy.getValue().getSortedRatingManagers();
    }
}
