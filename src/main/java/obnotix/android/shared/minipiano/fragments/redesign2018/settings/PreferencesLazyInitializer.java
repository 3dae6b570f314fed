/*
 * A zero-argument function that the lazy AppPreferences holder calls on first access. It resolves
 * AppPreferences from the Koin scope of the stored ComponentCallbacks owner, passing along the
 * optional qualifier and parameter function it was built with.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

/* Lazy preferences initializer */

public final class PreferencesLazyInitializer extends Lambda
        implements Function0 {
    private ComponentCallbacks owner;
    private Qualifier qualifier;
    private Function0 initializer;

    @Override
    public final Object invoke() {
        return AndroidKoinScopeExtKt.getKoinScope(this.owner)
                .get(Reflection.getOrCreateKotlinClass(AppPreferences.class),
                        this.qualifier,
                        this.initializer
                );
    }

    public PreferencesLazyInitializer(
            ComponentCallbacks owner,
            Qualifier qualifier,
            Function0 initializer
    ) {
        // An arity of 0 marks this Lambda as taking no arguments, matching Function0.
        super(0);
        this.owner = owner;
        this.qualifier = qualifier;
        this.initializer = initializer;
    }
}
