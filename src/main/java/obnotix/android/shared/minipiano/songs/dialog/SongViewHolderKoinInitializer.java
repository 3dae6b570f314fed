/*
 * Resolves a SongPreviewPlayer for a KoinComponent, using that component's own scope when it has
 * one and the global root scope otherwise. It serves as the initializer of SongViewHolder's lazy
 * player, so it runs once, on first access.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.core.scope.Scope;

public final class SongViewHolderKoinInitializer extends Lambda<SongPreviewPlayer> implements Function0<SongPreviewPlayer> {
    private KoinComponent component;
    private Qualifier qualifier;
    private Function0 factory;

    @Override
    public final SongPreviewPlayer invoke() {
        KoinComponent koinComponent = this.component;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.factory;

        // A plain KoinComponent has no scope of its own, so it is given null here and falls
        // through to the root scope.
        KoinScopeComponent scopeComponent = (koinComponent instanceof KoinScopeComponent ? (KoinScopeComponent) koinComponent : null);

        Scope scope;
        if (scopeComponent != null) {
            scope = scopeComponent.getScope();
        } else {
            Koin koin = koinComponent.getKoin();
            ScopeRegistry scopeRegistry = koin.getScopeRegistry();
            // Objects resolved from the root scope outlive any single view holder.
            scope = scopeRegistry.getRootScope();
        }

        KClass<SongPreviewPlayer> clazz = Reflection.getOrCreateKotlinClass(SongPreviewPlayer.class);
        // Qualifier and parameters are passed as given. SongViewHolder passes null for both, so
        // the type alone picks the definition.
        SongPreviewPlayer obj = (SongPreviewPlayer) scope.get(clazz, qualifier, parameters);
        return obj;
    }

    public SongViewHolderKoinInitializer(KoinComponent koinComponent, Qualifier qualifier, Function0 parameters) {
        // Zero is the lambda's arity, since invoke takes no arguments.
        super(0);
        this.component = koinComponent;
        this.qualifier = qualifier;
        this.factory = parameters;
    }
}
