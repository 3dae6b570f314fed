/*
 * Inflates the tuning_selection_fragment layout and looks up six required child views by ID: the
 * transpose item container, message, recycler view, selector container, switch and title. inflate
 * either returns a binding holding all six plus the root, or throws naming the first ID that was
 * not found. Callers reach the views through getRoot and the public fields, while rootLayout and
 * title stay private.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.AutoPaddingRecyclerView;

public final class TuningSelectionBinding {
  private final RelativeLayout root;

  private RelativeLayout rootLayout;

  public final LinearLayout itemContainer;

  public final TextView message;

  public final AutoPaddingRecyclerView recyclerView;

  public final LinearLayout selectorContainer;

  public final SwitchCompat transposeSwitch;

  private TextView title;

  private TuningSelectionBinding(RelativeLayout root, RelativeLayout rootLayout,
      LinearLayout itemContainer, TextView message, AutoPaddingRecyclerView recyclerView,
      LinearLayout selectorContainer, SwitchCompat transposeSwitch, TextView title) {
    this.root = root;
    this.rootLayout = rootLayout;
    this.itemContainer = itemContainer;
    this.message = message;
    this.recyclerView = recyclerView;
    this.selectorContainer = selectorContainer;
    this.transposeSwitch = transposeSwitch;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return root;
  }

  public static TuningSelectionBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.tuning_selection_fragment, parent, false);
    // The cast throws ClassCastException if the layout's root view is not a RelativeLayout.
    RelativeLayout rootLayout = (RelativeLayout) rootView;
    int id;
    // Each step stores its ID in id before the lookup and leaves the labelled block on a null
    // result. The code after the block therefore reports the ID of the view that was missing, and
    // lookups stop at the first miss.
    missingId: {
      id = R.id.transpose_item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, R.id.transpose_item_container);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.transpose_item_message;
      TextView message = ViewBindings.findChildViewById(rootView, R.id.transpose_item_message);
      if (message == null) {
        break missingId;
      }

      id = R.id.transpose_item_recyclerview;
      AutoPaddingRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.transpose_item_recyclerview);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.transpose_item_selector_container;
      LinearLayout selectorContainer = ViewBindings.findChildViewById(rootView, R.id.transpose_item_selector_container);
      if (selectorContainer == null) {
        break missingId;
      }

      id = R.id.transpose_item_switch;
      SwitchCompat transposeSwitch = ViewBindings.findChildViewById(rootView, R.id.transpose_item_switch);
      if (transposeSwitch == null) {
        break missingId;
      }

      id = R.id.transpose_item_title;
      TextView title = ViewBindings.findChildViewById(rootView, R.id.transpose_item_title);
      if (title == null) {
        break missingId;
      }

      // Reached only when all six lookups found their view; the same RelativeLayout is passed as
      // both root and rootLayout.
      return new TuningSelectionBinding(rootLayout, rootLayout, itemContainer, message,
          recyclerView, selectorContainer, transposeSwitch, title);
    }
    // Example: if the switch is absent, id still holds transpose_item_switch, so the exception
    // message ends with that ID's full resource name.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
