package com.zalrolix.accessibility;

import static org.junit.Assert.assertEquals;

import com.zalrolix.fpnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityUtilsTest {

    @Test
    public void screenReadersHearThatAViewIsAButton() {
        assertEquals("Cart button", AccessibilityUtilsKt.addButtonForContentDescription("Cart"));
        assertEquals("Retry button", AccessibilityUtilsKt.addButtonForContentDescription(R.string.retry));
    }
}
