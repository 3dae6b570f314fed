/*
 * Binds the transpose selection layout, a RelativeLayout with an item container, message,
 * auto-padding RecyclerView, selector container, switch, title and a labels setting row. inflate
 * casts the root first, then resolves seven views by id in a fixed order. It throws a
 * NullPointerException naming the first missing one, so a returned binding has no null view. The
 * root is held twice, as rootView and as container.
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
import obnotix.android.shared.minipiano.visualisation.SwitchableSettingView;

public final class TransposeSelectionBinding {
  private final RelativeLayout rootView;

  /**
   * Receives the cast root, so it is the same RelativeLayout as rootView.
   */
  private RelativeLayout container;

  public final LinearLayout itemContainer;

  public final TextView itemMessage;

  /**
   * A custom RecyclerView subclass, resolved by the same generic lookup as the plain widgets.
   */
  public final AutoPaddingRecyclerView itemRecyclerView;

  public final LinearLayout itemSelectorContainer;

  public final SwitchCompat itemSwitch;

  private TextView itemTitle;

  public final SwitchableSettingView labelsSwitch;

  private TransposeSelectionBinding(RelativeLayout rootView, RelativeLayout container,
      LinearLayout itemContainer, TextView itemMessage, AutoPaddingRecyclerView itemRecyclerView,
      LinearLayout itemSelectorContainer, SwitchCompat itemSwitch, TextView itemTitle,
      SwitchableSettingView labelsSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.itemContainer = itemContainer;
    this.itemMessage = itemMessage;
    this.itemRecyclerView = itemRecyclerView;
    this.itemSelectorContainer = itemSelectorContainer;
    this.itemSwitch = itemSwitch;
    this.itemTitle = itemTitle;
    this.labelsSwitch = labelsSwitch;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * parent only provides layout params, because the root is not attached; the caller adds
   * getRoot() to the hierarchy.
   */
  public static TransposeSelectionBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(R.layout.transpose_selection_fragment, parent, false);
    // The cast runs before any lookup, so a root of another type throws ClassCastException before
    // a missing id could be reported.
    RelativeLayout rootView = (RelativeLayout) root;

    int id;
    // The id of the first view that cannot be found is reported after the block.
    missingId: {
      // The first null ends the block. For example, if both transpose_item_switch and
      // transpose_labels are missing, only transpose_item_switch is named.
      id = R.id.transpose_item_container;
      LinearLayout itemContainer = ViewBindings.findChildViewById(root, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.transpose_item_message;
      TextView itemMessage = ViewBindings.findChildViewById(root, id);
      if (itemMessage == null) {
        break missingId;
      }

      id = R.id.transpose_item_recyclerview;
      AutoPaddingRecyclerView itemRecyclerView = ViewBindings.findChildViewById(root, id);
      if (itemRecyclerView == null) {
        break missingId;
      }

      id = R.id.transpose_item_selector_container;
      LinearLayout itemSelectorContainer = ViewBindings.findChildViewById(root, id);
      if (itemSelectorContainer == null) {
        break missingId;
      }

      id = R.id.transpose_item_switch;
      SwitchCompat itemSwitch = ViewBindings.findChildViewById(root, id);
      if (itemSwitch == null) {
        break missingId;
      }

      id = R.id.transpose_item_title;
      TextView itemTitle = ViewBindings.findChildViewById(root, id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.transpose_labels;
      SwitchableSettingView labelsSwitch = ViewBindings.findChildViewById(root, id);
      if (labelsSwitch == null) {
        break missingId;
      }

      // The root appears twice here, first as the binding's root and then, through the
      // already-cast rootView, as container.
      return new TransposeSelectionBinding((RelativeLayout) root, rootView, itemContainer,
          itemMessage, itemRecyclerView, itemSelectorContainer, itemSwitch, itemTitle, labelsSwitch);
    }
    // Only reached through a break; id holds the failing lookup, turned into its resource name for
    // the exception.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
