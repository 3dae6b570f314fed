package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.ComponentCallbacks;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

/**
 * Function0 that looks up AppPreferences from Koin, using the component's own scope when it has
 * one and the root scope for a plain KoinComponent. Built from a ComponentCallbacks (a fragment or
 * activity), it looks up in that component's Koin scope.
 */
public final class PreferencesProvider extends Lambda<AppPreferences> implements Function0<AppPreferences> {
    private KoinComponent component;

    private ComponentCallbacks callbacks;

    private Qualifier qualifier;

    private Function0 parameters;

    /**
     * Qualifier and parameters may both be null, as the fragment passes them, which selects the
     * default definition with no arguments.
     */
    public PreferencesProvider(KoinComponent koinComponent, Qualifier qualifier, Function0 function0) {
        super(0);
        this.component = koinComponent;
        this.qualifier = qualifier;
        this.parameters = function0;
    }

    public PreferencesProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final AppPreferences invoke() {
        if (this.callbacks != null) {
            return (AppPreferences) AndroidKoinScopeExtKt.getKoinScope(this.callbacks).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), this.qualifier, this.parameters);
        }
        KoinComponent koinComponent = this.component;
        Qualifier qualifier = this.qualifier;
        Function0 function0 = this.parameters;
        return (AppPreferences) ((koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, function0));
    }
}
