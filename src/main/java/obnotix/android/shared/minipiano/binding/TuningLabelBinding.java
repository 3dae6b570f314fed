/*
 * Inflates the tuning_item layout without attaching it to the parent and keeps its LinearLayout
 * root and the TextView with ID label in one object. Instances come only from inflate.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;

public final class TuningLabelBinding {
  private final LinearLayout root;

  public final TextView label;

  private TuningLabelBinding(LinearLayout root, TextView label) {
    this.root = root;
    this.label = label;
  }

  public LinearLayout getRoot() {
    return root;
  }

  public static TuningLabelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
    View rootView = inflater.inflate(R.layout.tuning_label_item, parent, false);
    TextView label = ViewBindings.findChildViewById(rootView, R.id.label);
    // If the layout has no label view, inflate fails at once and names the missing resource, so no
    // binding exists with a null field.
    if (label == null) {
      String resourceName = rootView.getResources().getResourceName(R.id.label);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    return new TuningLabelBinding((LinearLayout) rootView, label);
  }
}
