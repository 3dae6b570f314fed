/*
 * Supplies the single tab of the about screen. loadTabs returns a one-element list holding a new
 * AboutFragment, labelled with the about string and the info icon. Pressing back closes the
 * hosting activity, the preference key is fixed, and bindContent only checks that its view is not
 * null.
 */
package obnotix.android.shared.minipiano.about;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabItem;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;

public final class AboutTab extends TabbedFragment {
    @Override
    public final List<TabItem> loadTabs(final Context context) {
        Intrinsics.checkNotNullParameter(context, "");
        // A new AboutFragment is created on each call, so each load gets a fresh fragment.
        return CollectionsKt.listOf(new TabItem[]{new TabItem<Fragment>(
                0, R.drawable.info_tab_item,
                AboutTab.this.getString(R.string.about),
                new AboutFragment(), true)});
    }

    @Override
    public final void onBackPressed() {
        final FragmentActivity activity = getActivity();
        // getActivity() is null while the fragment is detached; back then does nothing.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public final String getPreferenceKey() {
        return "about_tab";
    }

    @Override
    public final void bindContent(final View view) {
        Intrinsics.checkNotNullParameter(view, "");
    }
}
