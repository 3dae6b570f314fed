package obnotix.android.shared.minipiano.about;

import android.content.ComponentCallbacks;

import kotlin.f.a.a_2;
import kotlin.f.b.ah;
import kotlin.f.b.u;

import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.core.qualifier.Qualifier;

import obnotix.android.shared.minipiano.preferences.AppPreferences;

/**
 * Looks up AppPreferences in the Koin scope of the stored callbacks each time it is invoked,
 * passing on the stored qualifier and factory.
 */
public final class PreferencesProvider extends u implements a_2 {

    private ComponentCallbacks callbacks;
    private Qualifier qualifier;
    private a_2 factory;

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = callbacks;
        Qualifier qualifier = this.qualifier;
        a_2 factory = this.factory;

        // Null qualifier and factory, as passed by LocaleDisplayActivity, select the unqualified
        // definition with no parameters.
        return AndroidKoinScopeExtKt.getKoinScope(componentCallbacks)
                .get(ah.b(AppPreferences.class), qualifier, factory);
    }

    public PreferencesProvider(final ComponentCallbacks callbacks, final Qualifier qualifier,
                        final a_2 factory) {
        super(0);
        this.callbacks = callbacks;
        this.qualifier = qualifier;
        this.factory = factory;
    }
}
