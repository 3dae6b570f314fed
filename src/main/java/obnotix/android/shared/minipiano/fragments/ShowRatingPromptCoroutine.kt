/*
 * Runs the dialog-then-tour sequence for a controller: it resolves the preset dialog through the
 * controller's Koin injection and shows it if needed, then starts the welcome tour.
 */
package obnotix.android.shared.minipiano.fragments

import androidx.appcompat.app.AppCompatActivity
import org.koin.core.component.inject
import obnotix.android.shared.minipiano.helper.PresetOfferDialog
import obnotix.android.shared.minipiano.helper.WelcomeTour

private class ShowRatingPromptCoroutine(
    private val owner: MiniPianoController
) {
    suspend fun run() {
        val dialog = owner.inject<PresetOfferDialog>().value
        // The cast throws if the controller's activity is not an AppCompatActivity.
        val activity = owner.activity as AppCompatActivity

        dialog.showPresetDialogIfNeeded(activity) {
            owner.activity.onRatingPromptCompleted()
        }

        // Starts the welcome tour once the dialog step has finished.
        val tour = WelcomeTour(owner.activity)
        tour.startTour(false)
    }
}
