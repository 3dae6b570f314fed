/*
 * Base fragment that reports its screen name to an AnalyticsTracker on every resume and pause,
 * unless a subclass returns false from isTrackingEnabled. The tracker is fetched from Koin once,
 * at first use, through a synchronized lazy AnalyticsProvider.
 */
package obnotix.android.shared.minipiano.fragments;

import android.content.ComponentCallbacks;

import androidx.fragment.app.Fragment;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import obnotix.android.shared.analytics.AnalyticsTracker;

public abstract class TrackedFragment extends Fragment {
  private final Lazy<AnalyticsTracker> analytics = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, new AnalyticsProvider((ComponentCallbacks)this, null, null));

  public abstract String getScreenName();

  public boolean isTrackingEnabled() {
    return true;
  }

  @Override
  public void onPause() {
    if (isTrackingEnabled())
      ((AnalyticsTracker)this.analytics.getValue()).onScreenPaused(getScreenName());
    super.onPause();
  }

  @Override
  public void onResume() {
    if (isTrackingEnabled())
      ((AnalyticsTracker)this.analytics.getValue()).onScreenResumed(getScreenName());
    super.onResume();
  }
}
