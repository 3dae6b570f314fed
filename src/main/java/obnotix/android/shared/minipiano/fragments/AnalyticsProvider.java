/*
 * Supplies an AnalyticsTracker from Koin on demand. It uses the Koin scope tied to the given
 * component, with an optional qualifier and parameter supplier. TrackedFragment wraps it in a lazy
 * value, so the lookup runs once, at first use.
 */
package obnotix.android.shared.minipiano.fragments;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import obnotix.android.shared.analytics.AnalyticsTracker;

public final class AnalyticsProvider extends Lambda<AnalyticsTracker> implements Function0<AnalyticsTracker> {
  private ComponentCallbacks callbacks;

  private Qualifier qualifier;

  private Function0<? extends ParametersHolder> parameters;

  public AnalyticsProvider(ComponentCallbacks callbacks, Qualifier qualifier, Function0<? extends ParametersHolder> parameters) {
    super(0);
    this.callbacks = callbacks;
    this.qualifier = qualifier;
    this.parameters = parameters;
  }

  @Override
  public final AnalyticsTracker invoke() {
    ComponentCallbacks callbacks = this.callbacks;
    Qualifier qualifier = this.qualifier;
    Function0<? extends ParametersHolder> parameters = this.parameters;
    // The scope is looked up only when invoke runs, not at construction, so Koin must be started
    // by then.
    Scope scope = AndroidKoinScopeExtKt.getKoinScope(callbacks);
    return scope.get(Reflection.getOrCreateKotlinClass(AnalyticsTracker.class), qualifier, parameters);
  }
}
