/*
 * A test helper that wraps one `SelectPhotoActivity` and reads or taps views on its current page.
 * `openOnTab` starts the picker from a bare home activity, builds it from the intent the home
 * fired, and taps a source tab. Every grid query first calls `grid()`, which measures and lays out
 * the page's RecyclerView at 1080 by 1920 so its cells exist as children. Each tap runs the main
 * looper afterwards, so the next query sees the result. A helper fails with an `AssertionError`
 * when its target is missing.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.zalrolix.fpnl.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * What a test sees of the picker's current page, and the taps it makes there.
 */
public class PickerScreen {

    /**
     * Public, so tests can reach result codes, finishing state and permission requests.
     */
    public final SelectPhotoActivity activity;

    public PickerScreen(SelectPhotoActivity activity) {
        this.activity = activity;
    }

    /** Opens the picker as the home's Start printing does and taps the tab of the named source. */
    public static PickerScreen openOnTab(String title) {
        // A bare activity stands in for the home screen, so only the intent it records is used.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        HomeBaseFragment.startSelectPhoto(home);
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the picker's posted startup work finish before the tab is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        PickerScreen picker = new PickerScreen(activity);
        picker.tapTab(title);
        return picker;
    }

    /** Taps the tab of the named source. */
    public void tapTab(String title) {
        // The tab indicator's first child holds one view per tab; each is cast to `TextView`, so
        // another kind of child throws `ClassCastException`.
        ViewGroup tabs = (ViewGroup) activity.getMainFragment().getBinding().tabIndicator.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (((TextView) tabs.getChildAt(i)).getText().toString().equals(title)) {
                tabs.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No tab has that exact text; the match is case-sensitive.
        throw new AssertionError("no tab " + title);
    }

    public SelectPhotoFragment page() {
        return activity.getMainFragment().getCurrentPage();
    }

    public RecyclerView grid() {
        RecyclerView grid = page().getView().findViewById(R.id.photo_grid);
        // Measure and layout at a fixed phone size make the RecyclerView attach cells; without
        // them `getChildCount()` would be 0. Only cells that fit in 1080 by 1920 become children,
        // so the queries below miss cells further down.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /** The names of the album cells shown. */
    public List<String> albumNames() {
        List<String> names = new ArrayList<>();
        RecyclerView grid = grid();
        // Walks attached children in layout order, which is grid order.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.album_name);
            // Cells without an album name, such as photo cells, are skipped.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    public void tapAlbum(String name) {
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.album_name);
            // Matches the first attached cell whose album name equals the text exactly.
            if (text != null && text.getText().toString().equals(name)) {
                grid.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no album " + name);
    }

    /** The photo cells shown, in grid order. */
    public List<View> photoCells() {
        List<View> cells = new ArrayList<>();
        RecyclerView grid = grid();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A `borderImage` view marks a photo cell, as opposed to an album cell.
            if (grid.getChildAt(i).findViewById(R.id.borderImage) != null) {
                cells.add(grid.getChildAt(i));
            }
        }
        return cells;
    }

    public String bottomBarText() {
        // Reads the bottom bar's text on the current page, for example "1 selected".
        return ((TextView) ((ViewGroup) page().getView()).findViewById(R.id.tv_bottom_bar_text)).getText().toString();
    }
}
