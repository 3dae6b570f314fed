package androidx.viewpager2.state;

import android.os.Parcelable;

/**
 * Implemented by components whose state is saved as a Parcelable.
 */
public interface StateProvider {
  /**
   * @return {@link android.os.Parcelable} holding the saved state
   */
  Parcelable saveState();
}
