/*
 * Resolves the app's AppPreferences on demand. invoke looks the instance up in the Koin scope of
 * the given ComponentCallbacks owner, so wrapping this in kotlin.Lazy delays the lookup until the
 * first getValue call.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class PreferencesLazyProvider extends Lambda implements Function0
{
  private ComponentCallbacks owner;
  private Qualifier qualifier;
  private Function0 initializer;

  @Override
  public final Object invoke()
  {
    ComponentCallbacks callbacks = this.owner;
    Qualifier scopeQualifier = this.qualifier;
    Function0 parameters = this.initializer;
    // The qualifier and the parameter supplier are passed through unchanged;
    // TransposeSettingsFragment passes null for both.
    return AndroidKoinScopeExtKt.getKoinScope(callbacks).get(Reflection.getOrCreateKotlinClass(AppPreferences.class), scopeQualifier, parameters);
  }

  public PreferencesLazyProvider(ComponentCallbacks owner, Qualifier qualifier, Function0 initializer)
  {
    super(0);
    this.owner = owner;
    this.qualifier = qualifier;
    this.initializer = initializer;
  }
}
