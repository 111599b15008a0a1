/*
 * Checks two small controls. In TitleSwitchView, a tap on the row flips the switch, and
 * setEnabled(false) greys out both the switch and the title. RotateTextView passes taps to its
 * content listener while enabled and greys out and stops taking taps once disabled. Each test
 * records events in a list and asserts on it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalrolix.mydeaslib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TitleSwitchViewTest {

    @Test
    public void aTapOnTheRowFlipsTheSwitchAndDisablingGreysItOut() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TitleSwitchView row = new TitleSwitchView(activity, null);
        activity.setContentView(row);
        List<Boolean> flips = new ArrayList<>();
        // The listener is set before the tap, so every change of the switch is recorded.
        row.getBinding().swi.setOnCheckedChangeListener((button, checked) -> flips.add(checked));

        // The tap goes to the row root, not to the switch itself.
        row.getBinding().getRoot().performClick();
        assertTrue(row.getBinding().swi.isChecked());

        row.setEnabled(false);

        // One event only: disabling the row does not flip the switch.
        assertEquals(List.of(true), flips);
        assertFalse(row.getBinding().swi.isEnabled());
        assertFalse(row.getBinding().title.isEnabled());
        // When disabled, the title takes the secondary switch colour.
        assertEquals(ContextCompat.getColor(activity, R.color.switch_title_secondary),
                row.getBinding().title.getCurrentTextColor());
    }

    @Test
    public void theRotateTextTakesTapsWhileEnabledAndGreysOutWhenDisabled() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RotateTextView rotate = new RotateTextView(activity, null);
        activity.setContentView(rotate);
        List<String> taps = new ArrayList<>();
        rotate.setContent("Rotate");
        // The listener receives the RotateTextView itself, which is why v can be cast to read its
        // text.
        rotate.setContentClickListener(v -> taps.add(((RotateTextView) v).getText().toString()));

        rotate.setEnabled(true);
        rotate.performClick();
        // The tap comes before disabling, so exactly one tap is recorded.
        rotate.setEnabled(false);

        assertEquals(List.of("Rotate"), taps);
        // Disabling also clears clickable, so later taps never reach the listener.
        assertFalse(rotate.isClickable());
        assertEquals(ContextCompat.getColor(activity, R.color.rotate_text_disabled), rotate.getCurrentTextColor());
    }
}
