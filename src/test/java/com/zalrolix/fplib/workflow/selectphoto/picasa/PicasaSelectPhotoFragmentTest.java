/*
 * Checks the cloud photos page of the picker, which signs in through a Google sign-in activity.
 * While signed out, the page posts a LoginRequiredEvent, shows its login container and, in
 * landscape, sizes its content to the shorter screen side. A sign-in result that carries an
 * account swaps the login for the photo grid and marks the Picasa source as logged in. A cancelled
 * result leaves the login shown and the progress layout gone. The sign-in intent is caught with
 * ShadowActivity and answered with receiveResult, and then the main looper is idled so posted work
 * runs before the views are checked.
 */
package com.zalrolix.fplib.workflow.selectphoto.picasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alnoro.jallator.tools.CloudSourceManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.events.LoginRequiredEvent;
import com.zalrolix.fplib.tools.AppEventBus;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicasaSelectPhotoFragmentTest {

    private final List<Object> events = new ArrayList<>();
    private final AppEventBus.Subscriber subscriber = events::add;

    @After
    public void signOut() {
        AppEventBus.getDefault().unregister(subscriber);
        // Called with null after every test, together with unregistering, so each test opens the
        // page signed out with no subscriber left over.
        GoogleSignIn.signOut(null);
    }

    /** The picker opened from the home, on its cloud-photos tab. */
    private static SelectPhotoActivity openCloudPhotos() {
        // Returns the activity rather than a page because the tests need the activity's shadow to
        // catch and answer the sign-in activity it starts.
        return PickerScreen.openOnTab("Cloud photos").activity;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp")
    public void signedOutThePageAsksForTheAccountAndListsOnceItIsChosen() {
        AppEventBus.getDefault().register(subscriber);
        SelectPhotoActivity activity = openCloudPhotos();
        View page = activity.getMainFragment().getCurrentPage().getView();

        // Only the latest event is checked, and it must be the login request posted while the page
        // opened.
        assertTrue(events.get(events.size() - 1) instanceof LoginRequiredEvent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_container).getVisibility());
        // landscape: the content keeps the width of the shorter side
        int shorter = Math.min(activity.getResources().getDisplayMetrics().widthPixels, activity.getResources().getDisplayMetrics().heightPixels);
        // With 640 by 360 dp, the content layout's width parameter must equal the pixel size of
        // the 360 dp height, not the screen width.
        assertEquals(shorter, page.findViewById(R.id.page_content_layout).getLayoutParams().width);

        page.findViewById(R.id.sign_in_button).performClick();
        // The click must have started an activity for result, and its action must be the Google
        // sign-in action.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.getAction());
        // RESULT_OK with an account extra stands for an account the user picked.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, "someone@example.com"));
        // Idling runs the work the result posts to the main thread before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, page.findViewById(R.id.login_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_grid).getVisibility());
        // Besides the views, the shared CloudSourceManager must now report the Picasa source as
        // logged in.
        assertTrue(CloudSourceManager.getInstance().getLoginStatus(CloudSourceManager.PhotoSource.Picasa));
    }

    @Test
    public void aSignInWithoutAnAccountLeavesTheLoginShown() {
        SelectPhotoActivity activity = openCloudPhotos();
        View page = activity.getMainFragment().getCurrentPage().getView();

        page.findViewById(R.id.sign_in_button).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result with no data intent is the case where no account was chosen.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.login_container).getVisibility());
        // The progress layout must be gone as well, so a cancelled sign-in doesn't leave the page
        // looking busy.
        assertEquals(View.GONE, page.findViewById(R.id.progress_layout).getVisibility());
    }
}
