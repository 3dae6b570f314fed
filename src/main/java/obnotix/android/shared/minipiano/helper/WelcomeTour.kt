/*
 * Runs a one-time guided tour of the piano screen's controls. startTour decides whether to offer
 * it, and advance moves a step counter through six tap-target prompts, each one highlighting one
 * view by id. Each prompt's state listener calls advance again, so the steps chain themselves
 * until the counter passes the last case. The tour is offered only on a fresh install of a package
 * whose name contains "minipiano", and a shared-preferences flag keeps it from being offered
 * twice.
 */
package obnotix.android.shared.minipiano.helper

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.preference.PreferenceManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity
import obnotix.android.shared.minipiano.fragments.redesign2018.dialogs.DialogShowHelper
import obnotix.android.shared.minipiano.helper.review.ReviewPrompt

class WelcomeTour(activity: PianoFragmentActivity) : KoinComponent {
    private val activity: AppCompatActivity = activity
    private val checker : ReviewPrompt by inject()
    /**
     * Index of the step now shown. It starts at -1 and advance pre-increments it, so the first
     * call shows step 0. It is never reset, so one instance runs the tour only once.
     */
    private var step = -1

    companion object FirstInstallChecker {
        private const val PREF_TOUR_SHOWN = "pref_key_tour_shown"

        /**
         * Returns true when the first install time equals the last update time, so any update
         * since install gives false. If the package lookup throws, the default true is returned.
         */
        fun isFreshInstall(context: Context): Boolean {
            var isFreshInstall = true
            try {
                if (context.packageManager
                        .getPackageInfo(context.packageName, 0).firstInstallTime
                    != context.packageManager
                        .getPackageInfo(context.packageName, 0).lastUpdateTime
                ) {
                    isFreshInstall = false
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // Not sure what to do here. -_-
                e.printStackTrace()
            }
            return isFreshInstall
        }
    }

    /**
     * With ignoreConditions true, all checks and the shown flag are skipped and the next step
     * shows at once. Otherwise the tour is offered only when every nested condition holds.
     */
    fun startTour(ignoreConditions: Boolean) {
        if (ignoreConditions) {
            advance()
            return
        }
        if (FirstInstallChecker.isFreshInstall(activity)) {
            val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
            if (!prefs.getBoolean(PREF_TOUR_SHOWN, false)) {
                val packageName = activity.packageName
                if (packageName.contains("minipiano")) {
                    // Either asks first through a dialog, whose OK starts the tour and whose
                    // Cancel only dismisses it, or starts the tour without asking.
                    if(checker.shouldUseDialogForTour()){
                        val appName = activity.applicationInfo.loadLabel(activity.packageManager)
                        val title = String.format(activity.getString(R.string.welcome_to_app), appName)
                        val dialog = AlertDialog.Builder(activity)
                            .setTitle(title)
                            .setMessage(activity.getString(R.string.tour_question))
                            .setPositiveButton(R.string.ok) { dialogInterface: DialogInterface, i: Int -> advance() }
                            .setNegativeButton(R.string.cancel) { dialogInterface: DialogInterface, i: Int -> dialogInterface.dismiss() }
                            .create()
                        DialogShowHelper.showDialog(activity, dialog)
                    }else{
                        // The 500 ms delay runs in the activity's lifecycle scope, so it is
                        // cancelled if the activity is destroyed first.
                        activity.lifecycleScope.launch {
                            delay(500)
                            advance()
                        }
                    }
                    // The flag is saved as soon as the tour is offered, before the user answers,
                    // so cancelling the dialog still counts as shown.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(PREF_TOUR_SHOWN, true).apply()
                }
            }
        }
    }

    /**
     * Steps run as settings, power, zoom, lock, record, metronome, which is not the order of the
     * numbers in the string resource names. Any call after the sixth step does nothing.
     */
    private fun advance() {
        when(++step){
            0 -> showSettingsStep()
            1 -> showPowerStep()
            2 -> showZoomStep()
            3 -> showLockStep()
            4 -> showRecordStep()
            5 -> showMetronomeStep()
            else ->{
                // do nothing.
            }
        }
    }

    /**
     * Prompt state 3 only dismisses the prompt, while state 6 moves on to the next step. If
     * building or showing a prompt throws, nothing calls advance and the tour ends there.
     */
    private fun showPrompt(@IdRes id: Int,
                           title: String,
                           message: String){
        try{
            MaterialTapTargetPrompt.Builder(activity)
                .setTarget(id)
                .setPrimaryText(title)
                .setSecondaryText(message)
                .setBackgroundColour(activity.resources.getColor(R.color.obnotix_orange_transparent))
                .setFocalColour(activity.resources.getColor(R.color.actionbar_grey_transparent))
                .setPromptStateChangeListener { prompt, state ->
                    if (state == 3) {
                      prompt.dismiss()
                    }else if(state == 6){
                        advance()
                    }
                }
                .show()
        }catch(ex: Exception){

        }
    }

    private fun showSettingsStep(){
        showPrompt(R.id.piano_settings_button, activity.getString(R.string.tour_0_title), activity.getString(R.string.tour_0_message))
    }

    private fun showZoomStep(){
        showPrompt(R.id.zoom_buttons, activity.getString(R.string.tour_1_title), activity.getString(R.string.tour_1_message))
    }

    private fun showLockStep(){
        val message = activity.getString(R.string.tour_2_message) + "\n\n" + activity.getString(R.string.tour_2_message_2)
        showPrompt(R.id.lock_button, activity.getString(R.string.tour_2_title), message)
    }

    private fun showRecordStep(){
        showPrompt(R.id.play_record_buttons, activity.getString(R.string.tour_3_title), activity.getString(R.string.tour_3_message))
    }

    private fun showMetronomeStep(){
        showPrompt(R.id.metronome_button, activity.getString(R.string.tour_4_title), activity.getString(R.string.tour_4_message))
    }

    private fun showPowerStep(){
        showPrompt(R.id.power_button, activity.getString(R.string.tour_5_title), activity.getString(R.string.tour_5_message))
    }
}
