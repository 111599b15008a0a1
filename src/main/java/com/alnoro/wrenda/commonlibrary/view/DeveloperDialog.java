/*
 * Builds the developer menu in code as a scrolling column of views: one radio button per
 * ServerKind, a URL field, two rows of checkboxes and a set of action buttons. On Save, the server
 * choice is written through ActivityNames only when it changed, and then both checkbox groups and
 * a keyboard-hide request go to the Listener. Each action button closes the dialog and calls a
 * single Listener method. The checkboxes are not applied by these buttons. The Listener must be
 * set before any button is tapped, because every handler calls it directly.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;

/**
 * The developer menu: picks the backend, sets debug options, and resets or clears the app's data.
 * What the developer does is handed to the Listener; the backend choice is stored first.
 */
public class DeveloperDialog {

    public interface Listener {
        void onServerChanged(ServerKind serverKind, String serverName);

        void onCopyInstallId();

        void onResetAll();

        void onClearLocalData();

        void onResetController();

        void onDisplayOptionsChanged(boolean showSimpleProp, boolean showJavaProp, boolean showNSLog,
                boolean showLowResOptions, boolean showFaceRectOptions, boolean showAddressDebugDialog);

        void onFeatureOptionsChanged(boolean disableLuhnTest, boolean enablePurchaseEventDebug,
                boolean disableSmartyStreet, boolean disableSmartyStreetFeaturey, boolean disableBraintree);

        void onExitApp();

        void onHideKeyboard();
    }

    /** Option labels, and the settings keys their saved state is read from (null: not saved). */
    static final String[] DISPLAY_OPTIONS = {"Show simple properties", "Show Java properties", "Show log",
            "Show low resolution options", "Show face rectangles", "Show address debug dialog"};
    /**
     * Matched to DISPLAY_OPTIONS by index: addOptions reads keys[i] for each label, so this array
     * must be at least as long as the labels. Only the last two options load a saved state; a null
     * key always starts unchecked.
     */
    static final String[] DISPLAY_KEYS = {null, null, null, null, "ShowFaceRectOption", "ShowAddressDebugDialog"};
    static final String[] FEATURE_OPTIONS = {"Disable card Luhn test", "Show purchase events",
            "Disable SmartyStreets", "Disable SmartyStreets features", "Disable Braintree"};
    /**
     * Index 2 is null, so "Disable SmartyStreets" always opens unchecked, while the other four
     * load their saved values.
     */
    static final String[] FEATURE_KEYS = {"DisableCCLuhnTest", "FPPurchaseEventShowEnable", null,
            "DisableSmartyStreetFeaturey", "DisableBraintree"};

    private final FragmentActivity activity;
    private Listener listener;
    /**
     * Assigned near the end of showDialog; the action buttons read it only when clicked, which is
     * after that assignment.
     */
    private AlertDialog dialog;

    public DeveloperDialog(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);

        RadioGroup servers = new RadioGroup(activity);
        ServerKind current = ActivityNames.getServerKind();
        for (ServerKind kind : ServerKind.values()) {
            RadioButton button = new RadioButton(activity);
            // The id is the ordinal plus one, and Save subtracts one to index values(). For
            // example, the third kind has ordinal 2, gets id 3, and maps back to values()[2].
            button.setId(kind.ordinal() + 1);
            button.setText(kind.name());
            servers.addView(button);
        }
        // Exactly one button starts checked, and a tap can only move the selection, so Save always
        // finds a checked id.
        servers.check(current.ordinal() + 1);
        content.addView(servers);
        final EditText customUrl = new EditText(activity);
        customUrl.setHint("Backend URL");
        // The saved URL is shown only when the current server is CUSTOM; for any other kind the
        // field starts empty.
        customUrl.setText(current == ServerKind.CUSTOM ? ActivityNames.getServerUrl() : "");
        content.addView(customUrl);

        final CheckBox[] display = addOptions(content, DISPLAY_OPTIONS, DISPLAY_KEYS);
        final CheckBox[] features = addOptions(content, FEATURE_OPTIONS, FEATURE_KEYS);

        addAction(content, "Copy install id", () -> listener.onCopyInstallId());
        addAction(content, "Reset all", () -> listener.onResetAll());
        addAction(content, "Clear local data", () -> listener.onClearLocalData());
        addAction(content, "Reset controller", () -> listener.onResetController());
        addAction(content, "Exit app", () -> listener.onExitApp());

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(content);
        dialog = new AlertDialog.Builder(activity)
                .setTitle("Developer")
                .setView(scroll)
                .setPositiveButton("Save", (d, which) -> {
                    ServerKind kind = ServerKind.values()[servers.getCheckedRadioButtonId() - 1];
                    // STAGE always uses the string resource and ignores the field. Every other
                    // kind takes the trimmed field text, which may be empty.
                    String url = kind == ServerKind.STAGE ? activity.getString(R.string.server_url_stage)
                            : customUrl.getText().toString().trim();
                    // && binds before ||, so the server is stored when the kind changed, or when
                    // it is still CUSTOM with a new URL. For example, CUSTOM with the same URL
                    // stores nothing and skips onServerChanged.
                    if (kind != current || kind == ServerKind.CUSTOM && !url.equals(ActivityNames.getServerUrl())) {
                        ActivityNames.setServer(kind, url);
                        // Reports the URL read back from ActivityNames after storing, not the
                        // local url.
                        listener.onServerChanged(kind, ActivityNames.getServerUrl());
                    }
                    // Both option groups are reported on every Save, even if unchanged, in the
                    // same order as their label arrays.
                    listener.onDisplayOptionsChanged(display[0].isChecked(), display[1].isChecked(), display[2].isChecked(),
                            display[3].isChecked(), display[4].isChecked(), display[5].isChecked());
                    listener.onFeatureOptionsChanged(features[0].isChecked(), features[1].isChecked(),
                            features[2].isChecked(), features[3].isChecked(), features[4].isChecked());
                    listener.onHideKeyboard();
                })
                .setNegativeButton("Cancel", (d, which) -> listener.onHideKeyboard())
                .create();
        dialog.show();
    }

    private CheckBox[] addOptions(LinearLayout content, String[] labels, String[] keys) {
        CheckBox[] boxes = new CheckBox[labels.length];
        for (int i = 0; i < labels.length; i++) {
            boxes[i] = new CheckBox(activity);
            boxes[i].setText(labels[i]);
            // The null check short-circuits, so keyless options never reach PreferenceStore; a
            // missing stored value counts as false.
            boxes[i].setChecked(keys[i] != null && PreferenceStore.instance().getBoolean(keys[i], false));
            content.addView(boxes[i]);
        }
        return boxes;
    }

    private void addAction(LinearLayout content, String label, Runnable action) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(v -> {
            // Dismisses before the action runs, so the server and option changes made in the
            // dialog are dropped, not saved.
            dialog.dismiss();
            action.run();
        });
        content.addView(button);
    }
}
