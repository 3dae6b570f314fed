/*
 * Function object that fetches the AppPreferences instance from the Koin scope of the stored
 * component each time invoke() runs. The stored qualifier and parameter factory are passed to that
 * lookup unchanged. LocaleDisplayActivity passes null for both and wraps the object in a
 * synchronized lazy, which calls invoke() on first access and caches the result.
 */
package obnotix.android.shared.minipiano.about;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class PreferencesProvider extends Lambda<AppPreferences> implements Function0<AppPreferences> {

    private ComponentCallbacks callbacks;
    private Qualifier qualifier;
    private Function0 factory;

    @Override
    public final AppPreferences invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        Qualifier qualifier = this.qualifier;
        Function0 factory = this.factory;

        return (AppPreferences) AndroidKoinScopeExtKt.getKoinScope(componentCallbacks)
                .get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, factory);
    }

    public PreferencesProvider(final ComponentCallbacks callbacks, final Qualifier qualifier,
                        final Function0 factory) {
        // An arity of 0 matches Function0, since invoke() takes no arguments.
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.factory = factory;
    }
}
