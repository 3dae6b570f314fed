package obnotix.android.shared.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Drawer panel that lies over the screen below the action bar. It starts closed (gone). Linked
 * views act as its handle: a downward fling on one opens the drawer, an upward fling closes it,
 * and a tap toggles it unless the view handles clicks itself.
 */
public class MultiDirectionSlidingDrawer extends LinearLayout {

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
    }

    public final boolean isOpened() {
        return getVisibility() == VISIBLE;
    }

    public final void open() {
        setVisibility(VISIBLE);
    }

    public final void close() {
        setVisibility(GONE);
    }

    public final void toggle() {
        if (isOpened()) {
            close();
        } else {
            open();
        }
    }

    /**
     * Makes the view a handle of this drawer. Touches the view's children consume never reach it.
     */
    public final void addLinkedView(final View view) {
        final GestureDetector detector = new GestureDetector(getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        if (view.hasOnClickListeners()) {
                            return false;
                        }
                        toggle();
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        if (Math.abs(velocityY) <= Math.abs(velocityX)) {
                            return false;
                        }
                        if (velocityY > 0) {
                            open();
                        } else {
                            close();
                        }
                        return true;
                    }
                });
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The down event is always taken by a view without its own clicks, so the rest of
                // the gesture follows.
                boolean handled = detector.onTouchEvent(event);
                return handled || (event.getAction() == MotionEvent.ACTION_DOWN && !v.hasOnClickListeners());
            }
        });
    }
}
