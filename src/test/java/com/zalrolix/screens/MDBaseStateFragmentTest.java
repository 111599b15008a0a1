package com.zalrolix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import androidx.lifecycle.MutableLiveData;

import com.zalrolix.utils.BackendException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MDBaseStateFragmentTest {

    public static class ListScreen extends MDBaseStateFragment {
        final MutableLiveData<PageState> state = new MutableLiveData<>();
        TextView content;

        @NonNull
        @Override
        public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
            content = new TextView(inflater.getContext());
            content.setText("deals");
            return content;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            observePageState(state);
        }
    }

    private ListScreen open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ListScreen screen = new ListScreen();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        return screen;
    }

    private View overlay(ListScreen screen) {
        return screen.requireView().findViewById(com.zalrolix.mydeaslib.R.id.overlay);
    }

    private View loading(ListScreen screen) {
        return screen.requireView().findViewById(com.zalrolix.mydeaslib.R.id.loading);
    }

    @Test
    public void coversTheContentWhileLoadingAndUncoversItWhenReady() {
        ListScreen screen = open();
        FrameLayout root = (FrameLayout) screen.requireView();
        assertSame(screen.content, root.getChildAt(root.getChildCount() - 1));

        screen.state.setValue(PageState.Loading.INSTANCE);
        assertEquals(View.VISIBLE, overlay(screen).getVisibility());
        assertEquals(View.VISIBLE, loading(screen).getVisibility());
        assertSame(loading(screen), root.getChildAt(root.getChildCount() - 1));

        screen.state.setValue(PageState.Ready.INSTANCE);
        assertEquals(View.GONE, overlay(screen).getVisibility());
        assertEquals(View.GONE, loading(screen).getVisibility());
    }

    @Test
    public void aFailureShowsItsMessageAndARetryLoadsAgain() {
        ListScreen screen = open();
        screen.state.setValue(PageState.Loading.INSTANCE);

        screen.state.setValue(new PageState.Failure(new BackendException("No deals for this cart")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay(screen).getVisibility());
        assertEquals(View.GONE, loading(screen).getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No deals for this cart",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        screen.state.setValue(PageState.Loading.INSTANCE);
        assertEquals(View.VISIBLE, loading(screen).getVisibility());
        screen.state.setValue(PageState.Ready.INSTANCE);
        assertEquals(View.GONE, overlay(screen).getVisibility());
    }

    @Test
    public void anErrorWithoutItsOwnMessageShowsTheGenericOne() {
        ListScreen screen = open();

        screen.state.setValue(new PageState.Failure(new IllegalStateException("socket closed")));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(com.zalrolix.mydeaslib.R.string.generic_error_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
