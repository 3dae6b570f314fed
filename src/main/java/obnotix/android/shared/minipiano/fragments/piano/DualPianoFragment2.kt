/*
 * Splits the screen with a partner instance for two players by wrapping one
 * KeyboardSectionFragment child and forwarding most piano calls to it. Its top or bottom role
 * comes from the "ARG_TOP" argument that newInstance sets. onCreateView reads that argument, picks
 * the child's section and rotates the container by 180 degrees for the top half. onAttach adds the
 * child into that container. The dualKeyboardInstrumentOption preference gates key lookup and
 * animated range updates.
 */
package obnotix.android.shared.minipiano.fragments.piano

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.java.KoinJavaComponent
import obnotix.android.keychord.R
import obnotix.android.shared.minipiano.preferences.AppPreferences
import obnotix.android.shared.minipiano.fragments.redesign2018.settings.KeyboardLayoutMode
import obnotix.android.shared.visualpiano.abstracts.PianoKey
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost

/**
 * For 2 player mode. One half of the pair of pianos; the top instance is
 * rotated by 180 degrees so that it faces the player on the other side.
 */
class DualPianoFragment2: BasePianoFragment()
{
	/**
	 * Set only in onCreateView from the arguments; until then it stays false, so tracking is off
	 * and setKeyRangeAnimated treats this instance as the bottom half.
	 */
	private var isTop = false
	override fun getScreenName() = "DualPlayer"
	override fun isTrackingEnabled(): Boolean = isTop

	/**
	 * The one child that every forwarding method below delegates to; it is built together with
	 * this fragment and added in onAttach.
	 */
	private val layoutPiano = KeyboardSectionFragment()
	private var preferences: AppPreferences = KoinJavaComponent.get(AppPreferences::class.java)

	override fun getKeyInfo(key: PianoKey): ChannelTarget? {
		// Outside PerKeyboard mode no per-key channel target is given, so callers get null.
		if (preferences.dualKeyboardInstrumentOption == KeyboardLayoutMode.PerKeyboard) {
			return layoutPiano.getKeyInfo(key)
		} else {
			return null
		}
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		// requireArguments throws if the fragment was not created through newInstance.
		isTop = requireArguments().getBoolean("ARG_TOP")
		enableDualMode()
		if (isTop) {
			layoutPiano.setSection(KeyboardSectionFragment.Section.Top)
		} else {
			layoutPiano.setSection(KeyboardSectionFragment.Section.Bottom)
		}
		val view = inflater
			.inflate(R.layout.fragment_dual_piano_instance, container, false)
		// The !! fails at once if the layout lacks this container; rotating the container turns
		// the whole child piano with it.
		view.findViewById<ViewGroup>(R.id.piano_fragment_dual_piano_2player_piano)!!.run {
			rotation = if (isTop) 180f else 0f
		}
		return view
	}

	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		// The transaction is committed asynchronously, so the child is placed into a container
		// that exists once onCreateView has inflated this fragment's layout.
		childFragmentManager.beginTransaction().apply {
			this.disallowAddToBackStack()
			this.add(
				R.id.piano_fragment_dual_piano_2player_piano,
				layoutPiano
			)
			this.commit()
		}
	}

	override fun setKeyRangeAnimated(min: Int, max: Int, animated: Boolean) {
		// In per-keyboard mode only the update meant for this half is applied:
		// 0 for the top piano, 1 for the bottom one.
		when {
			// Example: in PerKeyboard mode a call with min 1 sent to both halves is applied only
			// by the bottom one, and a min of 5 is applied by neither; in any other mode every
			// call passes whatever min is.
			preferences.dualKeyboardInstrumentOption != KeyboardLayoutMode.PerKeyboard ||
			min == (if (isTop) 0 else 1) ->
			{
				layoutPiano.setKeyRangeAnimated(min, max, animated)
			}
			else -> Unit
		}
	}

	override fun setKeyRange(min: Int, max: Int) =
		layoutPiano.setKeyRange(min, max)

	override fun onSettingsChanged() =
		layoutPiano.onSettingsChanged()

	/**
	 * Throws if the child's piano is still null.
	 */
	override fun getPiano(): KeyboardHost = layoutPiano.piano!!
	override fun getOctave(): Int = layoutPiano.octave

	override fun resetKeys() = layoutPiano.resetKeys()
	override fun refresh() = layoutPiano.refresh()

	override fun setPerKeyboard(value: Boolean, animate: Boolean) =
		layoutPiano.setPerKeyboard(value, animate)


	companion object {

		@JvmStatic
		fun newInstance(isTop: Boolean): DualPianoFragment2 {
			// This is the only shown way to set ARG_TOP, which onCreateView requires.
			return DualPianoFragment2().apply {
				arguments = Bundle().apply {
					putBoolean("ARG_TOP", isTop)
				}
			}
		}

	}
}
