/*
 * Polls the audio route on a background coroutine and shows a Bluetooth latency alert dialog on
 * the main thread while the warning preference is on and A2DP output is active. startMonitoring
 * sets the shared warningShown flag, so later calls do nothing until resetWarning clears it.
 * Clearing the flag also ends a running loop at its next check.
 */
package obnotix.android.shared.minipiano.helper

import android.content.Context
import android.media.AudioManager
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity
import obnotix.android.shared.minipiano.preferences.AppPreferences

class BluetoothLatencyMonitor(private val activity: PianoFragmentActivity) : KoinComponent {

    private val preferences by inject<AppPreferences>()

    private val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private var warningShown = false

    fun startMonitoring(): Job {
        // The scope is not tied to the activity's lifecycle, so only the returned Job can cancel
        // the polling.
        return CoroutineScope(Dispatchers.Default).launch {
            if (warningShown) return@launch

            markWarningShown()

            // Poll every 5 seconds until reset or the warning is no longer wanted
            while (true) {
                if (!warningShown || !preferences.isShowBluetoothWarning) break

                if (audioManager.isBluetoothA2dpOn) {
                    warnIfLatencyEnabled()
                }

                delay(5000)
            }
        }
    }

    fun resetWarning() {
        warningShown = false
    }

    private fun markWarningShown() {
        warningShown = true
    }

    private suspend fun warnIfLatencyEnabled() {
        if (preferences.isShowBluetoothWarning) {
            // The preference is dismissed before the dialog is built, still on the background
            // thread.
            preferences.dismissBluetoothWarning()

            // Building and showing the dialog needs the main thread.
            withContext(Dispatchers.Main) {
                AlertDialog.Builder(activity)
                    .setTitle(R.string.bluetooth_warning_title)
                    .setMessage(R.string.bluetooth_latency_warning)
                    .setPositiveButton(R.string.ok, null)
                    .setCancelable(false)
                    .create()
                    .show()
            }
        }
    }
}
