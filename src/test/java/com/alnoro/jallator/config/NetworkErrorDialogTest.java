/*
 * Checks that the shared NetworkErrorDialog controller shows one dialog at a time. Asking again
 * while a dialog is up shows nothing new. Only after its positive button is clicked does the next
 * request open a fresh dialog.
 */
package com.alnoro.jallator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.workflow.pages.home.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NetworkErrorDialogTest {

    @Test
    public void showsAtMostOneDialogUntilItIsConfirmed() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        NetworkErrorDialog controller = NetworkErrorDialog.sharedController();

        // sharedController hands out one instance, so its state carries from one call to the next
        // in this test.
        controller.showNetworkErrorDialog(activity);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        controller.showNetworkErrorDialog(activity);
        assertEquals(first, ShadowDialog.getLatestDialog());

        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets whatever the click posted run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        controller.showNetworkErrorDialog(activity);
        assertNotSame(first, ShadowDialog.getLatestDialog());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
