package com.alnoro.jallator.workflow.pages.edit.gesture;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Gesture detector for an action made with two fingers
 */

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {

    private final float edgeSlop;
    private float rightEdge;
    private float bottomEdge;
    private float pendingX;
    private float pendingY;
    protected float prevVectorX;
    protected float prevVectorY;
    protected float currVectorX;
    protected float currVectorY;

    public TwoFingerGestureDetector(Context context) {
        super(context);
        final ViewConfiguration config = ViewConfiguration.get(context);
        // edgeSlop is in pixels, already scaled for the display.
        edgeSlop = config.getScaledEdgeSlop();

    }

    @Override
    protected void updateEvent(MotionEvent event) {
        super.updateEvent(event);

        final MotionEvent prev = prevEvent;

        pendingX = -1;
        pendingY = -1;

        // Both events must hold at least two pointers. Otherwise getX(1) throws, and onTouchEvent
        // drops the event. Each vector points from pointer 0 to pointer 1.
        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 = prev.getY(1);
        prevVectorX = px1 - px0;
        prevVectorY = py1 - py0;

        final float cx0 = event.getX(0);
        final float cy0 = event.getY(0);
        final float cx1 = event.getX(1);
        final float cy1 = event.getY(1);
        currVectorX = cx1 - cx0;
        currVectorY = cy1 - cy0;
    }


    /** Raw screen X of the given pointer, or 0 if the event has no such pointer. */
    protected static float getRawX(MotionEvent event, int pointerIndex) {
        // The raw-to-view offset is taken from pointer 0 and applied to the requested pointer.
        float offset = event.getRawX() - event.getX();
        if (pointerIndex < event.getPointerCount()) {
            return event.getX(pointerIndex) + offset;
        }
        return 0f;
    }

    protected static float getRawY(MotionEvent event, int pointerIndex) {
        float offset = event.getRawY() - event.getY();
        if (pointerIndex < event.getPointerCount()) {
            return event.getY(pointerIndex) + offset;
        }
        return 0f;
    }

    /**
     * Return whether the event contains coordinates outside the screen or near the edge.
     */
    protected boolean isNearEdge(MotionEvent event) {
        // Screen size is read on every call. A pointer counts as near the edge when it is within
        // edgeSlop of any screen side. A missing second pointer reads as 0 and so counts as near
        // the edge.
        final DisplayMetrics metrics =  context.getResources().getDisplayMetrics();
        rightEdge = metrics.widthPixels - edgeSlop;//screen right edge
        bottomEdge = metrics.heightPixels - edgeSlop;//screen bottom edge
        final float x0 = event.getRawX();
        final float y0 = event.getRawY();
        final float x1 = getRawX(event, 1);
        final float y1 = getRawY(event, 1);
        boolean p0inSlap = x0 < edgeSlop || y0 < edgeSlop || x0 > rightEdge || y0 > bottomEdge;
        boolean p1inSlap = x1 < edgeSlop || y1 < edgeSlop || x1 > rightEdge || y1 > bottomEdge;

        if (p0inSlap && p1inSlap) {
            // Both pointers are near the edge.
            return true;
        } else if (p0inSlap) {
            // The first pointer is near the edge.
            return true;
        } else if (p1inSlap) {
            // The second pointer is near the edge.
            return true;
        } else {
            // Both pointers are far enough from the edge, continue gesture
            return false;
        }
    }



}
