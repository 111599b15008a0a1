/*
 * Checks the cloud drive page of the photo picker and the AlbumCallback it uses. Opened while
 * signed out, the page posts a LoginRequiredEvent and shows its login container. Opened while
 * signed in, it posts nothing and shows the photo grid. Its sign-in button re-reads the drive's
 * sign-in state on the same page view. Events are collected through an AppEventBus subscriber, and
 * signOut unregisters it and logs MSAAuthenticator out after every test.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.core.ClientException;
import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.events.LoginRequiredEvent;
import com.zalrolix.fplib.tools.AppEventBus;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OneDriveSelectPhotoFragmentTest {

    private final List<Object> events = new ArrayList<>();
    /**
     * The method reference appends every posted event to events, so a test reads the latest event
     * as the last list element.
     */
    private final AppEventBus.Subscriber subscriber = events::add;

    @After
    public void signOut() {
        // Runs after each test, so the next test starts without this subscriber and with
        // MSAAuthenticator logged out.
        AppEventBus.getDefault().unregister(subscriber);
        MSAAuthenticator.logout();
    }

    private View openDrivePage() {
        // Each call opens the picker afresh on the tab titled "Cloud drive" and returns its page
        // view; the second test keeps one returned view so later clicks act on that same page.
        return PickerScreen.openOnTab("Cloud drive").page().getView();
    }

    @Test
    public void enteringThePageConnectsToTheDriveOrAsksForItsLogin() {
        // Registering before the page opens lets the login request posted during page setup reach
        // events.
        AppEventBus.getDefault().register(subscriber);
        View page = openDrivePage();
        // Only the last event is checked, so earlier events posted while opening don't matter; an
        // empty list would throw IndexOutOfBoundsException here instead of failing the assertion.
        assertTrue(events.get(events.size() - 1) instanceof LoginRequiredEvent);
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_container).getVisibility());

        // Cleared so the check below sees only events from the second, signed-in opening.
        events.clear();
        MSAAuthenticator.login("someone@example.com");
        View signedIn = openDrivePage();
        // Signed in, opening the page must post no event at all.
        assertTrue(events.isEmpty());
        assertEquals(View.GONE, signedIn.findViewById(R.id.login_container).getVisibility());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.photo_grid).getVisibility());
    }

    @Test
    public void signInOnThePageSignsInThroughTheDrivesScreenAndListsIt() {
        View page = openDrivePage();
        // With nobody signed in, the click leaves the login container visible.
        page.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.login_container).getVisibility()); // nobody signed in

        MSAAuthenticator.login("someone@example.com"); // the user signs in on the drive's screen
        // The same button clicked after the login switches this already open page to the grid,
        // without reopening it.
        page.findViewById(R.id.sign_in_button).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.login_container).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.photo_grid).getVisibility());
    }

    @Test
    public void anAlbumCallbackMustHandleItsOwnSuccessButOnlyLogsFailures() {
        Album album = new Album();
        // The type parameter is the success payload, a String here, and the callback is given an
        // album and a folder id.
        AlbumCallback<String> callback = new AlbumCallback<>(album, "folder-1");
        // Failures must not throw, whether they carry a ClientException or null.
        callback.failure(new ClientException("offline", null));
        callback.failure(null);
        try {
            // Success without an override must throw a RuntimeException with exactly this message;
            // the AssertionError after it is an Error, not a RuntimeException, so it escapes the
            // catch and fails the test if nothing was thrown.
            callback.success("items");
            throw new AssertionError("success was not overridden, yet it passed");
        } catch (RuntimeException expected) {
            assertEquals("Success must be implemented", expected.getMessage());
        }
    }
}
