/*
 * Turns touches on the renderer into playback control. A release within 250 ms of the press
 * toggles playback, and any action other than down, up or cancel seeks by the vertical distance
 * moved since the previous event. touching tells the renderer to keep redrawing while a finger is
 * down.
 */
package obnotix.android.shared.minipiano.songs;

import android.view.MotionEvent;

import java.util.Date;

public final class TouchScroller {
    public boolean touching;

    private long downTime;
    private float lastY;

    public final void handleTouch(MotionEvent ev) {

        float pos = ev.getY();
        float deltaY = pos - lastY;

        if(ev.getAction() == MotionEvent.ACTION_DOWN) {
            //touch down

            downTime = new Date().getTime();
            touching = true;
        } else if(ev.getAction() == MotionEvent.ACTION_UP) {
            //touch up

            touching = false;

            long deltaT = new Date().getTime() - downTime;

            boolean isTap = deltaT <= 250;
            if(isTap) {
                renderer.togglePlayback();
            }
        } else if(ev.getAction() == MotionEvent.ACTION_CANCEL) {
            //gesture cancelled, no finger is down any more
            touching = false;
        } else {
            //any other action, such as a move
            renderer.seekBy(deltaY);
        }

        // Updated on every event, so each move seeks only by its own increment.
        lastY = pos;
    }

    private SongRenderer renderer;
    public TouchScroller(SongRenderer renderer) {
        super();
        this.renderer = renderer;
    }

}
