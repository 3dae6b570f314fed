/*
 * Supplies AppPreferences from Koin on demand, as PianoSettingsViewModel does inside a lazy value.
 * invoke uses the component's own scope when it is a KoinScopeComponent, and the root scope of its
 * Koin container otherwise. It then resolves AppPreferences there with the optional qualifier and
 * parameter supplier.
 */
package obnotix.android.shared.minipiano.fragments;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class PreferencesProvider extends Lambda<AppPreferences> implements Function0<AppPreferences> {
  private KoinComponent component;

  private Qualifier qualifier;

  private Function0<? extends ParametersHolder> parameters;

  public PreferencesProvider(KoinComponent component, Qualifier qualifier, Function0<? extends ParametersHolder> parameters) {
    super(0);
    this.component = component;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }

  @Override
  public final AppPreferences invoke() {
    KoinComponent component = this.component;
    Qualifier qualifier = this.qualifier;
    Function0<? extends ParametersHolder> parameters = this.parameters;
    // Example: PianoSettingsViewModel is only a KoinComponent, so its lookups go to the root
    // scope.
    Scope scope = (component instanceof KoinScopeComponent) ? ((KoinScopeComponent)component).getScope() : component.getKoin().getScopeRegistry().getRootScope();
    return scope.get(Reflection.getOrCreateKotlinClass(AppPreferences.class), qualifier, parameters);
  }
}
