/*
 * Adapts a list of DisplayOption items to a spinner. The closed view prefixes the option label
 * with the localized sort string and a colon. Drop-down rows show only the label, with one text
 * color for the selected option and another for the rest. Selection is compared with equals, so a
 * row is marked only when setSelected received an item equal to it.
 */
package obnotix.android.shared.minipiano.songs.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import obnotix.android.keychord.R;

/**
 * 排序下拉選單的 adapter：收合時顯示「排序：」標題與目前選項，展開時以顏色標示已選取的選項。
 */
public final class SortOptionAdapter<T extends DisplayOption> extends BaseAdapter {

    private final Context context;
    private final List<T> items;
    private boolean enabled;
    private T selected;

    public SortOptionAdapter(Context context, List<? extends T> items, T selected, boolean enabled) {
        this.context = context;
        // Unchecked cast from the covariant list; the adapter only reads from it.
        this.items = (List<T>) items;
        this.selected = selected;
        this.enabled = enabled;
    }

    public final List<T> getItems() {
        return this.items;
    }

    /**
     * Only stores the item and redraws nothing, so rows already on screen keep their old color
     * until they are bound again.
     */
    public final void setSelected(T selected) {
        this.selected = selected;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflates a fresh view on every call and ignores convertView.
        View view = inflater.inflate(R.layout.songs_list_dropdown_main, parent, false);

        TextView titleView = view.findViewById(R.id.sort_title);
        TextView optionView = view.findViewById(R.id.sort_option_title);

        String sortLabel = context.getResources().getString(R.string.sort);
        titleView.setText(sortLabel + ":");
        optionView.setText((CharSequence) items.get(position).displayName(context));

        return view;
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the spinner hands one back, so the text and color below must be
        // set on every call.
        if (convertView == null) {
            View inflated = LayoutInflater.from(context)
                    .inflate(R.layout.songs_list_dropdown_drop, parent, false);
            convertView = inflated;
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.sort_option_title);
        T item = items.get(position);
        boolean isSelected = Intrinsics.areEqual(selected, item);
        titleView.setText((CharSequence) item.displayName(context));
        int colorValue = Color.parseColor(isSelected ? "#DEFFFFFF" : "#8AFFFFFF");
        titleView.setTextColor(colorValue);
        return convertView;
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public final int getCount() {
        return items.size();
    }
}
