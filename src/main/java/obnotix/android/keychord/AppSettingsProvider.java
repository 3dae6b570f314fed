/*
 * Resolves an AppSettings instance from Koin when invoked, so it can back a lazy value as in
 * FullApp.
 */
package obnotix.android.keychord;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.component.KoinComponent;
import org.koin.core.component.KoinScopeComponent;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

import obnotix.android.shared.analytics.AppSettings;

public final class AppSettingsProvider extends Lambda implements Function0 {

	@Override
	public final Object invoke() {
		KoinComponent t = this.component;
		Qualifier qualifier = this.qualifier;
		Function0 functionN = this.parameters;
		// A component with its own scope resolves from that scope; any other component falls back
		// to the Koin root scope.
		Scope scope = t instanceof KoinScopeComponent
				? ((KoinScopeComponent) t).getScope()
				: t.getKoin().getScopeRegistry().getRootScope();
		// The qualifier and parameters, null when built by FullApp, are passed unchanged to the
		// lookup.
		return scope.get(Reflection.getOrCreateKotlinClass(AppSettings.class), qualifier, functionN);
	}

	private KoinComponent component;
	private Qualifier qualifier;
	private Function0 parameters;

	public AppSettingsProvider(KoinComponent component, Qualifier qualifier, Function0 function0) {
		super(0);
		this.component = component;
		this.qualifier = qualifier;
		this.parameters = function0;
	}
}
