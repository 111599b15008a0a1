/*
 * Checks that a two-finger rotation gesture starts only after both fingers are away from the
 * screen edge. The listener records the name of each callback it receives in a shared list. The
 * test feeds the detector a second finger going down, then two moves built by
 * PhotoEditActivityTest.fingers, and checks that list after each step. The list stays empty while
 * the first finger is near the corner and holds a single "begin" once that finger moves well
 * inside.
 */
package com.alnoro.jallator.workflow.pages.edit.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RotateGestureDetectorTest {

    /**
     * Callbacks are appended in the order they fire, so an equality check on the list tests both
     * which callbacks ran and their sequence.
     */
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

    @Test
    public void aRotationStartsOnlyOnceBothFingersLeaveTheScreenEdge() {
        // The pointer index 1 is packed into the action bits, as Android encodes it, so this event
        // reports the second finger going down.
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        detector.onTouchEvent(PhotoEditActivityTest.fingers(pointerDown, 0, 0, 250, 200));
        detector.onTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_MOVE, 2, 2, 250, 220));
        // No callback at all, not even "begin", while the first finger is still at (2, 2).
        assertTrue(calls.isEmpty());

        // Once the first finger reaches (100, 200), only the begin callback has fired; onRotate
        // has not yet run.
        detector.onTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_MOVE, 100, 200, 250, 220));
        assertEquals(List.of("begin"), calls);
    }
}
