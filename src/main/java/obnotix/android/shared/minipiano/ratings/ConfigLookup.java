/*
 * A zero-argument Kotlin function that, each time it is invoked, resolves a
 * StoreRatingManagersConfig from Koin for the given component, qualifier and parameters.
 * RatingLauncher wraps it in a lazy, so the lookup runs when getValue is first called.
 */
package obnotix.android.shared.minipiano.ratings;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class ConfigLookup extends Lambda implements Function0
{
    private Qualifier qualifier;
    private Function0 parameters;
    private KoinComponent component;
    
    public final Object invoke() {
        // Scoped components resolve from their own scope, others from the root scope.
        Scope scope;
        if (this.component instanceof KoinScopeComponent) {
            scope = ((KoinScopeComponent)this.component).getScope();
        }
        else {
            scope = this.component.getKoin().getScopeRegistry().getRootScope();
        }
        // Koin keys its definitions by KClass, so the Java class is converted through Reflection.
        // RatingLauncher passes a null qualifier and null parameters, which ask for the
        // unqualified definition with no arguments.
        return scope.get(Reflection.getOrCreateKotlinClass(StoreRatingManagersConfig.class), this.qualifier, this.parameters);
    }
    
    public ConfigLookup(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
        // The Lambda base is given arity 0 to match Function0.
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
