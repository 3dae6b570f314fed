/*
 * Collects id and label pairs in insertion order, resolving label resource ids through the
 * activity passed in; getOptions returns the list field itself, so changes made by callers affect
 * this instance.
 */
package obnotix.android.shared.minipiano.g;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

// Wrapper class for adding options; labels may be given as string resources
public final class OptionList {
    private Context context;
    private ArrayList<Option> options;

    public OptionList (FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
        this.options = new ArrayList<>();
    }

    public final void addOptionRes(int id, int labelRes) {
        // getString throws if labelRes is not a string resource.
        options.add(new Option(id, context.getString(labelRes)));
    }

    public final void addOption(int id, String label) {
        options.add(new Option(id, label));
    }

    public final ArrayList<Option> getOptions() { return options; }

    public final class Option {
        public int id;
        public String label;
        private boolean enabled;

        /**
         * Every new option starts enabled.
         */
        public Option (int id, String label) {
            this.id = id;
            this.label = label;
            this.enabled = true;
        }
    }
}
