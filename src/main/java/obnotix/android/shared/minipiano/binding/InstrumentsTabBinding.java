/*
 * Inflates the instruments tab layout and gathers its folder button, help button, tab layout and
 * non-swipeable view pager into one holder. inflate looks each view up by id in a fixed order. It
 * either returns a binding whose views are all non-null or throws a NullPointerException naming
 * the first id it could not find. getRoot hands back the FrameLayout root, which the caller must
 * place in a hierarchy.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;

import obnotix.android.keychord.R;
import obnotix.android.shared.minipiano.visualisation.NonSwipeableViewPager;

public final class InstrumentsTabBinding {
  private final FrameLayout rootView;

  private ImageView folderButton;

  private TextView helpButton;

  public final TabLayout instrumentsTabLayout;

  public final NonSwipeableViewPager instrumentsViewPager;

  private InstrumentsTabBinding(FrameLayout rootView, ImageView folderButton,
      TextView helpButton, TabLayout instrumentsTabLayout,
      NonSwipeableViewPager instrumentsViewPager) {
    this.rootView = rootView;
    this.folderButton = folderButton;
    this.helpButton = helpButton;
    this.instrumentsTabLayout = instrumentsTabLayout;
    this.instrumentsViewPager = instrumentsViewPager;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static InstrumentsTabBinding inflate(LayoutInflater inflater) {
    // With a null parent the root is neither attached to a container nor given layout params
    // generated by one, so the caller decides where getRoot() goes.
    View root = inflater.inflate(R.layout.settings_tab_instruments, null, false);
    int id;
    // The id of the first view that cannot be found is reported after the block.
    missingId: {
      id = R.id.folder_button;
      ImageView folderButton = ViewBindings.findChildViewById(root, id);
      if (folderButton == null) {
        break missingId;
      }

      id = R.id.help_button;
      TextView helpButton = ViewBindings.findChildViewById(root, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.instruments_tablayout;
      TabLayout instrumentsTabLayout = ViewBindings.findChildViewById(root, id);
      if (instrumentsTabLayout == null) {
        break missingId;
      }

      id = R.id.instruments_viewpager;
      NonSwipeableViewPager instrumentsViewPager = ViewBindings.findChildViewById(root, id);
      if (instrumentsViewPager == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a FrameLayout; any other root type fails here
      // with a ClassCastException.
      return new InstrumentsTabBinding((FrameLayout) root, folderButton, helpButton,
          instrumentsTabLayout, instrumentsViewPager);
    }
    // Reached only through a break, while id still holds the lookup that returned null;
    // getResourceName turns that int into a readable package:type/entry name for the message.
    String missingId = root.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
