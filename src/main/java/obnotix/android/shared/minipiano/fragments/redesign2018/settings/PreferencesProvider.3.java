/*
 * Supplies the AppPreferences instance from the Koin scope of the given component.
 * TransposeSettingsFragment2 uses it as the initializer of a synchronized lazy, so the lookup runs
 * on first access. The qualifier and parameters go straight to Koin, and the fragment passes null
 * for both.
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
public final class PreferencesProvider extends Lambda implements Function0
{
    private ComponentCallbacks callbacks;
    private Qualifier qualifier;
    private Function0 parameters;
    @Override
    public final Object invoke()
    {
        ComponentCallbacks owner   = callbacks;
        Qualifier         qualifer = qualifier;
        Function0         params   = parameters;

        return AndroidKoinScopeExtKt.getKoinScope(owner).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifer, params);
    }
    public PreferencesProvider(ComponentCallbacks _callbacks, Qualifier _qualifier, Function0 _params)
    {
        // Arity 0 matches the no-argument invoke of Function0.
        super(0);
        callbacks  = _callbacks;
        qualifier  = _qualifier;
        parameters = _params;
    }

}
