/*
 * Resolves a SongPreviewPlayer from the Koin scope tied to an Android component, using an optional
 * qualifier and parameter supplier. It is passed as the initializer of a lazy value, so the lookup
 * happens on the first getValue.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class SongListKoinInitializer extends Lambda<SongPreviewPlayer> implements Function0<SongPreviewPlayer> {
    private ComponentCallbacks callbacks;
    private Qualifier qualifier;
    private Function0 factory;

    @Override
    public final SongPreviewPlayer invoke() {
        ComponentCallbacks componentCallbacks = callbacks;

        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.factory;

        // The scope is taken from the component itself, so the player comes from that component's
        // Koin context.
        Scope scope = AndroidKoinScopeExtKt.getKoinScope(componentCallbacks);

        KClass<SongPreviewPlayer> clazz = Reflection.getOrCreateKotlinClass(SongPreviewPlayer.class);

        // The cast matches the class asked for just above.
        SongPreviewPlayer obj = (SongPreviewPlayer) scope.get(clazz, qualifier, parameters);
        return obj;
    }

    public SongListKoinInitializer(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        // Zero is the lambda's arity, since invoke takes no arguments.
        super(0);
        this.callbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.factory = parameters;
    }
}
