package obnotix.android.shared.minipiano.about;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabItem;
import obnotix.android.shared.minipiano.fragments.redesign2018.tab.TabbedFragment;

public final class AboutTab extends TabbedFragment {
    @Override
    public final List<TabItem<Fragment>> loadTabs(final Context context) {
        kotlin.f.b.t.e(context, "");
        // A single tab whose AboutFragment is created anew on each load.
        return kotlin.a.q.b(new TabItem[]{new TabItem<Fragment>(
                0, R.drawable.info_tab_item,
                AboutTab.this.getString(R.string.about),
                new AboutFragment(), true)});
    }

    @Override
    public final void onBackPressed() {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // Back closes the whole activity instead of moving between tabs.
            activity.finish();
        }
    }

    @Override
    public final String getPreferenceKey() {
        return "about_tab";
    }

    @Override
    public final void bindContent(final View view) {
        kotlin.f.b.t.e(view, "");
    }
}
