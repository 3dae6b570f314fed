/*
 * Adds nothing to PianoFragmentActivity, so launching it gives exactly the piano activity's
 * behavior under a separate class.
 */
package obnotix.android.shared.keychord;

import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity;

public final class MiniPianoSecondaryLauncherActivity extends PianoFragmentActivity {
}
