package com.zalrolix.mydeaslib.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatingIntoAParentAttachesTheRoot() {
        FrameLayout parent = new FrameLayout(context);
        ProgressBinding binding = ProgressBinding.inflate(android.view.LayoutInflater.from(context), parent, true);

        assertEquals(binding.getRoot(), parent.getChildAt(0));
        assertEquals(binding.getRoot(), binding.progressBar.getParent());
    }

    @Test
    public void aLayoutWithoutTheRequiredViewIsReportedByName() {
        try {
            RecyclerPanelBinding.bind(new ConstraintLayout(context));
            fail();
        } catch (NullPointerException e) {
            assertEquals("Missing required view with ID: com.zalrolix.fpnl:id/panel_header", e.getMessage());
        }
    }
}
