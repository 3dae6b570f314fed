/*
 * Inflates the songs list layout and exposes its RecyclerView, throwing a NullPointerException
 * named after recycler_view if the layout lacks it.
 */
package obnotix.android.shared.minipiano.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import obnotix.android.keychord.R;

public final class SongsListBinding {
  private final FrameLayout rootView;

  public final RecyclerView recyclerView;

  private SongsListBinding(FrameLayout rootView, RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static SongsListBinding inflate(LayoutInflater inflater,
      ViewGroup parent) {
    // attachToParent is false, so parent only shapes the root's layout params and the caller adds
    // getRoot() to the hierarchy.
    View root = inflater.inflate(R.layout.songs_list, parent, false);
    int id = R.id.recycler_view;
    RecyclerView recyclerView = ViewBindings.findChildViewById(root, id);
    if (recyclerView == null) {
      String missingId = root.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // A root that is not a FrameLayout throws ClassCastException here, after the RecyclerView
    // check has passed.
    return new SongsListBinding((FrameLayout) root, recyclerView);
  }
}
