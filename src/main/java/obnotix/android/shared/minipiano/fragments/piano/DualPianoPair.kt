/*
 * Presents two DualPianoFragment2 halves to callers as a single BasePianoFragment. Write calls
 * reach the halves in a fixed order, first then second. getPiano wraps both halves' pianos in a
 * PerKeyboardPianoDelegate so that key handling can span both keyboards. The halves are placed
 * into this fragment's own layout slots when it attaches. getPianoIndex works out a vertical
 * offset for the piano from the screen width and the widths of the activity's button containers.
 */
package obnotix.android.shared.minipiano.fragments.piano

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.koin.java.KoinJavaComponent
import obnotix.android.keychord.R
import obnotix.android.shared.region.ErrorLogger
import obnotix.android.shared.minipiano.ScreenSizeDetector
import obnotix.android.shared.minipiano.fragments.PerKeyboardPianoDelegate
import obnotix.android.shared.minipiano.fragments.PianoFragmentActivity
import obnotix.android.shared.visualpiano.abstracts.PianoKey
import obnotix.android.shared.visualpiano.implementations.pianos.KeyboardHost

// Forwards every call to both halves; reads come from the first half.
class DualPianoPair(val first: DualPianoFragment2, private val second: DualPianoFragment2):
	BasePianoFragment() {

	override fun getScreenName() = "DualPlayer"
	/**
	 * The pair reports neither dual mode nor tracking itself; each half calls enableDualMode, and
	 * tracking is left to the top half.
	 */
	override fun isDualMode() = false
	override fun isTrackingEnabled() = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
		inflater.inflate(R.layout.fragment_dual_piano, container, false)

	// The halves go into the two slots of the dual layout, the first one on top.
	override fun onAttach(activity: Activity) {
		super.onAttach(activity)
		childFragmentManager.beginTransaction().apply {
			add(R.id.piano_fragment_dual_piano1, first)
			add(R.id.piano_fragment_dual_piano2, second)
			commit()
		}
	}

	override fun setPerKeyboard(value: Boolean, animate: Boolean) {
		first.setPerKeyboard(value, animate)
		second.setPerKeyboard(value, animate)
	}

	/**
	 * Goes through the first half's check, so outside PerKeyboard mode this is always null.
	 */
	override fun getKeyInfo(key: PianoKey): ChannelTarget? = first.getKeyInfo(key)

	override fun setKeyRangeAnimated(min: Int, max: Int, animated: Boolean) {
		// Both halves get the same min, and each half's own filter decides whether to apply it: in
		// PerKeyboard mode 0 reaches only the top and 1 only the bottom.
		first.setKeyRangeAnimated(min, max, animated)
		second.setKeyRangeAnimated(min, max, animated)
	}

	override fun setKeyRange(min: Int, max: Int) {
		// Unlike the animated variant, neither half filters this, so both always take the range.
		first.setKeyRange(min, max)
		second.setKeyRange(min, max)
	}

	/**
	 * first.octave is the Kotlin property form of getOctave, which reads the first half's child
	 * layout.
	 */
	override fun getOctave(): Int = first.octave

	override fun resetKeys() {
		first.resetKeys()
		second.resetKeys()
	}

	override fun refresh() {
		first.refresh()
		second.refresh()
	}

	override fun setTransposition(value: Int) {
		first.setTransposition(value)
		second.setTransposition(value)
	}

	/**
	 * A new delegate is built on each call, and reading first.piano or second.piano throws if
	 * either child's piano is still null.
	 */
	override fun getPiano(): KeyboardHost = PerKeyboardPianoDelegate(first.piano, second.piano)

	override fun getWhiteKeyCount(): Int = first.whiteKeyCount

	override fun onSettingsChanged() {
		first.onSettingsChanged()
		second.onSettingsChanged()
	}

	/**
	 * The result is 0 on large screens, when the width is too small, or when any lookup fails.
	 */
	override fun getPianoIndex(activity: PianoFragmentActivity): Int {
		// When the screen leaves enough room next to the button containers, the
		// piano is shifted up by the button container height (half of it when
		// the ad spacer takes no height).
		if (KoinJavaComponent.get<ScreenSizeDetector>(ScreenSizeDetector::class.java).isLargeScreen) {
			return 0
		} else {
			try {
				// 380dp converted to pixels with rounding: at density 2.0 this is 760, so on a
				// 1080 pixel wide screen delta is 320, and the offset applies only if the two
				// containers together are narrower than 320 pixels.
				val widthThreshold = (activity.resources.displayMetrics.density * 380f + 0.5f).toInt()
				val delta = activity.resources.displayMetrics.widthPixels - widthThreshold
				val buttonContainerMeasuredWidths = (
					activity.findViewById<View>(R.id.button_container_left)!!.width +
					activity.findViewById<View>(R.id.button_container_right)!!.width
				)
				return if (delta > buttonContainerMeasuredWidths) {
					// The unary minus binds before the division, so for an odd size the half
					// rounds toward zero: 75 pixels gives -37.
					val spacerHeight = activity.findViewById<View>(R.id.ad_container_spacer)!!.height
					if (spacerHeight > 0) {
						-activity.resources.getDimensionPixelSize(R.dimen.button_container_height)
					} else {
						-activity.resources.getDimensionPixelSize(R.dimen.button_container_height) / 2
					}
				} else {
					0
				}
			}
			catch (e: java.lang.Exception) { ErrorLogger.log(e) }
			// Reached only after an exception was logged, since both branches of the try return.
			return 0
		}
	}
}
