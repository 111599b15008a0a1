package com.alnoro.jallator.workflow.pages.home.combine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.utilities.networking.PromoOverlayState;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.home.SavedCartManager;
import com.alnoro.jallator.workflow.pages.homeAnimator.HomeAnimator;
import com.alnoro.jallator.workflow.pages.upsell.UpsellType;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.DeviceType;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import java.util.HashMap;

/**
 * The home's scrolling content: the Mc campaign banner, the start button, the saved cart and
 * the invite entry.
 */
public class HomeCombineFragment extends HomeBaseFragment {

    private UpsellType mcType = UpsellType.Baseline;
    private UrlLoadImageView banner;
    private View savedCart;
    private TextView savedCartCount;
    private View earnBonus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_combine, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        banner = view.findViewById(R.id.home_mc_banner);
        savedCart = view.findViewById(R.id.home_saved_cart);
        savedCartCount = view.findViewById(R.id.home_saved_cart_count);
        earnBonus = view.findViewById(R.id.earn_bonus_layout);
        view.findViewById(R.id.home_select_photos).setOnClickListener(v -> McHomeActions.onMcHomeClick(this, mcType));
        banner.setOnClickListener(v -> {
            HashMap<String, Object> attributes = new HashMap<>();
            attributes.put("source", "home");
            McHomeActions.onMcBannerClick(this, mcType, attributes);
        });
        earnBonus.setOnClickListener(v -> McHomeActions.onEarnBonusClick(this, mcType));
        view.findViewById(R.id.home_start_over).setOnClickListener(v -> {
            SavedCartManager.getInstance().cancelAndClear();
            updateSavedCart();
        });
        showMc();
        updateSavedCart();
    }

    /**
     * Shows the banner of the running campaign (none for Baseline, nor for a promotion the
     * experiments suppress), tracks its view and replays an ad click the home was opened with.
     */
    public void showMc() {
        mcType = McHomeActions.getMcType();
        String url = bannerUrl(mcType);
        if (TextUtils.isEmpty(url)) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setUrl(url);
        McHomeActions.sendMcHomeViewTrack(mcType);
        McHomeActions.onMcHomeShow(this, mcType);
    }

    /**
     * The campaign's banner picture: the promotion's bundled one by country, screen shape and
     * hours left, else the one the campaign names; null for none.
     */
    private static String bannerUrl(UpsellType type) {
        if (type == UpsellType.Baseline) {
            return null;
        }
        if (type == UpsellType.McPOToday || type == UpsellType.McPOTomorrow) {
            if (HomeAnimator.isNewUserPOSuppressed()) {
                return null;
            }
            long hours = Math.max(24, Math.min(72, 24 * (3 - PromoOverlayState.getInstance().getDayCount())));
            DeviceType device = ActivityNames.getDeviceType();
            String shape = device == DeviceType.PAD_3x4 ? (hours == 24 ? "android_pad" : "_android_pad")
                    : device == DeviceType.PHONE_1x2 ? "android_aspect_ratio_2" : "android_normal";
            return (CountryChecks.isUK() ? "uk" : "us") + "_mc_hybird_" + shape + "_" + hours + ".png";
        }
        McActivityModel model = DeeplinkHolder.getInstance().getActivityModel(null);
        return model == null ? null : model.getBannerUrl();
    }

    /**
     * Shows how many items the saved cart holds, with the way to start over.
     */
    public void updateSavedCart() {
        int count = Cart.getInstance().getItemCount();
        savedCart.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        savedCartCount.setText(getString(R.string.TXT_SAVED_CART_COUNT, count));
    }

    /**
     * Offers the invite entry (the user is in the invite-and-earn experiment).
     */
    public void showEarnBonusEntry() {
        earnBonus.setVisibility(View.VISIBLE);
    }

    /**
     * Explains how inviting friends earns free prints.
     */
    public void showEarnBonus() {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.TXT_INVITE_AND_EARN)
                .setMessage(R.string.TXT_INVITE_EARN_MESSAGE)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
