package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

/**
 * Function0 that looks up AppPreferences from Koin, using the component's own scope when it has
 * one and the root scope for a plain KoinComponent.
 */
public final class PreferencesProvider extends Lambda<AppPreferences> implements Function0<AppPreferences> {
    private KoinComponent component;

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

    @Override
    public final AppPreferences invoke() {
        KoinComponent koinComponent = this.component;
        Qualifier qualifier = this.qualifier;
        Function0 function0 = this.parameters;
        return (AppPreferences) ((koinComponent instanceof KoinScopeComponent ? ((KoinScopeComponent) koinComponent).getScope() : koinComponent.getKoin().getScopeRegistry().getRootScope()).get(kotlin.f.b.ah.b(AppPreferences.class), qualifier, function0));
    }
}
