/*
 * Supplies the app's AppPreferences from the Koin scope of an Android component, as a
 * zero-argument Kotlin function. MidiSettingsFragment wraps it in a synchronized lazy, so invoke
 * normally runs once, on the first read. The qualifier and parameters are passed to Koin
 * unchanged; MidiSettingsFragment passes null for both.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

/**
 * Resolves the app preferences from the Koin scope of the given component.
 */
public final class PreferencesProvider extends Lambda implements Function0 {
    private ComponentCallbacks callbacks;
    private Qualifier qualifier;
    private Function0 parameters;

    @Override
    public final AppPreferences invoke() {
        ComponentCallbacks scopeOwner = this.callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 parameters = this.parameters;
        // Looks up the component's Koin scope and asks it for the AppPreferences type with the
        // stored qualifier and parameters.
        return (AppPreferences) AndroidKoinScopeExtKt.getKoinScope(scopeOwner).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, parameters);
    }

    public PreferencesProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        // Arity 0 marks this as a no-argument function.
        super(0);

        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
