package com.alnoro.jallator.workflow.pages.edit.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {

    private final List<String> calls = new ArrayList<>();

    private final RotateGestureDetector detector = new RotateGestureDetector(
            RuntimeEnvironment.getApplication(),
            new RotateGestureDetector.OnRotateGestureListener() {
                @Override
                public boolean onRotate(RotateGestureDetector d) {
                    calls.add("rotate");
                    return true;
                }

                @Override
                public boolean onRotateBegin(RotateGestureDetector d) {
                    calls.add("begin");
                    return true;
                }

                @Override
                public void onRotateEnd(RotateGestureDetector d) {
                    calls.add("end");
                }
            });

    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
            coords[i].pressure = 1f;
        }
        return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void aRotationStartsOnlyOnceBothFingersLeaveTheScreenEdge() {
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        detector.onTouchEvent(twoFingers(pointerDown, 0, 0, 250, 200));
        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 2, 2, 250, 220));
        assertTrue(calls.isEmpty());

        detector.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 100, 200, 250, 220));
        assertEquals(List.of("begin"), calls);
    }
}
