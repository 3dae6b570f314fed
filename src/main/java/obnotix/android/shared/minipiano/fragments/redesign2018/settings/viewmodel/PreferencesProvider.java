/*
 * Zero-argument function that resolves AppPreferences through Koin when invoked;
 * SortSettingsViewModel wraps it in a lazy, so the lookup waits until first access. The scope
 * comes from the given component, and the qualifier and parameter supplier are forwarded to the
 * lookup as stored.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings.viewmodel;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class PreferencesProvider extends Lambda<AppPreferences> implements Function0<AppPreferences> {
    private KoinComponent component;
    private Qualifier qualifier;
    private Function0 parameters;

    @Override
    public final AppPreferences invoke() {
        Scope scope;
        // Components with their own scope resolve there; otherwise the root scope of the
        // component's Koin instance is used, which is the case for SortSettingsViewModel.
        if (this.component instanceof KoinScopeComponent) {
            scope = ((KoinScopeComponent) this.component).getScope();
        }
        else {
            scope = this.component.getKoin().getScopeRegistry().getRootScope();
        }
        return (AppPreferences) scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), this.qualifier, this.parameters);
    }

    public PreferencesProvider(final KoinComponent component, final Qualifier qualifier, final Function0 parameters) {
        super(0);
        this.component = component;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }
}
