/*
 * Checks that building and setting up StartActivity reaches the resumed state, that the running
 * application is the app's last recorded instance, and that the root layout is shown.
 */
package com.alnoro.jallator.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.lifecycle.Lifecycle;
import org.robolectric.RuntimeEnvironment;

import com.alnoro.jallator.PurpleRainApp;
import com.zalrolix.fpnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void appStartsOnStartActivity() {
        // setup() drives the activity through create, start and resume.
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

        // The application Robolectric created must be the one the app recorded as its last
        // instance.
        assertSame(RuntimeEnvironment.getApplication(), PurpleRainApp.getLastInstance());
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        View root = activity.findViewById(R.id.root_layout);
        // isShown is true only if the root and all its ancestors are visible.
        assertTrue(root.isShown());
    }
}
