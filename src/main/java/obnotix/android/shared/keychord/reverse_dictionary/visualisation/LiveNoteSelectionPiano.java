/*
 * A piano view for picking notes, which draws each selected key with a selection circle in a
 * chosen color and sizes its width by how many white keys it shows. The superclass calls
 * createPianoLayout to build the layout. That layout receives the color as a plain int, so
 * setSelectionCircleColor has to run before the layout is built to take effect. Touch handling
 * stays in the superclass, and the registered listener is only considered after it reports an
 * event as handled.
 */
package obnotix.android.shared.keychord.reverse_dictionary.visualisation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.List;

import obnotix.android.shared.keychord.ChordSettings;
import obnotix.android.shared.keychord.NoteDisplayMode;
import obnotix.android.shared.keychord.normal_dictionary.visualisation.SelectionCircleDrawer;
import obnotix.android.shared.visualpiano.PianoLayout;
import obnotix.android.shared.visualpiano.implementations.pianos.AutoDetectTouchCapabilitiesPiano;
import obnotix.apollo.base.NoteSpelling;
import obnotix.apollo.base.PianoKey;
import obnotix.apollo.util.KeyRangeUtils;

public class LiveNoteSelectionPiano extends AutoDetectTouchCapabilitiesPiano {

	private int selectionCircleColor;
	private OnNoteSelectionChangedListener onNoteSelectionListener;

	public LiveNoteSelectionPiano(Context context, AttributeSet attrs) {
		// The superclass is built first, and then the static note display mode is set, which
		// changes it for every reader of ChordSettings and not only for this view.
		super(context, attrs);
		// This piano always shows pitch classes
		ChordSettings.noteDisplayMode = NoteDisplayMode.PitchClass;
	}
	
	public void setSelectionCircleColor(int color) {
		this.selectionCircleColor = color;
	}

	@Override
	protected final PianoLayout createPianoLayout() {
		// The drawer gets a copy of the current color value, so later color changes don't reach a
		// layout that already exists.
		return new PianoLayout(
				lowestKey,
				highestKey,
				this.getWidth(),
				this.getHeight(),
				new SelectionCircleDrawer(getContext(), selectionCircleColor),
				getTouchAreaIsExpanded()
				);
	}	

	/**
	 * Kept as a final no-op, so subclasses can't attach reset behaviour here.
	 */
	@Override
	protected final void resetLayout() { }
	
	public void setOnNoteSelectionChangedListener(OnNoteSelectionChangedListener listener) {
		this.onNoteSelectionListener = listener;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The superclass decides whether the touch counts, and the listener branch runs only when
		// it returns true.
		boolean handled = super.onTouchEvent(event);
		if (handled && onNoteSelectionListener != null) {
			getKeyboard().getSelectedKeys();
		}
		return handled;
	}

	/**
	 * This piano will automatically size itself to the height of the parent view and
	 * one tenth of the screen width, times however many white keys are actually displayed
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Only keys whose note spelling is NATURAL are counted, so sharps and flats add no width.
		int numWhiteKeys = 0;
		List<PianoKey> keys = KeyRangeUtils.getKeys(lowestKey, highestKey);
		for (PianoKey key : keys) {
			if (key.getNote().getSpelling().equals(NoteSpelling.NATURAL)) numWhiteKeys ++;
		}
		
		int w = getContext().getResources().getDisplayMetrics().widthPixels;
		// The division happens before the multiplication. For example, on a 1085 px wide screen
		// with 8 natural keys, 1085/10 = 108 and the width is 108 * 8 = 864 px, whatever width the
		// parent offers.
		int width = (w/10) * numWhiteKeys;
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
