/*
 * Hosts the instrument settings tabs. A ViewPager is fed by SettingsPagerAdapter and linked to a
 * TabLayout. The tab last shown is restored from AppPreferences in onCreateView and saved again in
 * onPause. AppPreferences is resolved lazily through PreferencesLazyInitializer, so Koin is
 * queried only on the first getValue call.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import obnotix.android.shared.minipiano.binding.InstrumentsTabBinding;
import obnotix.android.shared.minipiano.preferences.AppPreferences;

public final class InstrumentSettingsContainerFragment extends BaseSettingsFragment
        implements KoinComponent {
    /* Injection */
    private final Lazy<AppPreferences> preferencesLazy;
    /* Private */
    private InstrumentsTabBinding binding;

    /**
     * Passes the fragment as the ComponentCallbacks owner whose Koin scope supplies
     * AppPreferences. The qualifier and parameters are null. SYNCHRONIZED makes the first
     * resolution happen once even if several threads ask at the same time.
     */
    public InstrumentSettingsContainerFragment() {
        ComponentCallbacks callbacks = this;
        preferencesLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
                new PreferencesLazyInitializer(callbacks, null, null));
    }

    @Override
    public final Koin getKoin() {
        return KoinComponent.DefaultImpls.getKoin(this);
    }

    /* Fragment lifecycle */

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = InstrumentsTabBinding.inflate(inflater);
        if (binding != null) {
            Context context = getContext();

            // Without a context no adapter can be built, so the method returns whatever view the
            // fragment already has, which may be null.
            if (context == null) {
                return getView();
            }

            final ViewPager viewPager = binding.instrumentsViewPager;
            // Uses the child fragment manager so the page fragments are owned by this fragment
            // rather than by the activity.
            viewPager.setAdapter(new SettingsPagerAdapter(context, getChildFragmentManager()));

            final TabLayout tabLayout = binding.instrumentsTabLayout;
            tabLayout.setupWithViewPager(viewPager);

            // Restores the saved sub-tab index; it is applied after setupWithViewPager so the tabs
            // follow the pager's selection.
            final int currentItem = this.preferencesLazy.getValue().getInstrumentSettingsSubTab();
            viewPager.setCurrentItem(currentItem);
        }
        return this.binding != null ? this.binding.getRoot() : null;
    }

    @Override
    public final void onPause() {
        // Saves the current page only when a binding exists, so the next onCreateView reopens on
        // the same tab.
        if (binding != null) {
            preferencesLazy.getValue().setInstrumentSettingsSubTab(
                    binding.instrumentsViewPager.getCurrentItem()
            );
        }

        super.onPause();
    }

    /* Overrides */

    @Override
    public final String getScreenName() {
        return "InstrumentSettingsContainer";
    }
}
