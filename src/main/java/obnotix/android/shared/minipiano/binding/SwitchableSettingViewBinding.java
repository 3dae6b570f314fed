/*
 * Inflates one switchable setting row, adds it to the given parent straight away, and binds its
 * summary text, title text and toggle switch. inflate checks the three views in order and throws a
 * NullPointerException naming the first one missing. There is no getRoot, so the caller reaches
 * the views only through the fields.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;

public final class SwitchableSettingViewBinding {
  private final RelativeLayout rootView;

  private RelativeLayout contentRoot;

  public final TextView summaryText;

  public final TextView titleText;

  public final SwitchCompat toggleSwitch;

  private SwitchableSettingViewBinding(RelativeLayout rootView, RelativeLayout contentRoot,
      TextView summaryText, TextView titleText, SwitchCompat toggleSwitch) {
    this.rootView = rootView;
    this.contentRoot = contentRoot;
    this.summaryText = summaryText;
    this.titleText = titleText;
    this.toggleSwitch = toggleSwitch;
  }

  public static SwitchableSettingViewBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    View root = inflater.inflate(R.layout.switchable_setting_view, parent, false);
    // The row is added to parent right after inflation, so parent must not be null, and each call
    // adds one more child. The view stays attached even if a later lookup throws.
    parent.addView(root);

    // contentRoot is the inflated root itself, passed to the constructor alongside it as rootView.
    RelativeLayout contentRoot = (RelativeLayout) root;

    int id;
    // The id of the first view that cannot be found is reported after the block.
    missingId: {
      id = R.id.summary;
      TextView summaryText = ViewBindings.findChildViewById(root, id);
      if (summaryText == null) {
        break missingId;
      }

      // This id comes from the org.koin.android R class instead of the app's R class; the lookup
      // finds whichever child carries that integer id.
      id = org.koin.android.R.id.title;
      TextView titleText = ViewBindings.findChildViewById(root, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toggle_switch;
      SwitchCompat toggleSwitch = ViewBindings.findChildViewById(root, id);
      if (toggleSwitch == null) {
        break missingId;
      }

      return new SwitchableSettingViewBinding((RelativeLayout) root, contentRoot, summaryText,
          titleText, toggleSwitch);
    }
    // id still holds the lookup that returned null; getResourceName turns it into the name used in
    // the exception message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
