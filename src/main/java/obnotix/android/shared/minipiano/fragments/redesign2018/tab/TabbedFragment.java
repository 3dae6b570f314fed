/*
 * Builds a tab bar from the list that loadTabs returns, with one clickable icon view per tab, and
 * swaps the chosen tab's fragment into a child container. Selecting a tab, by a click or during
 * creation, replaces the child fragment and, once that commit has run, shows or hides the title
 * and calls onTabSelected. Selecting also marks the matching bar button as selected and saves the
 * tab id under getPreferenceKey. On creation the saved id is restored if it still matches a tab,
 * otherwise the first tab is used, so loadTabs must return at least one tab.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.tab;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.LinearButtonBar;

public abstract class TabbedFragment extends Fragment {
    /**
     * Its order matches the order in which buttons are added to tabBar, which updateTabSelection
     * relies on when it maps a list index to a child index.
     */
    private List<TabItem> tabItems;
    private ViewGroup titleContainer;
    private TextView titleView;
    private LinearButtonBar tabBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tabbed_fragment, container, false);

        titleContainer = (ViewGroup) view.findViewById(R.id.title_container);
        titleView = (TextView) view.findViewById(R.id.tabbed_activity_title);
        tabBar = (LinearButtonBar) view.findViewById(R.id.tabbed_activity_linearbuttonbar);
        tabItems = loadTabs(getContext());
        for (TabItem tabItem : tabItems) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(getContext())
                    .inflate(R.layout.settings_tab_item, tabBar, false);

            ImageView imageView = (ImageView) layout.findViewById(R.id.settings_tab_button_imageview);
            imageView.setImageResource(tabItem.getIconRes());
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TabbedFragment.this.selectTabById(tabItem.getId());
                }
            });

            // With a single tab, the button replaces its inflated layout params, centring it
            // horizontally and pushing it down by half the side-tab button size.
            if (tabItems.size() == 1) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = (int) getResources().getDimension(R.dimen.settings_side_tab_button_size) / 2;

                layout.setLayoutParams(params);
            }

            tabBar.addView(layout);
        }

        view.findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // -1 means no tab has been saved yet; a saved id that no longer matches any tab also falls
        // back to the first tab.
        int savedTabId = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(getPreferenceKey(), -1);
        TabItem firstTab = savedTabId != -1 ? findTabById(savedTabId) : null;
        if (firstTab == null) {
            firstTab = tabItems.get(0);
        }

        selectTabById(firstTab.getId());

        bindContent(view);

        return view;
    }

    private void selectTabById(int tabId) {
        TabItem tabItem = findTabById(tabId);
        if (tabItem != null) {
            if (tabItem.getFragment() != null) {
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.tabbed_activity_fragment_container, tabItem.getFragment());
                // The title and onTabSelected are updated only once the transaction has been
                // applied, so the callback runs with the new child fragment in place.
                transaction.runOnCommit(new Runnable() {
                    @Override
                    public final void run() {
                        if (tabItem.isTitleHidden()) {
                            titleContainer.setVisibility(View.GONE);
                        } else {
                            titleContainer.setVisibility(View.VISIBLE);
                            titleView.setText(tabItem.getTitle());
                        }

                        onTabSelected(tabItem);
                    }
                });
                transaction.commit();

            }

            // Runs even when the tab has no fragment, so the highlight and the saved id still
            // change while the child container keeps its previous content.
            updateTabSelection(tabItem);
            // Save the user's most recently used tabId
            PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                    .putInt(getPreferenceKey(), tabItem.getId())
                    .apply();
        }
    }

    private void updateTabSelection(TabItem tabItem) {
        // TabItem does not override equals, so indexOf matches by reference; that works because
        // the item was taken from tabItems by findTabById.
        int position = tabItems.indexOf(tabItem);
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            tabBar.getChildAt(i).setSelected(position == i);
        }
    }

    /**
     * A linear scan that returns the first tab with the id, or null; if two tabs share an id, the
     * later one can never be selected.
     */
    private TabItem findTabById(int id) {
        for (TabItem tabItem : tabItems) {
            if (tabItem.getId() == id) {
                return tabItem;
            }
        }
        return null;
    }

    public abstract String getPreferenceKey();

    public abstract List<TabItem> loadTabs(Context context);

    public abstract void bindContent(View view);

    protected void onTabSelected(TabItem tabItem) { }

    public abstract void onBackPressed();
}
