/*
 * Supplies the three instrument settings pages and their tab titles. Positions 0 and 1 each create
 * an InstrumentSettingsFragment set to the primary or secondary slot, and position 2 creates a
 * DualInstrumentSettingsFragment. getCount and getPageTitle both come from the titles list, so its
 * size fixes how many positions the pager asks getItem for.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import kotlin.collections.CollectionsKt;

import obnotix.android.keychord.R;

public final class SettingsPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private final Context context;
    private final FragmentManager fragmentManager;
    private final List<String> titles;

    public SettingsPagerAdapter(final Context context, final FragmentManager fragmentManager) {
        super(fragmentManager);

        this.context = context;
        this.fragmentManager = fragmentManager;
        // The title order must match the positions handled in getItem(). Each title here needs a
        // matching case there.
        this.titles = CollectionsKt.listOf(
                context.getString(R.string.primary),
                context.getString(R.string.secondary),
                context.getString(R.string.settings)
        );
    }

    @Override
    public int getCount() {
        // Always 3 here, so the pager only requests positions 0 to 2.
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built and its slot is set on each call. The pager decides when getItem
        // is called.
        if (position == 0) {
            InstrumentSettingsFragment instrumentSettingsFragment = new InstrumentSettingsFragment();
            instrumentSettingsFragment.setSlot(InstrumentSettingsFragment.InstrumentSlot.PRIMARY);
            return instrumentSettingsFragment;
        }

        if (position == 1) {
            InstrumentSettingsFragment instrumentSettingsFragment = new InstrumentSettingsFragment();
            instrumentSettingsFragment.setSlot(InstrumentSettingsFragment.InstrumentSlot.SECONDARY);
            return instrumentSettingsFragment;
        }

        if (position == 2) {
            return new DualInstrumentSettingsFragment();
        }

        // Any position outside 0 to 2 throws an IllegalArgumentException.
        throw new IllegalArgumentException();
    }
}
