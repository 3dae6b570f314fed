/*
 * Holds one tab's id, icon resource, title, fragment and title-hiding flag; each value is set once
 * in the constructor and only read through getters.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.tab;

import androidx.fragment.app.Fragment;

public final class TabItem<T extends Fragment> {
    private int id;
    private int iconRes;
    private String title;
    private T fragment;
    /**
     * When true, selecting the tab hides the title container instead of showing the title.
     */
    private boolean hideTitle;

    public TabItem(int id, int iconRes, String title, T fragment, boolean hideTitle) {
        this.id = id;
        this.iconRes = iconRes;
        this.title = title;
        this.fragment = fragment;
        this.hideTitle = hideTitle;
    }

    public final int getId() { return id; }
    public final int getIconRes() { return iconRes; }
    public final String getTitle() { return title; }
    public final T getFragment() { return fragment; }
    public final boolean isTitleHidden() { return hideTitle; }
}
