/*
 * Inflates one about-item row, adds it to the given parent, and collects its summary text, its
 * title text and its toggle switch, throwing if any of them is missing. The root is a
 * RelativeLayout and is stored twice, as root and as container.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;

public final class AboutItemBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    private RelativeLayout container;

    @NonNull
    public final TextView summary;

    @NonNull
    public final TextView title;

    @NonNull
    public final SwitchCompat toggleSwitch;

    private AboutItemBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout container, @NonNull TextView summary,
                             @NonNull TextView title, @NonNull SwitchCompat toggleSwitch) {
        this.root = root;
        this.container = container;
        this.summary = summary;
        this.title = title;
        this.toggleSwitch = toggleSwitch;
    }

    @NonNull
    public static AboutItemBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflating with attachToRoot false and then calling addView attaches the row exactly
        // once. The parent still supplies the layout parameters during inflation.
        View view = inflater.inflate(R.layout.about_item_view, parent, false);
        parent.addView(view);
        RelativeLayout layout = (RelativeLayout) view;
        int id = R.id.summary;
        TextView summary = (TextView) ViewBindings.findChildViewById(view, R.id.summary);
        if (summary != null) {
            // The title id comes from org.koin.android.R, not from the app's own R class, so the
            // layout's title view must carry that id.
            id = org.koin.android.R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(view, org.koin.android.R.id.title);
            if (title != null) {
                id = R.id.toggle_switch;
                SwitchCompat toggleSwitch = (SwitchCompat) ViewBindings.findChildViewById(view, R.id.toggle_switch);
                if (toggleSwitch != null) {
                    return new AboutItemBinding(layout, layout, summary, title, toggleSwitch);
                }
            }
        }

        // The row was already added to parent before any lookup ran, so a failed lookup throws
        // while the row stays attached.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
