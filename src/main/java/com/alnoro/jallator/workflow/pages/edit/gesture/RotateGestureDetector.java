/*
 * Turns a two-finger twist into rotate callbacks. The gesture starts when a second finger goes
 * down. If either finger is within the edge slop, the start is held back until a move takes both
 * fingers away from the edge. While the gesture runs, each move updates the finger vectors and may
 * call onRotate. Cancel or a finger lifting ends the gesture and resets all state.
 */
package com.alnoro.jallator.workflow.pages.edit.gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detector for rotate (two-finger twist) actions
 */

public class RotateGestureDetector extends TwoFingerGestureDetector {

    private final OnRotateGestureListener listener;
    private boolean edgeTouching;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onStartEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                reset(); //开始记录第一次事件

                prevEvent = MotionEvent.obtain(event);
                timeDelta = 0;

                updateEvent(event);

                // See if we have moved to an edge.
                edgeTouching = isNearEdge(event);

                if (!edgeTouching) {
                    // The listener decides whether the gesture starts. If onRotateBegin returns
                    // false, later moves reach onStartEvent with edgeTouching false and do nothing
                    // until the next second-finger down.
                    inProgress = listener.onRotateBegin(this);
                }

                break;
            case MotionEvent.ACTION_MOVE:

                if (edgeTouching) {
                    // See if we have moved away from the edge.
                    edgeTouching = isNearEdge(event);

                    if (!edgeTouching) {
                        inProgress = listener.onRotateBegin(this);
                    }
                }


                break;
        }
    }

    @Override
    protected void onUpdateEvent(int action, MotionEvent event) {

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                //执行到这一步了,就证明了位置情况:edgeTouching=false inProgess=true
                updateEvent(event);

                final float scale = currPressure / prevPressure;

                // A move whose pressure falls below 0.67 of the previous pressure is skipped.
                // prevEvent then stays put, so the next accepted move measures from the same
                // baseline.
                if (scale > 0.67f) {
                    if (listener.onRotate(this)) {
                        // prevEvent only advances when the listener accepts the step. If onRotate
                        // keeps returning false, the angle builds up from the last accepted event.
                        prevEvent.recycle();
                        prevEvent = MotionEvent.obtain(event);

                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (!edgeTouching) {
                    listener.onRotateEnd(this);
                }
                reset();
                break;

            case MotionEvent.ACTION_POINTER_UP:

                // The pointer-up event still holds both fingers, so the last vectors are refreshed
                // before onRotateEnd reads them.
                updateEvent(event);

                if (!edgeTouching) {
                    listener.onRotateEnd(this);
                }
                reset();

                break;
        }
    }

    @Override
    protected void reset() {
        super.reset();
        edgeTouching = false;
    }

    public float getRotationDegrees() {
        // Returns the previous vector's angle minus the current one, in degrees. A previous vector
        // of (1,0) at 0° and a current vector of (0,1) at 90° gives -90.
        return (float) (180 * (Math.atan2(prevVectorY, prevVectorX) - Math.atan2(currVectorY, currVectorX)) / Math.PI);
    }

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            // Returning false never advances prevEvent, so each rotation is measured from where
            // the gesture began.
            return false;
        }

        public boolean onRotateBegin(RotateGestureDetector detector) {
            return true;
        }

        public void onRotateEnd(RotateGestureDetector detector) {
        }
    }

}
