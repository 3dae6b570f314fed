package obnotix.android.shared.minipiano.helper

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.resume
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.config.Customization
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.LabelSettingsFragment
import obnotix.android.shared.minipiano.preferences.AppPreferences
import obnotix.apollo.base.NoteLetter

/**
 * Offers Indonesian-locale users a one-time preset on a fresh install:
 * instrument 56 with numerical note labels on the white keys only.
 *
 * Condition (ALL must be true):
 * - NOT China
 * - Fresh install
 * - Indonesian locale detected
 * - Dialog not shown yet (one-time)
 */
class PresetOfferDialog(
    private val preferences: AppPreferences,
    private val latencyMonitor: Customization,
) {

    companion object {
        /**
         * Check if the current locale has Indonesian as language or Indonesia as country
         */
        @JvmStatic
        fun isIndonesianLocale(): Boolean {
            // Older Java versions report Indonesian as the legacy code "in", so both codes are
            // checked. Any locale with country ID also matches, whatever its language.
            val indonesian = Locale("id", "ID")
            val indonesianLegacy = Locale("in", "ID")
            return Locale.getDefault().language == indonesian.language
                || Locale.getDefault().language == indonesianLegacy.language
                || Locale.getDefault().country == indonesian.country
        }
    }

    suspend fun showPresetDialogIfNeeded(
        activity: AppCompatActivity,
        callback: () -> Unit,
    ) {
        // Only offered once, outside China, on a fresh install with an Indonesian locale
        val shouldShow = !latencyMonitor.isChina
            && WelcomeTour.isFreshInstall(activity)
            && isIndonesianLocale()
            && !preferences.isDidShowPresetDialog

        if (!shouldShow) return

        // Dialogs must be built on the main thread. The flag is set before showing, so a dialog
        // closed by cancellation or process death is not offered again.
        withContext(Dispatchers.Main) {
            // Mark dialog as shown so it is offered only once
            preferences.markDidShowPresetDialog()

            // Suspends until a button is tapped; the Boolean result is not used.
            // setCancelable(false) keeps back or outside taps from closing the dialog without
            // resuming.
            suspendCancellableCoroutine<Boolean> { continuation ->
                AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.basuri_preset_dialog_title))
                    .setMessage(activity.getString(R.string.basuri_preset_dialog_message))
                    .setPositiveButton(R.string.ok) { _, _ ->
                        // Apply the preset
                        preferences.primaryInstrumentNumber = 56
                        preferences.labelLocalization = NoteLetter.NotationSystem.NUMERICAL
                        preferences.shouldDisplayWhiteKeylabels = true
                        preferences.shouldDisplayBlackKeylabels = false

                        LabelSettingsFragment.applySettings()

                        // The callback runs only when the preset is accepted.
                        callback()
                        // Resuming a continuation that has already completed throws, so it is
                        // checked first.
                        if (!continuation.isCompleted) {
                            continuation.resume(true)
                        }
                    }
                    .setNegativeButton(R.string.cancel) { _, _ ->
                        if (!continuation.isCompleted) {
                            continuation.resume(false)
                        }
                    }
                    .setCancelable(false)
                    .show()
            }
        }
    }

}
