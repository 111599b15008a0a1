/*
 * Binds the suggestion page's two parallel sets of views, one under origin ids and one under smart
 * ids. Each set has a tab, a tab label, a name line, an address text, and edit and save buttons.
 * The private constructor looks every view up from the root that the static inflate produced, and
 * nothing else is set here.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.zalrolix.fpnl.R;

/**
 * Views of the suggestion page (fragment_smart_address).
 */
public final class FragmentSmartAddressBinding extends FormBinding {
    /**
     * Fields come in origin/smart pairs, so adding a view to one side means adding its id to the
     * layout and a lookup in the constructor.
     */
    @NonNull
    public final LinearLayout originTab;

    @NonNull
    public final LinearLayout smartTab;

    @NonNull
    public final TextView originTabLabel;

    @NonNull
    public final TextView smartTabLabel;

    @NonNull
    public final TextView originName;

    @NonNull
    public final TextView originAddress;

    @NonNull
    public final TextView smartName;

    @NonNull
    public final TextView smartAddress;

    @NonNull
    public final AppCompatButton editOriginButton;

    @NonNull
    public final AppCompatButton saveOriginButton;

    @NonNull
    public final AppCompatButton editSmartButton;

    @NonNull
    public final AppCompatButton saveSmartButton;

    private FragmentSmartAddressBinding(@NonNull View rootView) {
        super(rootView);
        originTab = rootView.findViewById(R.id.originTab);
        smartTab = rootView.findViewById(R.id.smartTab);
        originTabLabel = rootView.findViewById(R.id.originTabLabel);
        smartTabLabel = rootView.findViewById(R.id.smartTabLabel);
        originName = rootView.findViewById(R.id.originName);
        originAddress = rootView.findViewById(R.id.originAddress);
        smartName = rootView.findViewById(R.id.smartName);
        smartAddress = rootView.findViewById(R.id.smartAddress);
        editOriginButton = rootView.findViewById(R.id.editOriginButton);
        saveOriginButton = rootView.findViewById(R.id.saveOriginButton);
        editSmartButton = rootView.findViewById(R.id.editSmartButton);
        saveSmartButton = rootView.findViewById(R.id.saveSmartButton);
    }

    @NonNull
    public static FragmentSmartAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // FormBinding casts the inflated root to ScrollView, so fragment_smart_address must have
        // one as its root, and parent must be non-null when attachToParent is true.
        return new FragmentSmartAddressBinding(inflate(inflater, R.layout.fragment_smart_address, parent, attachToParent));
    }
}
