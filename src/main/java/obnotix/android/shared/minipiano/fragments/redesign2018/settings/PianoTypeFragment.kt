/*
 * Shows the piano layout choices on a Compose screen and saves the one the user picks.
 * onCreateView builds a fixed list of seven PianoTypeChoice entries. Each entry pairs a stored id
 * string with a PianoLayoutType and a localized label. The entry whose id matches
 * preferences.lastModeUsed is preselected. Picking an item writes its id back to that preference
 * and finishes the host activity.
 */
package obnotix.android.shared.minipiano.fragments.redesign2018.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.bumptech.glide.Glide
import org.koin.android.ext.android.inject
import obnotix.android.keychord.R
import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity.PianoLayoutType
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.choice.PianoTypeChoice
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.choice.PianoTypeScreen
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.choice.ObnotixTheme
import obnotix.android.shared.minipiano.preferences.AppPreferences

/**
 * The fragment responsible for listing out different piano choices and allowing
 * the user to choose one
 */
class PianoTypeFragment: BaseSettingsFragment() {
	private val preferences: AppPreferences by inject()

	override fun getScreenName(): String = "PianoTypeSettings"

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {
		// The choiceId strings are the values saved in lastModeUsed, so renaming one makes an
		// earlier saved value match nothing and the first entry is shown instead.
		val pianoTypes = listOf<PianoTypeChoice>(
			PianoTypeChoice("multi", PianoLayoutType.MultiScrollbarPiano, getString(R.string.multi_octave)),
			PianoTypeChoice("multi_scrollbar_top", PianoLayoutType.MultiScrollbarPianoTop, getString(R.string.multi_octave) + " (" + getString(R.string.on_top) + ")"),
			PianoTypeChoice("songs", PianoLayoutType.Songs, getString(R.string.songs)),
			PianoTypeChoice("dual", PianoLayoutType.Dual, getString(R.string.dual)),
			PianoTypeChoice("dual_2_players", PianoLayoutType.Dual2Players, getString(
				R.string.dual) + " - " + getString(R.string.two_players)),
			PianoTypeChoice("auto_multi", PianoLayoutType.MultiAutoScroll, getString(R.string.multi_octave_auto)),
			PianoTypeChoice("single", PianoLayoutType.SingleOctave, getString(R.string.single_octave)),
		)
		val preferenceValue = preferences.lastModeUsed
		// find takes the first match; an unknown or null stored value falls back to "multi".
		val choiceInitial = pianoTypes.find { it.choiceId == preferenceValue }
			?: pianoTypes.first()
		return ComposeView(requireContext()).apply {
			// The composition is disposed with the lifecycle owner of the view tree, not with the
			// fragment itself.
			setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
			setContent {
				ObnotixTheme {
					// remember keeps the selection across recompositions; it starts from
					// choiceInitial, which is computed once per view creation.
					var choice = remember { mutableStateOf(choiceInitial) }
					// The preference is written before finishing, so if activity is null the
					// choice is still saved and only the close is skipped.
					PianoTypeScreen(
						choices = pianoTypes,
						choiceChecked = choice.value,
						onItemSelected = { clickedItem ->
							choice.value = clickedItem
							preferences.lastModeUsed = clickedItem.choiceId
							activity?.finish()
						}
					)
				}
			}
		}
	}

	override fun onDestroy() {
		try {
			// requireContext throws once the fragment is detached; that exception and any from
			// Glide are logged, and super.onDestroy still runs.
			Glide.get(requireContext()).clearMemory()
		}
		catch (e: Exception) {
			ErrorLogger.log(e)
		}
		super.onDestroy()
	}
}
