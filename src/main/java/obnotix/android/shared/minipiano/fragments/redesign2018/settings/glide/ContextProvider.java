/*
 * Zero-argument function that resolves an Android Context through Koin when invoked, so it can be
 * wrapped in a lazy that waits until first use. It takes the Koin scope from the component it was
 * given and passes the stored qualifier and parameter supplier to the lookup unchanged.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.glide;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class ContextProvider extends Lambda<Context> implements Function0<Context> {
    private KoinComponent component;
    private Qualifier qualifier;
    private Function0 parameters;

    @Override
    public final Context invoke() {
        Scope scope;
        // A component that owns a scope resolves from that scope, and any other component falls
        // back to the root scope of its Koin instance.
        if (this.component instanceof KoinScopeComponent) {
            scope = ((KoinScopeComponent) this.component).getScope();
        }
        else {
            scope = this.component.getKoin().getScopeRegistry().getRootScope();
        }
        return (Context) scope.get(Reflection.getOrCreateKotlinClass(Context.class), this.qualifier, this.parameters);
    }

    public ContextProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
