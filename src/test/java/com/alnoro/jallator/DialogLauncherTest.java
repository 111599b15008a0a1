/*
 * Checks that DialogLauncher.startDialogActivity opens MyDialogActivity with the given title and
 * message, and that the dialog's close button finishes it.
 */
package com.alnoro.jallator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zalrolix.fpnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogLauncherTest {

    @Test
    public void showsTitleAndMessageAndClosesOnItsButton() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogLauncher.startDialogActivity(caller, "Upload failed", "Please try again.");

        // Robolectric records the started intent instead of launching it, so the dialog is built
        // from that same intent to see the extras it delivers.
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(MyDialogActivity.class.getName(), started.getComponent().getClassName());
        MyDialogActivity dialog = Robolectric.buildActivity(MyDialogActivity.class, started).setup().get();
        assertEquals("Upload failed", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Please try again.", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        // The click only marks the activity as finishing, which isFinishing reports.
        dialog.findViewById(R.id.close_button).performClick();
        assertTrue(dialog.isFinishing());
    }
}
