/*
 * Handles the home screen's promotion actions: the home button, invite-and-earn, banner clicks,
 * and view tracking when the home is shown. Each handler sends its tracking events first and then
 * acts. The banner handler chooses its action by UpsellType: open the activity model's external
 * URL, start photo selection, pass a deep link to StartActivity, or, for other types, follow the
 * model's link type. getMcType works out the current UpsellType from the model held by
 * DeeplinkHolder, or from the promo overlay's day count when there is no model, and it feeds
 * tracking.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.jallator.AppSessionController;
import com.alnoro.jallator.tools.LoadingDialog;
import com.alnoro.jallator.utilities.networking.ApiService;
import com.alnoro.jallator.utilities.networking.ConfigLoader;
import com.alnoro.jallator.utilities.networking.PromoOverlayState;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellType;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class McHomeActions {
    /**
     * Tracking uses getMcType() for the current promotion and the passed upsellType for the event
     * name; the click then always starts photo selection.
     */
    public static void onMcHomeClick(HomeCombineFragment combineFragment, UpsellType upsellType) {
        UpsellType type = getMcType();
        McTracking.trackMcMenuHomeClick(type, McTracking.getHomeClickEventName(upsellType));
        HomeBaseFragment.startSelectPhoto(combineFragment.getActivity());
    }

    public static void onEarnBonusClick(HomeCombineFragment combineFragment, UpsellType upsellType) {
        DeeplinkHolder.trackEvents("click_invite_and_earn", McTracking.getScreenId(upsellType),
                DeeplinkHolder.getInstance().getTrackingInfo());
        combineFragment.showEarnBonus();
    }

    /**
     * attributes may be null, as when onMcHomeShow replays an ad click.
     */
    public static void onMcBannerClick(HomeCombineFragment combineFragment,
                                       UpsellType upsellType,
                                       HashMap<String, Object> attributes) {
        UpsellType type = getMcType();
        String name = McTracking.getBannerClickEventName(upsellType);
        McTracking.trackMcMenuBannerClick(type, name, attributes);
        McTracking.ampTrackMcABHomeBannerClick(getMcType());
        McTracking.ampTrackMcMenuHomeBannerClick();
        McTracking.newTrackMcMenuHomeBannerClick();
        AnalyticsTools.homeScreenButtonTapped("McProduct");


        // Branches that read the activity model do nothing when DeeplinkHolder has none or when
        // the URL they need is empty.
        switch (upsellType) {
            case McBlanketFG:
            // These types open the model's external URL with ACTION_VIEW; FLAG_ACTIVITY_NEW_TASK
            // makes the viewer start in its own task.
            case McGiftCard: {
                McActivityModel model = DeeplinkHolder.getInstance().getActivityModel(null);
                if (model != null) {
                    String redirectUrl = model.getExternalUrl();
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        combineFragment.startActivity(i);
                    }
                }
            }
            break;
            case McGiftCardNewYear:
            case McBook:
            case McPT:
            case McInk:
            case McCard:
            case McCardFatherDay:
            // These types take the same external-URL path as the case above.
            case McCardChristmas: {
                McActivityModel model = DeeplinkHolder.getInstance().getActivityModel(null);
                if (model != null) {
                    String redirectUrl = model.getExternalUrl();
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        combineFragment.startActivity(i);
                    }
                }
            }
            break;
            case McPOTomorrow:
            case McPOToday:
                // Promo overlay types need no model and go straight to photo selection, as the
                // home click does.
                HomeBaseFragment.startSelectPhoto(combineFragment.getActivity());
                break;
            case McCanvas:
            case McMask:
            case McNotebook:
            case McMug:
            case McDreamy:
            case McDreamyUK:
            case McMagnet:
            case McPopSocket:
            // These types use the deep-link URL rather than the external one. It is recorded in
            // AppSessionController and then opened by StartActivity, so the fragment must be
            // hosted by a StartActivity or the cast throws ClassCastException.
            case McBlanket: {
                McActivityModel model = DeeplinkHolder.getInstance().getActivityModel(null);
                if (model != null) {
                    String redirectUrl = model.getDeepLinkUrl();
                    if (!TextUtils.isEmpty(redirectUrl)) {
                        AppSessionController.sharedController()
                                .setDeepLink(redirectUrl, AppSessionController.DeepLinkSource.FACEBOOK);
                        ((StartActivity) combineFragment.getActivity()).openDeepLink(
                                redirectUrl);
                    }
                }
            }
            break;
            default: {
                McActivityModel model = DeeplinkHolder.getInstance().getActivityModel(null);
                if (model != null) {
                    DeeplinkHolder.getInstance().setActivityModel(model);
                    final String redirectUrl = model.getDeepLinkUrl();
                    String linkType = model.getLinkType();

                    // Link type "po", matched without regard to case, opens the URL in a
                    // LoadingDialog. Other link types open URLs starting with "http" in an
                    // external viewer and anything else as an in-app deep link.
                    if ("po".equalsIgnoreCase(linkType)) {
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            // The anonymous subclass supplies the URL and adds tracking events
                            // when the dialog is shown and when it is closed.
                            LoadingDialog dialog = new LoadingDialog(combineFragment.getActivity()) {
                                @Override
                                protected String getUrl() {
                                    return redirectUrl;
                                }

                                @Override
                                public void show() {
                                    super.show();
                                    LoadingDialog.trackPoEvent("enter_screen", model.getActivityName());
                                }

                                @Override
                                protected void onClose() {
                                    super.onClose();
                                    LoadingDialog.trackPoEvent("home_po_close",
                                            model.getActivityName());

                                    // On close, a config merge for the "ab" and "activity"
                                    // sections is requested; its result is only logged.
                                    List<String> list = new ArrayList<>();
                                    list.add("ab");
                                    list.add("activity");
                                    ConfigLoader.getInstance()
                                            .requestMerge(true, true, list,
                                                    new ApiService.ResponseListener() {

                                                        @Override
                                                        public void onSuccess(JSONObject jsonObject) {
                                                            Logger.d("merge api",
                                                                    "onSuccess = " + jsonObject);
                                                        }

                                                        @Override
                                                        public void onFailed(JSONObject jsonObject) {
                                                            Logger.d("merge api",
                                                                    "onFailed = " + jsonObject);
                                                        }
                                                    });
                                }
                            };
                            // setCancelable(false) stops the back key from dismissing the dialog.
                            dialog.setCancelable(false);
                            dialog.setActivityInfo(linkType, model.getActivityName());
                            dialog.show();
                        }
                    } else {
                        if (!TextUtils.isEmpty(redirectUrl)) {
                            if (redirectUrl.startsWith("http")) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(redirectUrl));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                combineFragment.startActivity(i);
                            } else {
                                AppSessionController.sharedController()
                                        .setDeepLink(redirectUrl, AppSessionController.DeepLinkSource.FACEBOOK);
                                ((StartActivity) combineFragment.getActivity()).openDeepLink(
                                        redirectUrl);
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * The screen id comes from upsellType, and the same view is reported to three separate
     * tracking calls.
     */
    public static void sendMcHomeViewTrack(UpsellType upsellType) {
        String name = McTracking.getScreenId(upsellType);
        McTracking.trackMcMenuHomeView(upsellType, name);

        McTracking.newTrackMcMenuHomeView();

        McTracking.ampTrackMcMenuHomeDisplayed();
    }

    /**
     * An ad-click flag in the launching intent replays a banner click once; the extra is reset to
     * false first, so showing the home again does not repeat it.
     */
    public static void onMcHomeShow(HomeCombineFragment combineFragment, UpsellType upsellType) {
        if (combineFragment.getActivity().getIntent()
                .getBooleanExtra("INTENT_PARAM_CLICK_AD", false)) {
            combineFragment.getActivity().getIntent()
                    .putExtra("INTENT_PARAM_CLICK_AD", false);
            onMcBannerClick(combineFragment, upsellType, null);
        }

        // The two promo overlay types also report a banner_displayed event with their own screen
        // id.
        if (upsellType == UpsellType.McPOTomorrow) {
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("event", "banner_displayed");
            hashMap.put("screen_id", "mc_tomorrow_banner");

            McTracking.trackEvents(hashMap);
        }

        if (upsellType == UpsellType.McPOToday) {
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("event", "banner_displayed");
            hashMap.put("screen_id", "mc_today_banner");
            McTracking.trackEvents(hashMap);
        }
    }

    /**
     * Without a model, an active overlay with day count 0 or 1 gives McPOTomorrow and a day count
     * of 2 gives McPOToday. A day count of 3 or more, or an inactive overlay, gives Baseline.
     */
    public static UpsellType getMcType() {
        McActivityModel model = DeeplinkHolder.getInstance().getActivityModel(null);
        if (model == null) {
            if (PromoOverlayState.getInstance().isActive()) {
                long now = PromoOverlayState.getInstance().getDayCount();
                if (now <= 1) {
                    return UpsellType.McPOTomorrow;
                } else if (now == 2) {
                    return UpsellType.McPOToday;
                }
            }
            return UpsellType.Baseline;
        }

        // With a model, the activity name picks the type: the dreamy names split by
        // CountryData.isUK(), and any unlisted name falls back to McMenuOthersPCU. A null name
        // throws NullPointerException in the string switch.
        String activityName = model.getActivityName();
        switch (activityName) {
            case "mcfg_202006": {
                return UpsellType.McBlanketFG;
            }
            case "mcdreamy_1911":
            case "mcdreamy_1909":
            case "mcdreamy_new_1909":
                return CountryData.isUK() ? UpsellType.McDreamyUK : UpsellType.McDreamy;
            case "mcgiftcard_new":
            case "mcgiftcard":
                return UpsellType.McGiftCard;
            case "mcmagnet_bday":
                return UpsellType.McMagnet;
            case "shamrock_new_1903":
            case "shamrock_friday_1911":
            case "shamrock_exp_1903":
                return UpsellType.McMug;
            case "mcnotebook_2105":
                return UpsellType.McNotebook;
            case "mcrib_new_1902":
            case "mcrib_exp_1902":
                return UpsellType.McCanvas;
            case "mcmask_2006":
            case "mcmask_2107":
                return UpsellType.McMask;
            case "deluxe_new_1904":
            case "deluxe_exp_1904":
            case "fg_deluxe_2110":
                return UpsellType.McCanvasDeluxe;
            default:
                //Default Mc model
                return UpsellType.McMenuOthersPCU;
        }
    }
}
