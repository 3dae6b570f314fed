/*
 * Koin lazy initializer that resolves the analytics reporter when its Lazy is first read. The
 * owner, qualifier and parameter supplier are stored at construction and passed on unchanged when
 * invoke runs.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import obnotix.android.shared.analytics.AnalyticsReporter;

public final class PlaybackServiceLazy extends Lambda implements Function0 {

    private KoinComponent owner;
    private Qualifier qualifier;
    private Function0 initializer;

    public PlaybackServiceLazy(KoinComponent owner, Qualifier qualifier, Function0 initializer) {
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.initializer = initializer;
    }

    @Override
    public Object invoke() {
        KoinComponent component = this.owner;
        Qualifier componentQualifier = this.qualifier;
        Function0 parameters = this.initializer;
        // A component with its own scope resolves there; any other component falls back to the
        // root scope of its Koin instance.
        Scope scope = component instanceof KoinScopeComponent ? ((KoinScopeComponent) component).getScope() : component.getKoin().getScopeRegistry().getRootScope();
        // With a null qualifier and null parameters, as the tracker passes, the unqualified
        // definition is returned.
        return scope.get(Reflection.getOrCreateKotlinClass(AnalyticsReporter.class), componentQualifier, parameters);
    }
}
