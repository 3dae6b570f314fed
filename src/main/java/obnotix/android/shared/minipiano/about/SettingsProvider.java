/*
 * Function object that resolves Customization from the Koin scope of the stored component whenever
 * invoke() is called, handing its qualifier and parameter factory to the lookup as they are.
 * AboutFragment builds it with null for both and keeps it inside a synchronized lazy, so the
 * lookup runs on the first getValue() and later reads reuse that instance.
 */
package obnotix.android.shared.minipiano.about;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

import obnotix.android.shared.minipiano.config.Customization;

public final class SettingsProvider extends Lambda<Customization> implements Function0<Customization> {

    private ComponentCallbacks callbacks;
    private Qualifier qualifier;
    private Function0 factory;

    @Override
    public final Customization invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 factory = this.factory;

        return (Customization) AndroidKoinScopeExtKt.getKoinScope(componentCallbacks)
                .get(Reflection.getOrCreateKotlinClass(Customization.class), qualifier, factory);
    }

    public SettingsProvider(
            final ComponentCallbacks callbacks,
            final Qualifier qualifier,
            final Function0 factory
    ) {
        // The zero given to Lambda is the arity and matches Function0's argument-free invoke().
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.factory = factory;
    }
}
