/*
 * Keeps the event state shared by touch gesture detectors and routes each event either to the
 * start or to the update handler, depending on inProgress. Subclasses set prevEvent before calling
 * updateEvent(), which copies the current event and works out the time and pressure changes from
 * prevEvent. reset() recycles both stored events and ends the gesture.
 */
package com.alnoro.jallator.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Base class for a touch event detector
 */

public abstract class BaseGestureDetector {
    protected final Context context;
    protected boolean inProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float currPressure;
    protected float prevPressure;
    protected long timeDelta;

    public BaseGestureDetector(Context context) {
        super();
        this.context = context;
    }

    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        try {
            if (!inProgress) {
                onStartEvent(action, event);

            } else {
                //在gesture运行过程中,手指抬起或者再次放下,则此次gesture事件结束
                onUpdateEvent(action, event);
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from a handler is logged and swallowed. The event is
            // still reported as consumed, because true is returned in every case.
            e.printStackTrace();
        }
        return true;
    }

    protected abstract void onStartEvent(int action, MotionEvent event);

    protected abstract void onUpdateEvent(int action, MotionEvent event);

    protected void updateEvent(MotionEvent event) {
        final MotionEvent prev = prevEvent;

        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // The incoming event is copied with obtain, so the detector keeps it after the framework
        // recycles the original. The old copy is recycled first so copies do not pile up.
        currEvent = MotionEvent.obtain(event);

        // prevEvent must already be set here, or this line fails. timeDelta is in event-time
        // milliseconds.
        timeDelta = event.getEventTime() - prev.getEventTime();

        currPressure = event.getPressure(event.getActionIndex());
        prevPressure = prev.getPressure(prev.getActionIndex());
    }

    protected void reset() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }
}
