package com.zalrolix.views;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.zalrolix.fpnl.R;

/**
 * Offers the add-on with the product being designed; the callback hears Yes or No and closes the
 * dialog itself.
 */
public class AddAnotherDialog extends AlertDialog {

    public interface Callback {
        void addAnother(boolean isYesButtonCallback);
    }

    public AddAnotherDialog(Context context, Callback callback) {
        super(context);
        setMessage(context.getString(R.string.add_on_message));
        setButton(BUTTON_POSITIVE, context.getString(R.string.add_on_yes), (dialog, which) -> callback.addAnother(true));
        setButton(BUTTON_NEGATIVE, context.getString(R.string.add_on_no), (dialog, which) -> callback.addAnother(false));
    }
}
