package com.zalrolix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SizeAndCountPickerDialogTest {

    @Test
    public void pickedCountAndItsTotalGoToTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SizeAndCountPickerDialog dialog = new SizeAndCountPickerDialog();
        Bundle args = new Bundle();
        args.putInt("count", 2);
        args.putInt("minValue", 0);
        args.putDouble("price", 10);
        dialog.setArguments(args);
        dialog.setTitleText("Quantity");
        final Object[] picked = new Object[2];
        dialog.setOnPickListener((value, subValue) -> {
            picked[0] = value;
            picked[1] = subValue;
        });
        dialog.show(activity.getSupportFragmentManager(), "picker");
        ShadowLooper.idleMainLooper();

        AlertDialog shown = (AlertDialog) dialog.getDialog();
        NumberPicker picker = findPicker(shown.getWindow().getDecorView());
        assertEquals(0, picker.getMinValue());
        assertEquals(2, picker.getValue());
        picker.setValue(3);
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(3, picked[0]);
        assertTrue(String.valueOf(picked[1]), String.valueOf(picked[1]).contains("30"));
    }

    private static NumberPicker findPicker(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = findPicker(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
