/*
 * Exercises the bottom-sheet text picker with three font items, of which the first starts
 * selected. Callbacks append "select", "picked" and "dismissed" events to a list in the order they
 * fire. The test taps the second row twice and then taps OK. It checks that one select and one
 * pick were reported, the first item lost its selection and the sheet closed. find searches a view
 * tree depth first, which lets the test reach the list and the OK button without ids.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetTextPickerDialogTest {

    @Test
    public void aTappedTextPreviewsAndOkConfirmsItAndClosesTheSheet() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<SelectableItem> fonts = new ArrayList<>();
        for (String text : Arrays.asList("Serif", "Script", "Sans")) {
            // fonts.isEmpty() is true only before the first add, so only "Serif" starts selected.
            // The second value is the lowercased name.
            fonts.add(new SelectableItem(text, text.toLowerCase(), fonts.isEmpty(), null));
        }
        List<String> events = new ArrayList<>();
        BottomSheetTextPickerDialog dialog = new BottomSheetTextPickerDialog(activity);
        dialog.setItems(fonts);
        // Each lambda returns null to satisfy the callback's return type.
        dialog.setSelectCallbacks(new BottomSheetTextPickerContent.SelectionCallbacks(
                (index, item) -> { events.add("select " + index + ":" + item.getText()); return null; },
                (index, item) -> { events.add("picked " + index + ":" + item.getText()); return null; },
                () -> { events.add("dismissed"); return null; }));
        dialog.show();
        ShadowLooper.idleMainLooper();
        View root = dialog.getWindow().getDecorView();
        assertTrue(dialog.isShowing());

        RecyclerView list = find(root, RecyclerView.class, null);
        // The list is measured and laid out by hand at 320 x 470, so its rows exist as children
        // that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        list.getChildAt(1).performClick();
        // a tap on the text already selected changes nothing
        list.getChildAt(1).performClick();
        assertTrue(dialog.isShowing());
        find(root, TextView.class, "OK").performClick();

        // The repeated tap adds no second "select" event. Closing through OK records no
        // "dismissed" event.
        assertEquals(Arrays.asList("select 1:Script", "picked 1:Script"), events);
        // Selecting "Script" cleared the flag on the item that started selected.
        assertFalse(fonts.get(0).isSelected());
        assertFalse(dialog.isShowing());
    }

    /** The first view of that type (with that text, when given) in the view's tree. */
    public static <T extends View> T find(View view, Class<T> type, String text) {
        // The TextView cast runs only when text is given, so a text match needs a TextView type.
        // With a null text, any view of the type matches.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched in index order and each subtree fully before the next one, so
            // the first match in pre-order wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Reached when neither this view nor any descendant matches.
        return null;
    }
}
