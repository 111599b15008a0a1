/*
 * Tests how MDBaseStateFragment covers its content for each page state. A minimal subclass pushes
 * states through its own LiveData, and the test reads the overlay and loading views that appear in
 * the fragment's root around the content. A second test opens a dynamic series deal in the
 * template activity and waits for the series list's view model to report a failure. It then checks
 * that the overlay stays up under a dialog carrying either the server's message or the generic
 * one. That test sets the shared UpsellManager's current upsell, so it resets the singleton in a
 * finally block.
 */
package com.zalrolix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MDBaseStateFragmentTest {

    /**
     * Wraps each test; the series test relies on the backend it provides to answer the series
     * request with its own error message.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Smallest concrete screen: the base places whatever createContentView returns into its root
     * layout, so a TextView is enough. The public state LiveData lets the test drive page states
     * directly with setValue.
     */
    public static class ListScreen extends MDBaseStateFragment {
        final MutableLiveData<PageState> state = new MutableLiveData<>();
        TextView content;

        @NonNull
        @Override
        public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            // Kept in a field so the test can find it among the root's children by identity.
            content = new TextView(inflater.getContext());
            content.setText("deals");
            return content;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            // The state is wired only after the base has finished its own view setup; from then on
            // each setValue on state reaches the base.
            super.onViewCreated(view, savedInstanceState);
            observePageState(state);
        }
    }

    private ListScreen open() {
        // A bare AppCompatActivity hosts the screen, so nothing but the base class decides what
        // the view shows.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListScreen screen = new ListScreen();
        // commitNow adds the fragment synchronously, so its view exists when open returns and
        // requireView does not throw.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    private static View overlay(Fragment screen) {
        // Looked up in the fragment's own view, so a missing id yields null and the visibility
        // assertions fail with a NullPointerException.
        return screen.requireView().findViewById(com.zalrolix.mydeaslib.R.id.overlay);
    }

    private static View loading(Fragment screen) {
        return screen.requireView().findViewById(com.zalrolix.mydeaslib.R.id.loading);
    }

    @Test
    public void coversTheContentWhileLoadingAndUncoversItWhenReady() {
        ListScreen screen = open();
        FrameLayout root = (FrameLayout) screen.requireView();
        // Before any state is set, the content is the root's last child, which a FrameLayout draws
        // above all the others.
        assertSame(screen.content, root.getChildAt(root.getChildCount() - 1));

        screen.state.setValue(PageState.Loading.INSTANCE);
        assertEquals(View.VISIBLE, overlay(screen).getVisibility());
        assertEquals(View.VISIBLE, loading(screen).getVisibility());
        // While loading, the spinner has become the last child, so it is drawn on top of the
        // content rather than under it.
        assertSame(loading(screen), root.getChildAt(root.getChildCount() - 1));

        screen.state.setValue(PageState.Ready.INSTANCE);
        assertEquals(View.GONE, overlay(screen).getVisibility());
        assertEquals(View.GONE, loading(screen).getVisibility());
    }

    /** A free series deal opened in the template activity, whose list the server is asked for. */
    private static SeriesPcuListFragment openSeries(String pcuName) throws Exception {
        // A fresh session and a dynamic item built from nothing but a pcu_name make the template
        // activity show that item's series list.
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", pcuName), null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        // The series list is expected as the activity's first fragment; any other fragment there
        // makes the cast throw ClassCastException.
        SeriesPcuListFragment list = (SeriesPcuListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Blocks until the view model reports Failure; a success or a state still loading keeps it
        // waiting.
        BackendRule.await(() -> list.getViewModel().getStateData().getValue() instanceof PageState.Failure);
        // Runs the work the failure queued on the main looper, so the dialog and view visibilities
        // are settled before the caller checks them.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String shownMessage() {
        // Takes the most recently created dialog, so it must be read right after the failure whose
        // message is wanted.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void aSeriesListThatFailsStaysCoveredUnderTheServersMessageOrTheGenericOne() throws Exception {
        try {
            // The server knows no series for this product and answers with its own message, which
            // the dialog shows word for word.
            SeriesPcuListFragment unknown = openSeries("dynamic_mug_free");
            assertEquals(View.VISIBLE, overlay(unknown).getVisibility());
            // Only the spinner goes away on failure; the overlay keeps covering the content behind
            // the dialog.
            assertEquals(View.GONE, loading(unknown).getVisibility());
            assertEquals("no series for product dynamic_mug_free", shownMessage());

            // Points later requests at a local address that the test uses as unreachable, so the
            // next load fails without any server message.
            ActivityNames.setServerUrl("http://127.0.0.1:9/");
            SeriesPcuListFragment offline = openSeries("dynamic_frame_free");
            assertEquals(View.VISIBLE, overlay(offline).getVisibility());
            assertEquals(offline.getString(com.zalrolix.mydeaslib.R.string.generic_error_message), shownMessage());
        } finally {
            // Resets the shared manager even when an assertion fails, so the upsell set in
            // openSeries does not reach other tests.
            UpsellManager.getInstance().reset();
        }
    }
}
