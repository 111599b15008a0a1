/*
 * Builds and runs the dynamic designer page of the upsell flow. It reads the page's DynamicItem
 * and templates from the DynamicPcuManager and DynamicItemManager singletons, builds a PCUView of
 * photo and text slots inside pcuContainer, and styles the banner, call-to-action button, "no
 * thanks" link and quantity picker from the active UpsellTemplateConfig. Page building is gated on
 * bannerReady: the banner paths set it and call requestRefresh, which posts buildPages once the
 * container has a size. A configured reveals template, when the page is not entered from
 * uploading, shows a tap-to-start overlay until switchToDefaultTemplate swaps to the default
 * template. Photo edits come back through onActivityResult, and background removal runs as a queue
 * of one request at a time.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.jallator.workflow.pages.edit.ImageMeta;
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.alnoro.wrenda.commonlibrary.tools.DisplayUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ImageShapeUtils;
import com.alnoro.wrenda.commonlibrary.tools.ui.DensityUtils;
import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.common.CartManager;
import com.zalrolix.common.ImageLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.StringResources;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.selectphoto.PhotoSelector;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.layout.SlotLayoutParams;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;
import com.zalrolix.screens.mydeals.upsell.mc.McTracking;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuBuilder;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory.AddToOrderFlow;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory.NewPhotoState;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.SubProductTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.model.PhotoBundleEditState;
import com.zalrolix.slazzer.BitmapBorderUtils;
import com.zalrolix.slazzer.SlazzerWorkflow;
import com.zalrolix.utils.ColorStateListKt;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.SizeAndCountPickerDialog;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DynamicFragment extends MDBaseDesignFragment implements UpsellManager.UpsellListener {
    private static final String TAG = "DynamicFragment";

    protected RelativeLayout bannerContainer;
    private TextView linkText, countText;
    private RelativeLayout pcuContainer;
    private AppCompatButton actionButton;
    private ImageView bannerImage;
    private LinearLayout bottomLayout;
    private FrameLayout revealsLayout;
    private LinearLayout qtyPickerLayout;
    /**
     * The view whose click opens the quantity dialog. setupQuantityPicker sets it to
     * qtyPickerLayout when the qty_picker element is shown; otherwise it keeps whatever
     * setPickerView stored, possibly null, in which case no listener is attached.
     */
    private View qtyPickerView;

    //产品相关属性
    private String pageKey;
    /**
     * Scale applied to pcuView at the end of each buildPages. switchDesign sets both to its
     * factorSize when that is positive, else back to 1.0, so a size choice of 0.8 shrinks the
     * rebuilt view to 80%.
     */
    private double scaleX = 1.0, scaleY = 1.0;
    /**
     * Set by saveItemAndClose and markNeedsRefresh; onResume and onHiddenChanged consume it by
     * calling resetDesign and clearing it, so one save leads to one reset.
     */
    private boolean needsRefresh = false;
    /**
     * Current state of the background-removal switch; onFinished reads it so a cut-out that
     * arrives after the switch went off is dropped.
     */
    private boolean removeBackground;
    /** The photos of the slots that show their cut-out, by slot. */
    private final HashMap<String, String> photosBeforeCutOut = new HashMap<>();
    /**
     * The slots waiting for their cut-out. One removal runs at a time, the next when its result
     * arrives: SlazzerCache names a result after the photo of the latest request.
     */
    private final ArrayDeque<PCUPhotoView> cutOutQueue = new ArrayDeque<>();
    /**
     * True while a SlazzerWorkflow request is outstanding. setRemoveBackground starts the queue
     * only when this is false, so a second toggle never starts a parallel request; the running
     * request's callbacks drain the new queue instead.
     */
    private boolean cuttingOut;

    // Template system
    public UpsellTemplateConfig defaultTemplate;
    /**
     * Null when the manager has no "designer_reveals" config, which leaves both reveals mode and
     * the pending MC picker off in onCreateView.
     */
    public UpsellTemplateConfig revealsTemplate;
    /**
     * The template whose styles drive the button, link, quantity picker, socks overlay and dialog
     * colours. It starts as the default, becomes the reveals template in onCreateView when reveals
     * mode applies, and goes back in switchToDefaultTemplate.
     */
    public UpsellTemplateConfig activeTemplate;
    /**
     * Returns the default template even while the reveals template is active.
     */
    public UpsellTemplateConfig getTemplate() { return defaultTemplate; }

    /**
     * Adds a slot-aware selection callback to the photo callbacks; openPhotoPicker's
     * implementation copies each pick into photoSelection for setNextEnabled to apply.
     */
    public interface PhotoSelectListener extends PCUPhotoView.PhotoListener {
        void onPhotoSelected(Photo photo, Album album, WDFaceResult wdFaceResult, String slotName);
    }

    /**
     * Set in onAttach by casting the host activity, so attaching to any other activity type throws
     * a ClassCastException.
     */
    public MDUpsellTemplateActivity upsellActivity;
    /**
     * Obtained with the activity as owner, so the same instance is shared by every fragment of the
     * host; it carries quantity, editable, hasPhotos and multiSelect. It exists only after
     * onCreateView, which the lifecycle runs before onResume.
     */
    public DesignerViewModel viewModel;

    // PCU
    public volatile PCUView pcuView;
    private boolean isRevealsMode = false;
    /**
     * When true the first completed buildPages opens the photo picker once and clears the flag.
     */
    private boolean hasMcPending = false;
    /**
     * Until true, postRefresh drops refresh requests; the banner callbacks set it and then request
     * the refresh themselves.
     */
    private boolean bannerReady = false;
    /**
     * The latest pick from the picker listener: photo, album, face result and slot, with edit
     * fields reset. setNextEnabled(false) reads album.name, so a pick must have been made before
     * that call.
     */
    private final PhotoBundleEditState photoSelection = new PhotoBundleEditState();

    /**
     * Templates are read at construction, before attach; defaultTemplate is dereferenced later in
     * onCreateView without a null check, so the "designer" config must exist.
     */
    public DynamicFragment() {
        defaultTemplate = DynamicPcuManager.getInstance().getTemplateConfig("designer");
        revealsTemplate = DynamicPcuManager.getInstance().getTemplateConfig("designer_reveals");
        activeTemplate = defaultTemplate;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        upsellActivity = (MDUpsellTemplateActivity) getActivity();
    }

    @Override
    public void onDestroy() {
        // Paired with the register calls in onResume and onHiddenChanged.
        NewPhotoState.INSTANCE.unregister();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The item is written out whenever the page leaves the foreground, so quantity and photo
        // changes survive the pause.
        DynamicItemManager.getInstance().persistItem(pageKey);
    }

    @Override
    protected void clearCacheAndGc() {
        super.clearCacheAndGc();
        // Drops the inherited cachedImage reference before asking for a collection, so the bitmap
        // is not kept reachable by this fragment.
        cachedImage = null;
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes the button from the stored item, because the item may have gained photos or
        // count while another screen was on top.
        updateButtonState(pcuView);

        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        // A null item from the manager gives a quantity of 1.
        setupQuantityPicker(item);

        // Register with new photo state
        NewPhotoState.INSTANCE.register(this);

        // resetDesign runs only once per save, markNeedsRefresh or restarted upsell (the payment
        // step's setRefreshNeeded), because the flags are cleared right after.
        if (needsRefresh || DynamicPcuManager.getInstance().isRefreshNeeded()) {
            resetDesign();
            needsRefresh = false;
            DynamicPcuManager.getInstance().setRefreshNeeded(false);
        }
    }

    /**
     * Handles show and hide by fragment transactions, where onResume does not run. On show it
     * rebuilds the manager's current page, theme and size keys from the item, and takes
     * productInfo from the item's size key rather than the product list used in onCreateView.
     * Unlike onResume it does not check the manager's refresh flag.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Any exception here, such as a null item for pageKey, is printed and ends the show
        // handling early.
        try {
            if (!hidden) {
                updateButtonState(pcuView);
                if (needsRefresh) {
                    resetDesign();
                    needsRefresh = false;
                }
                DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
                productInfo = ProductFactory.getInstance().getProductInfo(item.getSizeKey());
                DynamicPcuManager.getInstance().setCurrentPageKey(pageKey);
                DynamicPcuManager.getInstance().setCurrentThemeKey(item.getThemeKey());
                DynamicPcuManager.getInstance().setCurrentSizeKey(productInfo.getSizeKey());

                // Refresh with socks overlay
                addSocksOverlay();
                // The rebuilt overlay stays invisible until the new page's onLayoutReady sizes and
                // shows it.
                requestRefresh();

                // Refresh new photo state
                NewPhotoState.INSTANCE.register(this);
            } else {
                // On hide the item is persisted, as in onPause.
                DynamicItemManager.getInstance().persistItem(pageKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the designer layout, picks the background colour, binds views, publishes the page,
     * theme and size keys, chooses reveals or default mode and starts the banner load that leads
     * to the first page build.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inherited guard can refuse creation, in which case no view is returned and none of
        // the fields below are bound.
        if (!this.canCreateView()) {
            return null;
        }

        // Scoped to the activity, not the fragment, so quantity and flags outlive this view.
        viewModel = new ViewModelProvider(requireActivity()).get(DesignerViewModel.class);
        rootView = inflater.inflate(ResourceIds.layout.fragment_dynamic_designer, container, false);

        // Set background color
        {
            String bgColor = null;
            // A shown reveals page_bg colour wins when the page starts in reveals mode. Otherwise the default
            // page_bg colour is used, and white if neither is set. switchToDefaultTemplate later
            // applies the default colour.
            UpsellTemplateConfig.TemplateElementStyle rb = (revealsTemplate != null && !upsellActivity.fromUploading) ? revealsTemplate.elementsByName.get("page_bg") : null;
            if (rb != null && rb.show && !TextUtils.isEmpty(rb.color)) {
                bgColor = rb.color;
            } else {
                UpsellTemplateConfig.TemplateElementStyle db = defaultTemplate.elementsByName.get("page_bg");
                if (db != null && db.show && !TextUtils.isEmpty(db.color)) {
                    bgColor = db.color;
                }
            }
            if (!TextUtils.isEmpty(bgColor)) {
                rootView.setBackgroundColor(ViewUtils.colorWithHexString(bgColor));
            } else {
                rootView.setBackgroundColor(Color.WHITE);
            }
        }

        // All view fields are bound before anything below touches them; the banner and button code
        // depend on these references.
        revealsLayout = rootView.findViewById(ResourceIds.id.reveals_container);
        qtyPickerLayout = rootView.findViewById(ResourceIds.id.qty_picker_layout);
        countText = rootView.findViewById(ResourceIds.id.qty_picker_text);
        linkText = rootView.findViewById(ResourceIds.id.no_thanks_text);
        pcuContainer = rootView.findViewById(ResourceIds.id.pcu_container);
        actionButton = rootView.findViewById(ResourceIds.id.add_to_order_button);
        bottomLayout = rootView.findViewById(ResourceIds.id.bottom_layout);
        bannerContainer = rootView.findViewById(ResourceIds.id.banner_container);
        bannerImage = rootView.findViewById(ResourceIds.id.banner_image);

        // The item for pageKey is dereferenced three lines down, so setPageKey must have been
        // called with a key that has an item before the view is created.
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        // Here productInfo is the first product of the upsell product; onHiddenChanged and
        // switchDesign instead derive it from a size key.
        productInfo = UpsellManager.getInstance().getUpsellProduct().getProducts().get(0);
        DynamicPcuManager.getInstance().setCurrentPageKey(pageKey);
        DynamicPcuManager.getInstance().setCurrentThemeKey(item.getThemeKey());
        DynamicPcuManager.getInstance().setCurrentSizeKey(productInfo.getSizeKey());

        // MC pending: has reveals and entering from uploading
        hasMcPending = (revealsTemplate != null && upsellActivity.fromUploading);
        // Reveals mode: has reveals and not entering from uploading
        isRevealsMode = (revealsTemplate != null && !upsellActivity.fromUploading);
        if (isRevealsMode) activeTemplate = revealsTemplate;

        // If no active template exists, loadBanner never runs and bannerReady stays false, so no
        // page is ever built.
        if (activeTemplate != null) {
            if (activeTemplate.bannerStyle.show) {
                loadBanner();
            } else {
                // With no banner shown there is nothing to wait for, so the page is marked ready
                // and built right away.
                bannerImage.setVisibility(View.GONE);
                bannerReady = true;
                requestRefresh();
            }
            // The button starts disabled here; updateButtonState enables it once photos and
            // quantity allow.
            updateConfirmButton();
            updateLinkText();
            // In reveals mode the bottom bar is INVISIBLE, keeping its space, with a 4dp bottom
            // margin; switchToDefaultTemplate makes it visible again.
            if (isRevealsMode) {
                bottomLayout.setVisibility(View.INVISIBLE);
                LinearLayout.LayoutParams bp = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                bp.bottomMargin = DensityUtils.dp2px(4.0F);
                bottomLayout.setLayoutParams(bp);
            }
            // The bottom bar is bound with the default template even while the reveals template is
            // active.
            NewPhotoState.INSTANCE.bindBottomBar(this, defaultTemplate, bottomLayout, null);
        }

        {
            // INVISIBLE rather than GONE keeps the picker's space in reveals mode, so the layout
            // does not shift when switching to default.
            setupQuantityPicker(item);
            if (isRevealsMode && qtyPickerLayout.getVisibility() == View.VISIBLE)
                qtyPickerLayout.setVisibility(View.INVISIBLE);
        }

        // Add socks overlay for gift sets
        addSocksOverlay();

        return rootView;
    }

    /**
     * Shows or hides the call-to-action button from the active template's ctaButtonStyle; called
     * again after a template switch so the new style applies.
     */
    private void updateConfirmButton() {
        if (activeTemplate.ctaButtonStyle.show) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(activeTemplate.ctaButtonStyle.text);
            if (!TextUtils.isEmpty(activeTemplate.ctaButtonStyle.color)) {
                // The tint list pairs the template's colour for the enabled state with the
                // resource disabled colour, so enabling the button changes its colour without
                // restyling.
                ViewCompat.setBackgroundTintList(actionButton,
                    ColorStateListKt.createColorStateList(DisplayUtils.colorWithHexString(activeTemplate.ctaButtonStyle.color),
                        upsellActivity.getResources().getColor(ResourceIds.color.button_disabled_background)));
            }
            // Disabled until updateButtonState decides otherwise.
            actionButton.setEnabled(false);
            actionButton.setOnClickListener(this::onAddToOrderClick);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }

    /**
     * In reveals mode a tap only opens the picker for the first empty slot and returns. Otherwise
     * the item must pass the photo and caption checks, and then one of three ways to finish runs:
     * next step, series finish, or the add-to-order flow.
     */
    private void onAddToOrderClick(View v) {
        if (isRevealsMode) {
            openPhotoPicker(null);
            if (DeeplinkHolder.getInstance().isMcActivity(UpsellManager.getInstance().getSource())) {
                HashMap<String, Object> p = new HashMap<>();
                p.put("screen_id", "dynamic_designer");
                p.put("activity_name", DeeplinkHolder.getInstance().getActivityName());
                AnalyticsTracker.getInstance().trackEvents("click_select_photo_mcproduct", p, null);
            }
            return;
        }
        // Order matters. checkPhotosComplete shows the missing-photo dialog and returns false when
        // the item is incomplete. promptMissingCaption runs only for a complete item and returns
        // true after it has shown the missing-caption dialog. Flow continues only when the first
        // is true and the second is false.
        if ((this.checkPhotosComplete() && !this.promptMissingCaption())) {
            // A configured next step saves the item and opens that step for this page, only when
            // the save succeeded.
            if (!TextUtils.isEmpty(DynamicPcuManager.getInstance().getOption().nextStep)) {
                if (this.saveItemAndClose()) {
                    upsellActivity.openNextStep(this.getPageKey());
                }
            } else if (MyDealsUpsellHelper.isSeriesUpsellType(DynamicPcuManager.getInstance().getUpsellType()) && UpsellManager.getInstance().getSource() == DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT) {
                if (this.saveItemAndClose()) {
                    UpsellManager.getInstance().reset();
                    DynamicPcuManager.getInstance().setCurrentPageKey(null);
                    DynamicItemManager.getInstance().clearItems(DynamicPcuManager.getInstance().getUpsellType());
                    MyDealsUpsellHelper.getInstance().finishSeriesUpsell(upsellActivity);
                }
            } else {
                // Every other case hands the fragment to the add-to-order flow.
                AddToOrderFlow.INSTANCE.start(this);
            }
        }
        // Tracked whether or not the checks passed; only the reveals branch above returns before
        // it.
        if (DeeplinkHolder.getInstance().isMcActivity(UpsellManager.getInstance().getSource())) {
            HashMap<String, Object> p = new HashMap<>();
            p.put("screen_id", "dynamic_designer");
            p.put("activity_name", DeeplinkHolder.getInstance().getActivityName());
            AnalyticsTracker.getInstance().trackEvents("click_add_to_order_mcproduct", p, null);
        }
        AnalyticsTools.sendAmplitudeEvent("Frames.Designer.AddtoOrder.Click");
    }

    /**
     * Shows or hides the "no thanks" link from the active template's noThanksStyle, with its
     * colour, text and click handler.
     */
    private void updateLinkText() {
        if (activeTemplate.noThanksStyle.show) {
            linkText.setVisibility(View.VISIBLE);
            linkText.setTextColor(DisplayUtils.colorWithHexString(activeTemplate.noThanksStyle.color));
            linkText.setText(activeTemplate.noThanksStyle.text);
            // setFlags replaces all paint flags, clearing anti-aliasing, so it is switched back on
            // next.
            linkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            linkText.getPaint().setAntiAlias(true);
            linkText.setOnClickListener(this::onLinkClick);
        } else {
            linkText.setVisibility(View.GONE);
        }
    }

    /**
     * With nothing selected and no stored items the upsell closes, through the bundle close when
     * the product is a bundle; otherwise the order summary is shown.
     */
    private void onLinkClick(View v) {
        if (upsellActivity == null) return;
        if (UpsellManager.getInstance().getSelectedProduct() == null && DynamicItemManager.getInstance().getItems().size() <= 0) {
            if (productInfo != null && productInfo.isBundle()) {
                upsellActivity.closeBundleUpsell();
            } else {
                upsellActivity.closeUpsell();
            }
        } else {
            upsellActivity.showOrderSummary();
        }
    }

    /**
     * Seeds the quantity from the item, shows or hides the picker from the active template, and
     * wires the picker click.
     */
    private void setupQuantityPicker(DynamicItem item) {
        DynamicPcuManager.DynamicOption option = DynamicPcuManager.getInstance().getOption();
        if (item != null) {
            // The count is read under the item's size key, or under the product's size key when
            // the item has none, so productInfo must be set in that case.
            int count = item.getCount(TextUtils.isEmpty(item.getSizeKey()) ? productInfo.getSizeKey() : item.getSizeKey());
            // When quantity is not editable a zero count shows as 1; with editable quantity a
            // stored 0 stays 0.
            if (option.quantityEditable == false) { count = count == 0 ? 1 : count; }
            viewModel.getQuantity().setValue(count);
        } else {
            viewModel.getQuantity().setValue(1);
        }

        // If the template has no qty_picker entry the layout's visibility is left as it was.
        if (activeTemplate != null
                && activeTemplate.elementsByName.containsKey("qty_picker")) {
            qtyPickerLayout.setVisibility(activeTemplate.elementsByName.get("qty_picker").show ? View.VISIBLE : View.GONE);
            UpsellTemplateConfig.TemplateElementStyle qtyStyle = activeTemplate.elementsByName.get("qty_picker");
            if (qtyStyle.show) {
                qtyPickerView = qtyPickerLayout;
                observeQuantity(option, qtyStyle);
            }
        }

        // The click captures the item passed in, so a later item switch needs another
        // setupQuantityPicker call.
        if (qtyPickerView != null) {
            qtyPickerView.setOnClickListener(v -> showQuantityPicker(item, v));
        }
    }

    /**
     * Opens the count dialog seeded with the current quantity; the picked value goes to
     * updateItemQuantity.
     */
    private void showQuantityPicker(DynamicItem item, View view) {
        SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
        pickerDialog.setOnPickListener((value, subValue) -> updateItemQuantity(item, value, subValue));
        Bundle args = new Bundle();
        // The round trip through toString and parseInt just yields the current Integer value.
        args.putInt("count", Integer.parseInt(viewModel.getQuantity().getValue().toString()));
        args.putString("type", "count");
        pickerDialog.setArguments(args);
        pickerDialog.setTitleText(ActivityNames.getApplication().getString(ResourceIds.string.quantity));
        pickerDialog.show(this.getFragmentManager(), "SizeAndCountPickerDialog");
    }

    /**
     * Stores a picked quantity in both the view model and the item.
     */
    private void updateItemQuantity(DynamicItem item, int value, String subValue) {
        viewModel.getQuantity().postValue(Integer.valueOf(value));
        // An item with its own size key takes a plain count; one without stores the count under
        // the product's size key.
        if (!TextUtils.isEmpty(item.getSizeKey())) {
            item.setCount(value);
        } else {
            item.setSizeCount(productInfo.getSizeKey(), value);
        }
        // as onSizeCountPicked: the button follows the new quantity, once it is posted
        rootView.post(() -> updateButtonState(pcuView));
    }

    /**
     * Observers are bound to the view's lifecycle, so they stop when the view is destroyed.
     */
    private void observeQuantity(DynamicPcuManager.DynamicOption option, UpsellTemplateConfig.TemplateElementStyle qtyStyle) {
        // The editable flag, posted by updateButtonState, enables or greys out the count text and
        // the picker layout together.
        viewModel.getEditable().observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean editable) {
                onEnabledChanged(editable);
            }

            public void onEnabledChanged(Boolean enabled) {
                countText.setEnabled(enabled);
                countText.setTextColor(enabled ? upsellActivity.getResources().getColor(ResourceIds.color.qty_text_enabled)
                        : upsellActivity.getResources().getColor(ResourceIds.color.text_disabled));
                qtyPickerLayout.setEnabled(enabled);
            }
        });
        // Names set on the template element override the option's unit names.
        String namePlural = TextUtils.isEmpty(qtyStyle.quantityNamePlural) ? option.unitNamePlural : qtyStyle.quantityNamePlural;
        String nameSingular = TextUtils.isEmpty(qtyStyle.quantityNameSingular) ? option.unitName : qtyStyle.quantityNameSingular;
        viewModel.getQuantity().observe(this.getViewLifecycleOwner(), (Integer quantity) -> {
            String valueText = StringResources.getString(ResourceIds.string.quantity);
            // A name is added only when showName is 1. The singular form is used for 0 or 1 and
            // the plural for 2 or more, after a space: "Quantity 2 Frames".
            String suffix = !(qtyStyle.showName == 1) ? "" : (option != null ? (quantity <= 1 ? nameSingular : namePlural) : "");
            countText.setText(valueText + " " + quantity + (TextUtils.isEmpty(suffix) ? "" : " " + suffix));
            // The tag keeps the shown number on the view for code that reads it from there.
            countText.setTag(viewModel.getQuantity().getValue());
        });
    }

    /**
     * Builds the PCUView for the page's current design into pcuContainer. The layout element comes
     * from the item's design and layout keys, falling back to the sub-product's default layout,
     * and the designer template from the element's template key or the product size.
     * isDesignChange drops stored edit info so photos are placed fresh in the new layout.
     */
    private void buildPages(int containerWidth, int containerHeight, boolean isDesignChange) {
        if (containerWidth <= 0 || containerHeight <= 0) return;

        // Runs before the size check passes on only when the container has a size; it adds the
        // reveals overlay when reveals mode applies.
        addRevealsView();

        // The container is fixed to the size it was measured at and emptied, removing any previous
        // PCUView.
        pcuContainer.getLayoutParams().width = containerWidth;
        pcuContainer.getLayoutParams().height = containerHeight;
        pcuContainer.removeAllViews();

        final DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        final SubProductTemplate subProductTemplate = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
        // May be null when the item's design and layout keys match nothing; the sub-product's
        // default layout is tried next.
        LayoutElement element = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        if (subProductTemplate == null) {
            return;
        }
        if (element == null) {
            element = subProductTemplate.getLayout(subProductTemplate.getDefaultLayoutKey());
        }
        if (element == null) {
            return;
        }
        int productWidth = subProductTemplate.getWidth();
        int productHeight = subProductTemplate.getHeight();

        // Search for the designer template
        DynamicTemplate template;
        // A template key on the element wins; otherwise the template is matched by the
        // sub-product's width and height.
        if (!TextUtils.isEmpty(element.getTemplateKey())) {
            template = DynamicPcuManager.getInstance().getTemplateByKey(element.getTemplateKey(), subProductTemplate);
        } else {
            template = DynamicPcuManager.getInstance().getTemplateBySize(productWidth, productHeight, subProductTemplate);
        }
        if (template == null) return;

        String pageId = template.id;
        // The page layout is a copy of the template's frame, bounds, style and slots; the slot
        // list is copied into a new list, so changes to it leave the template's list untouched.
        SlotLayoutParams layout = new SlotLayoutParams();
        layout.width = (int) template.width;
        layout.height = (int) template.height;
        layout.bounds = new RectF(template.left, template.top, template.right, template.bottom);
        layout.style = template.style;
        layout.slots = new ArrayList<>(template.slots);

        // Parameters are keyed by slot name, including the "overlay_layout" entry read in
        // onLayoutReady.
        HashMap<String, PCUView.ViewParams> viewParams = DynamicPcuBuilder.getInstance().buildViewParams(pageKey, pageId,
                containerWidth, containerHeight, layout);
        // build page and get all photo slots
        ArrayList<String> slotNameList = DynamicPcuBuilder.getInstance().getPhotoSlotNames(item.getDesignKey(), item.getLayoutKey());
        ArrayList<String> textSlotsList = DynamicPcuBuilder.getInstance().getTextSlotNames(item.getDesignKey(), item.getLayoutKey());

        // On a design change the saved edit info of every photo slot is cleared.
        if (isDesignChange) {
            for (String slotName : slotNameList) {
                if (viewParams.get(slotName) != null) {
                    PCUView.ViewParams singleParams = viewParams.get(slotName);
                    singleParams.editInfo = null;
                }
            }
        }

        // space warning only when the default template does not configure its own
        boolean suppressSpaceWarning = defaultTemplate != null
                && (defaultTemplate.elementsByName.containsKey("warning_space_edit")
                || defaultTemplate.elementsByName.containsKey("warning_space_edit_qty"));
        PCUView.ViewConfig viewConfig = new PCUView.ViewConfig(true, true, !suppressSpaceWarning, true);
        // The new view replaces pcuView at once, before it is added to the container.
        pcuView = DynamicPcuBuilder.getInstance().createPcuView(getActivity(), pageKey, viewParams, slotNameList, textSlotsList, viewConfig,
                new PCUView.ViewListener() {
                    // Each built page is editable, enabled and interactive.
                    @Override
                    public void onViewCreated(PCUView pcuView) {
                        pcuView.setEditable(true);
                        pcuView.setEnabled(true);
                        pcuView.setInteractive(true);
                    }

                    @Override
                    public void onLayoutReady(PCUView pcuView) {
                        updateButtonState(pcuView);
                        // Every layout must provide an "overlay_layout" entry. Its width is read
                        // before showSocksOverlay checks whether the overlay is shown.
                        showSocksOverlay(viewParams.get("overlay_layout").width, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    // An empty slot opens the picker. A filled slot opens the photo editor when an
                    // "edit_photo" template config exists, else the picker, which replaces its
                    // photo.
                    @Override
                    public void onPhotoSlotClick(PCUView pcuView, String slotName) {
                        if (TextUtils.isEmpty(pcuView.getSlotInfo(slotName).photoPath)) {
                            openPhotoPicker(slotName);
                        } else {
                            if (DynamicPcuManager.getInstance().getTemplateConfig("edit_photo") != null) {
                                editPhotoSlot(slotName);
                            } else {
                                openPhotoPicker(slotName);
                            }
                        }
                    }

                    // Text slots open the text editor with index 0; an empty slot name does
                    // nothing.
                    @Override
                    public void onTextSlotClick(PCUView pcuView, String slotName) {
                        if (!TextUtils.isEmpty(slotName)) {
                            upsellActivity.showTextEditFragment(getPageKey(), 0, slotName);
                        }
                    }

                    // Saves the editor's result on the slot's DynamicPhoto, then hides the photo
                    // image of every slot whose edit view is visible, so that the edit view shows
                    // in its place.
                    @Override
                    public void onPhotoEdited(PCUView pcuView, String slotName, MDPhotoEditHelper photoEditHelper) {
                        DynamicPhoto dynamicPhoto = item.getPhoto(slotName);
                        if (dynamicPhoto != null) {
                            dynamicPhoto.setEditInfo(photoEditHelper.getEditResult());
                        }

                        // hide all edit views after photo editing
                        for (String id : DynamicFragment.this.pcuView.getPhotoSlotIds()) {
                            PCUPhotoView pv = DynamicFragment.this.pcuView.getPhotoView(id);
                            ImageTouchView itv = DynamicFragment.this.pcuView.getEditView(id);
                            if (pv != null && itv != null && itv.getVisibility() == View.VISIBLE) {
                                pv.getImageTouchView().setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    @Override public void onViewReleased(PCUView pcuView) {}
                });

        pcuContainer.addView(pcuView);
        // The picker opens on its own after a build when a MC entry is pending, which happens
        // once, or in reveals mode during the MC flow, which happens on every build since no flag
        // is cleared.
        if (hasMcPending || (isRevealsMode && CartManager.getInstance().isMcFlow())) {
            hasMcPending = false;
            openPhotoPicker(null);
        }
        // Scale is applied after the view is added, so a rebuild keeps the size chosen in
        // switchDesign.
        pcuView.setScaleX((float) scaleX);
        pcuView.setScaleY((float) scaleY);
    }

    /**
     * Picks the banner URL, the template's designBannerUrl overriding the product's, and shows it
     * as an image or a live banner. Each completed path sets bannerReady and requests the first
     * page build.
     */
    public void loadBanner() {
        initBannerTopMargin(UpsellManager.getInstance().getUpsellProduct(), bannerImage);
        String bannerUrl = UpsellManager.getInstance().getUpsellProduct().getBannerUrl();
        if (activeTemplate != null && !TextUtils.isEmpty(activeTemplate.bannerStyle.designBannerUrl)) {
            bannerUrl = activeTemplate.bannerStyle.designBannerUrl;
        }
        if (!TextUtils.isEmpty(bannerUrl)) {
            // A URL not ending in jpg, jpeg or png is treated as a live banner described by JSON.
            if (!bannerUrl.endsWith("jpg") && !bannerUrl.endsWith("jpeg") && !bannerUrl.endsWith("png")) {
                // Non-image banners are described by a live banner json config
                JSONObject bannerConfig;
                // In the MC flow "_designer" is removed from the URL and the "normal" cached
                // config is used.
                if (CartManager.getInstance().isMcFlow()) {
                    bannerUrl = bannerUrl.replace("_designer", "");
                    bannerConfig = DynamicPcuManager.getInstance().getBannerConfigs().get("normal");
                } else if (CartManager.getInstance().isFreeFlow()) {
                    bannerUrl = bannerUrl.replace("_designer", "_free");
                    bannerConfig = DynamicPcuManager.getInstance().getBannerConfigs().get("free");
                } else {
                    // Otherwise "_designer" is removed unless the URL contains "giftblanket".
                    if (!bannerUrl.contains("giftblanket")) {
                        bannerUrl = bannerUrl.replace("_designer", "");
                    }
                    bannerConfig = DynamicPcuManager.getInstance().getBannerConfigs().get("normal");
                }
                // A cached config is shown at once; the rewritten URL is used only when no cached
                // config exists and the JSON is fetched.
                if (bannerConfig != null) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LiveBannerView bannerView = new LiveBannerView(getContext());
                    bannerImage.setVisibility(View.GONE);
                    bannerView.setBannerData(bannerConfig);
                    bannerView.setLayoutParams(params);
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerView);
                    bannerReady = true;
                    requestRefresh();
                } else {
                    // The fetched JSON's "value" object is the banner data; success and failure
                    // both mark the banner ready, so the page is built with or without it.
                    ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(bannerUrl), new ApiCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            applyBanner((JSONObject) data);
                        }

                        public void applyBanner(JSONObject response) {
                            // A fragment no longer attached has no context, so the view is not
                            // built, but the page is still marked ready.
                            if (getContext() != null) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                LiveBannerView bannerView = new LiveBannerView(getContext());
                                if (response != null) {
                                    JSONObject value = response.optJSONObject("value");
                                    if (value != null) {
                                        bannerImage.setVisibility(View.GONE);
                                        bannerView.setBannerData(value);
                                        bannerView.setLayoutParams(params);
                                        bannerContainer.removeAllViews();
                                        bannerContainer.addView(bannerView);
                                    }
                                }
                            }
                            bannerReady = true;
                            requestRefresh();
                        }

                        @Override
                        public void onFailure(String message) {
                            bannerReady = true;
                            requestRefresh();
                        }

                        @Override
                        public void onFinish() {}
                    });
                }
            } else {
                // An image banner is stretched to the screen width and given the height that keeps
                // the bitmap's aspect ratio.
                ImageLoader.getInstance().displayImage(bannerUrl, bannerImage, new ImageLoader.LoadingListener() {
                    @Override
                    public void onLoadingCompleted(String imageUri, View view, Bitmap bitmap) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        if (bitmap != null) {
                            // Multiplication comes before integer division: screen 1080 wide and a
                            // 1200x400 bitmap give 1080 * 400 / 1200 = 360.
                            layoutParams.width = DisplayUtils.getScreenWidth(getActivity());
                            layoutParams.height = DisplayUtils.getScreenWidth(getActivity())
                                    * bitmap.getHeight() / bitmap.getWidth();
                        }
                        view.setLayoutParams(layoutParams);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        bannerReady = true;
                        requestRefresh();
                    }
                });
            }
        } else {
            // No URL means nothing to wait for.
            bannerReady = true;
            requestRefresh();
        }
    }

    /**
     * Rebuilds the socks overlay content when the active template shows socks_overlay_desc: two
     * equal-width columns, each with a bold title and a 12sp subtitle.
     */
    private void addSocksOverlay() {
        if (activeTemplate == null) {
            return;
        }
        UpsellTemplateConfig.TemplateElementStyle overlayStyle = activeTemplate.elementsByName.get("socks_overlay_desc");
        if (overlayStyle != null && overlayStyle.show) {
            LinearLayout overlay = (LinearLayout) rootView.findViewById(ResourceIds.id.socks_overlay_layout);
            // Old content is removed first, so repeated calls replace the row instead of stacking
            // another.
            overlay.removeAllViews();
            overlay.setGravity(Gravity.CENTER);
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout leftColumn = new LinearLayout(getContext());
            leftColumn.setOrientation(LinearLayout.VERTICAL);
            leftColumn.setGravity(Gravity.CENTER);
            TextView leftTitle = new TextView(getContext());
            leftTitle.setText(ResourceIds.string.socks_overlay_left_title);
            leftTitle.setTypeface(null, Typeface.BOLD);
            leftTitle.setGravity(Gravity.CENTER);
            TextView leftSubtitle = new TextView(getContext());
            leftSubtitle.setTextSize(12.0F);
            leftSubtitle.setText(ResourceIds.string.socks_overlay_subtitle);
            leftSubtitle.setGravity(Gravity.CENTER);
            // The left subtitle is INVISIBLE, keeping its space, so both columns have the same
            // height while only the right subtitle shows.
            leftSubtitle.setVisibility(View.INVISIBLE);
            leftColumn.addView(leftTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            leftColumn.addView(leftSubtitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout rightColumn = new LinearLayout(getContext());
            rightColumn.setOrientation(LinearLayout.VERTICAL);
            rightColumn.setGravity(Gravity.CENTER);
            TextView rightTitle = new TextView(getContext());
            rightTitle.setText(ResourceIds.string.socks_overlay_right_title);
            rightTitle.setTypeface(null, Typeface.BOLD);
            rightTitle.setGravity(Gravity.CENTER);
            TextView rightSubtitle = new TextView(getContext());
            rightSubtitle.setTextSize(12.0F);
            rightSubtitle.setText(ResourceIds.string.socks_overlay_subtitle);
            rightSubtitle.setGravity(Gravity.CENTER);
            rightColumn.addView(rightTitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rightColumn.addView(rightSubtitle, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Zero width with weight 1 splits the row into two equal halves.
            row.addView(leftColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            row.addView(rightColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            overlay.addView(row, params);
            // Kept invisible until showSocksOverlay sizes it after the page layout is ready.
            overlay.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sizes the overlay built by addSocksOverlay to the given width and height, centres it and
     * shows it; it does nothing when the overlay style is absent or hidden.
     */
    private void showSocksOverlay(int width, int height) {
        if (activeTemplate == null) {
            return;
        }
        UpsellTemplateConfig.TemplateElementStyle overlayStyle = activeTemplate.elementsByName.get("socks_overlay_desc");
        if (overlayStyle != null && overlayStyle.show) {
            LinearLayout overlay = (LinearLayout) rootView.findViewById(ResourceIds.id.socks_overlay_layout);
            // The width is the overlay_layout slot's width from the page parameters, so the
            // overlay lines up with the product.
            overlay.getLayoutParams().width = width;
            overlay.getLayoutParams().height = height;
            ((LinearLayout.LayoutParams) overlay.getLayoutParams()).gravity = Gravity.CENTER;
            overlay.requestLayout();
            overlay.invalidate();
            overlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the MC design view events, a series-upsell event whose source is drawer_list or pcu,
     * and the screen-enter event with order parameters.
     */
    @Override
    public void trackPageView() {
        McTracking.ampTrackMcMenuDesignView();
        McTracking.trackMcMenuDesignView("design_dynamic");
        if (MyDealsUpsellHelper.isSeriesUpsellType(DynamicPcuManager.getInstance().getUpsellType())) {
            HashMap<String, Object> p = new HashMap<>();
            // Only series upsells send frame2_design; its source tells drawer entries from PCU
            // entries.
            if (DeeplinkChecker.isFromDrawer(UpsellManager.getInstance().getSource())) {
                p.put("source", "drawer_list");
            } else {
                p.put("source", "pcu");
            }
            AnalyticsTracker.getInstance().trackEvents("frame2_design", p, null);
            AnalyticsTools.sendAmplitudeEvent("Frames.Designer.View");
        }
        // A missing productInfo sends null product code and size.
        String params = AnalyticsTracker.getInstance().buildOrderParamsJson(
                UpsellManager.getInstance().getOrderNumber(),
                UpsellManager.getInstance().getSessionId(),
                productInfo != null ? productInfo.getProductCode() : null,
                productInfo != null ? productInfo.getSizeKey() : null);
        AnalyticsTracker.getInstance().trackScreenEvent(AnalyticsTracker.EventType.EnterScreen.label, "dynamic_designer",
                params, null);
    }

    /**
     * A refresh that keeps stored edit info.
     */
    public void requestRefresh() {
        postRefresh(false);
    }

    /**
     * Schedules a rebuild of the page at the container's current size.
     */
    public void postRefresh(final boolean isDesignChange) {
        // Requests before the banner is settled are dropped, not queued; the banner paths call
        // requestRefresh themselves once they set bannerReady.
        if (!bannerReady) {
            Logger.e("banner", " banner not ready yet ");
            return;
        }
        // The outer post defers to the next main-loop pass and the inner one runs after the
        // container is laid out, so its width and height are measured; a zero size makes
        // buildPages return. new Handler() uses the calling thread's looper, so callers must be on
        // a looper thread.
        new Handler().post(() -> pcuContainer.post(() -> buildPages(
                pcuContainer.getWidth(), pcuContainer.getHeight(), isDesignChange)));
    }

    /**
     * Decides whether the call-to-action button is enabled. The item needs at least one photo, and
     * either a positive quantity or, for a product with sub-products, a positive count under some
     * sub-product size other than the item's.
     */
    private void updateButtonState(View v) {
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        boolean actionEnabled = false;
        if (item == null || item.getPhotos() == null || item.getPhotos().isEmpty()) {
            actionEnabled = false;
        } else {
            actionEnabled = true;
        }

        viewModel.getEditable().postValue(Boolean.valueOf(actionEnabled));
        viewModel.getHasPhotos().postValue(Boolean.valueOf(actionEnabled));
        // Quantity 0 starts this as false: an item with photos, quantity 0 and count 2 under
        // another sub-product's description is still enabled by the loop below.
        boolean hasPhotos = viewModel.getQuantity().getValue() > 0;
        // Sub-products are checked only when photos exist and the quantity is not positive.
        if (actionEnabled && !hasPhotos && productInfo.getSubProducts() != null && productInfo.getSubProducts().size() > 0) {
            for (UpsellProduct itemInfo : productInfo.getSubProducts()) {
                if (itemInfo != null && !TextUtils.equals(item.getSizeKey(), itemInfo.getDescription())) {
                    int count = item.getCount(itemInfo.getDescription());
                    if (count > 0) {
                        hasPhotos = true;
                        break;
                    }
                }
            }

        }

        final boolean enabled = actionEnabled && hasPhotos;
        // In reveals mode the button is always enabled because its tap only opens the picker.
        actionButton.setEnabled(isRevealsMode || enabled);
        actionButton.setTextColor(isRevealsMode || enabled ?
                upsellActivity.getResources().getColor(ResourceIds.color.button_text_enabled) : upsellActivity.getResources().getColor(ResourceIds.color.text_disabled));
    }

    /**
     * Returns true only for a complete item. For an incomplete one with a layout and image slots
     * it shows how many photos are missing; any other case returns false silently.
     */
    private boolean checkPhotosComplete() {
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        // Completion is taken from the item itself; slot counting below only builds the message.
        if (item != null && item.isComplete()) {
            return true;
        }
        if (item == null) {
            return false;
        }

        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        if (layout == null) {
            return false;
        }
        DynamicPcuManager.DynamicOption config = DynamicPcuManager.getInstance().getOption();

        List<ImageSlot> slots = layout.getImageSlots();
        if (slots == null || slots.isEmpty()) {
            return false;
        }

        // Empty slots are the layout's slot count minus the item's filled count: 3 slots with 1
        // filled gives 2.
        int emptySlotCount = slots.size() - item.getFilledSlotCount();
        // Exactly one missing photo uses the singular string; any other count formats the plural
        // string with the number and the lowercased unit name.
        if (emptySlotCount == 1) {
            String message = ActivityNames.getApplication()
                    .getString(ResourceIds.string.missing_one_photo, config != null ? config.unitName.toLowerCase() : "");
            showIncompleteMessage(message, config);
        } else {
            String message = String.format(ActivityNames.getApplication().getString(ResourceIds.string.missing_photos),
                    emptySlotCount, config != null ? config.unitName.toLowerCase() : "");
            showIncompleteMessage(message, config);
        }
        return false;
    }

    /**
     * Returns true after showing a dialog for the first mask caption that exists but has no text;
     * only masks with a non-empty hint are checked, and a mask with no caption object does not
     * block.
     */
    private boolean promptMissingCaption() {
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        DynamicPcuManager.DynamicOption config = DynamicPcuManager.getInstance().getOption();

        // verify that the captions of the mask items have text
        if (layout != null && layout.getMaskItems() != null && layout.getMaskItems().size() > 0) {
            for (MaskItem mask : layout.getMaskItems()) {
                // Masks without a hint take no caption and are passed over.
                if (TextUtils.isEmpty(mask.hint)) {
                    continue;
                }
                DynamicCaption caption = item.getCaption(mask.name);
                if (caption != null && !caption.hasText()) {
                    try {
                        String message = String.format(getString(ResourceIds.string.missing_caption),
                                config != null ? config.unitName : "");
                        // The only button, on the negative side, opens the text editor for that
                        // mask and dismisses the dialog.
                        AlertDialog dialog = new AlertDialog.Builder(upsellActivity).setMessage(message)
                                .setNegativeButton(ResourceIds.string.add_text, (di, i) -> onEditCaptionClick(mask, di, i))
                                .create();
                        // Styling runs from the show listener, when the dialog's buttons are
                        // available.
                        dialog.setOnShowListener((di) -> {
                            styleNegativeButton(config, dialog, di);
                        });
                        dialog.show();
                        return true;
                    } catch (Exception e) {
                        // A failure while building the dialog is printed and the loop goes on to
                        // the next mask.
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the text editor on the mask's caption, then closes the prompt.
     */
    private void onEditCaptionClick(MaskItem mask, DialogInterface dialog, int which) {
        upsellActivity.showTextEditFragment(getPageKey(), 0, mask.name);
        dialog.dismiss();
    }

    /**
     * The button takes the template's call-to-action colour when the option asks for it and a
     * colour is set, else the standard dialog button colour.
     */
    private void styleNegativeButton(DynamicPcuManager.DynamicOption config, AlertDialog dialog, DialogInterface shownDialog) {
        if ((config != null && config.useCtaColorForDialogs) && !TextUtils.isEmpty(activeTemplate.ctaButtonStyle.color)) {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    ViewUtils.colorWithHexString(activeTemplate.ctaButtonStyle.color));
        } else {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ResourceIds.color.dialog_button));
        }
    }

    /**
     * Must be set before the view is created, since every item and template lookup goes through
     * this key; switchDesign also changes it.
     */
    public void setPageKey(String key) {
        pageKey = key;
    }

    public String getPageKey() {
        return pageKey;
    }

    /**
     * Returns false without saving when the item is missing or incomplete. Otherwise it writes the
     * selected size, design and quantity, commits the design, stores the item under the current
     * PCU id, rebuilds the design previews, syncs the cart and marks the page for a reset on its
     * next showing.
     */
    @Override
    public boolean saveItemAndClose() {
        // Read first so the quantity shown in the picker is what gets saved.
        int count = viewModel.getQuantity().getValue();

        final DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        if (item == null || item.isComplete() == false) {
            return false;
        }

        // The item's layout key is kept while its design key becomes the manager's selected
        // design.
        item.setSizeKey(DynamicPcuManager.getInstance().getSelectedSizeKey());
        item.setDesign(DynamicPcuManager.getInstance().getSelectedDesignKey(), item.getLayoutKey());
        item.setCount(count);

        commitDesign();

        item.setPcuId(UpsellManager.getInstance().getPcuId());
        DynamicItemManager.getInstance().saveItem(item);
        // With synced sizes, sibling pages of the same product group are saved or dropped to match
        // their counts.
        if (DynamicPcuManager.getInstance().getOption().syncSizes) {
            syncOtherItems();
        }
        // The preview list is rebuilt from scratch with one entry per stored item that has a
        // design key.
        UpsellManager.getInstance().getDesignPreviews().clear();
        Map<String, DynamicItem> list = DynamicItemManager.getInstance().getItems();
        for (Map.Entry<String, DynamicItem> p : list.entrySet()) {
            DynamicItem pcuItem = p.getValue();
            if (pcuItem != null && !TextUtils.isEmpty(pcuItem.getDesignKey())) {
                UpsellManager.getInstance().getDesignPreviews().add(pcuItem.getPreview());
            }
        }

        // The cart is synced after the previews so it sees the saved designs.
        upsellActivity.syncCartWithDesigns();

        // The next onResume or show runs resetDesign once.
        needsRefresh = true;
        return true;
    }

    /**
     * For each sub-product, finds the sibling page of the same group and keeps or removes its item
     * by its count.
     */
    private void syncOtherItems() {
        if (productInfo.getSubProducts() != null && productInfo.getSubProducts().size() > 0) {
            SubProductTemplate subTemplate = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
            HashMap<String, SubProductTemplate> other = DynamicPcuManager.getInstance().getSubProductTemplates();
            if (other != null && other.size() > 0 && subTemplate != null) {
                for (UpsellProduct p : productInfo.getSubProducts()) {
                    // Sibling templates are keyed "group--productId", so group "g" and product
                    // "p2" look up "g--p2"; this page's own template is passed over.
                    SubProductTemplate temp = other.get(subTemplate.getGroupKey() + "--" + p.getProductId());
                    if (temp == null || TextUtils.equals(pageKey, temp.getPageKey())) {
                        continue;
                    }
                    DynamicItem item = DynamicItemManager.getInstance().getItem(temp.getPageKey());
                    if (item == null) {continue;}
                    // A positive count under the sub-product's description keeps the item saved;
                    // zero removes it.
                    if (item.getCount(p.getDescription()) > 0) {
                        DynamicItemManager.getInstance().saveItem(item);
                    } else {
                        DynamicItemManager.getInstance().removeItem(item);
                    }
                }
            }
        }
    }

    /**
     * Resets the manager's current item, which may be a different page's item than pageKey, clears
     * both caches and detaches the upsell listener.
     */
    public void resetDesign() {
        DynamicItem item = DynamicItemManager.getInstance().getCurrentItem();
        if (item != null) {
            item.setCount(-99);
        }

        clearPhotoCache();
        clearTemplateCache();

        // Clears the upsell manager's listener slot, so no UpsellListener callbacks reach any
        // listener until one is set again.
        UpsellManager.getInstance().setListener(null);
    }

    public void clearTemplateCache() {
    }

    public void clearPhotoCache() {
    }

    /**
     * Shows an OK-only dialog; any exception while building or showing it is printed and no dialog
     * appears.
     */
    private void showIncompleteMessage(String message, DynamicPcuManager.DynamicOption config) {
        try {
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(message)
                    .setPositiveButton(ResourceIds.string.ok, (di, which) -> dismissDialog(di, which)).create();
            // Styling waits for the show listener, as in promptMissingCaption.
            dialog.setOnShowListener((di) -> {
                styleMessageButton(config, dialog, di);
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Applies the same colour rule as styleNegativeButton to the positive button.
     */
    private void styleMessageButton(DynamicPcuManager.DynamicOption config, AlertDialog dialog, DialogInterface shownDialog) {
        int color = (config != null && config.useCtaColorForDialogs) && !TextUtils.isEmpty(activeTemplate.ctaButtonStyle.color) ?
                ViewUtils.colorWithHexString(activeTemplate.ctaButtonStyle.color) : getResources().getColor(ResourceIds.color.dialog_button);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
    }

    /**
     * Opens the photo picker for a slot, or for the first slot without a photo id when slotName is
     * null. It returns without opening when no view, template, layout or matching slot exists.
     */
    public void openPhotoPicker(String slotName) {
        // No page built yet means no view to receive the photo.
        if (pcuView == null) {
            return;
        }

        final DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        final SubProductTemplate subProductTemplate = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
        LayoutElement element = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        if (subProductTemplate == null
                || element == null) {
            return;
        }

        ImageSlot slot = null;
        // The first slot whose photoId is empty is chosen; a layout with every slot filled opens
        // nothing.
        if (slotName == null) {
            if (element.getImageSlots() == null) {
                return;
            }
            for (ImageSlot s : element.getImageSlots()) {
                if (TextUtils.isEmpty(s.photoId)) {
                    slot = s;
                    slotName = slot.name;
                    break;
                }
            }
        } else {
            slot = element.getImageSlot(slotName);
        }

        if (slot == null) {
            return;
        }

        // The view model's flag is used when multi-select is enabled in the option; otherwise the
        // slot's own multiSelect decides.
        boolean multiSelection = viewModel.getMultiSelect().getValue();
        if (!DynamicPcuManager.getInstance().getOption().multiSelectEnabled) {
            multiSelection = slot.multiSelect;
        }
        // The inherited selector adds the photo to pcuView for this page and slot and reports
        // through the listener below.
        selectPhoto(getActivity(), PhotoSelector.SelectMode.MODE_SINGLECHOICE_NODUPLICATE,
                multiSelection, pcuView, pageKey, slotName, new PhotoSelectListener() {
                    @Override
                    public void onPhotoSelected(Photo photo, Album album, WDFaceResult wdFaceResult, String selectedSlot) {
                        // Each pick replaces the stored selection and clears its edit, crop and
                        // filter state, since a new photo starts unedited.
                        photoSelection.album = album;
                        photoSelection.faceResult = wdFaceResult;
                        photoSelection.photo = photo;
                        photoSelection.editInfo = null;
                        photoSelection.cropRect = null;
                        photoSelection.filter = null;
                        photoSelection.edited = false;
                        photoSelection.slotName = selectedSlot;
                    }

                    @Override
                    public void onPhotoLoaded(PCUPhotoView photoView) {
                        updateButtonState(photoView);
                    }

                    @Override
                    public void onPhotoClick(PCUPhotoView photoView) {
                    }

                    @Override public void onPhotoRemoved(PCUPhotoView photoView) {}
                });
        // The add_photo screen event is sent after the picker is launched.
        String params = AnalyticsTracker.getInstance().buildOrderParamsJson(
                UpsellManager.getInstance().getOrderNumber(),
                UpsellManager.getInstance().getSessionId(),
                productInfo !=null? productInfo.getProductCode(): null,
                productInfo != null? productInfo.getSizeKey(): null);
        AnalyticsTracker.getInstance().trackScreenEvent("add_photo", "dynamic_designer", params, null);
    }

    /**
     * Adds the full-size tap-to-start image over the page when the active template shows
     * reveals_view and reveals mode is on.
     */
    private void addRevealsView() {
        if (activeTemplate == null) return;
        UpsellTemplateConfig.TemplateElementStyle rv = activeTemplate.elementsByName.get("reveals_view");
        // Nothing is added outside reveals mode, even if the style is shown.
        if (rv == null || !rv.show || !isRevealsMode) {
            return;
        }
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        img.setClickable(true);
        try {
            // The reveals page_bg colour is used when shown and set, else the resource reveals
            // background; a bad colour string is printed and leaves no background colour set.
            UpsellTemplateConfig.TemplateElementStyle rb = (revealsTemplate != null)
                ? revealsTemplate.elementsByName.get("page_bg") : null;
            if (rb != null && rb.show && !TextUtils.isEmpty(rb.color)) {
                img.setBackgroundColor(ViewUtils.colorWithHexString(rb.color));
            } else {
                img.setBackgroundColor(getResources().getColor(ResourceIds.color.reveals_background));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        revealsLayout.setVisibility(View.VISIBLE);
        // The image fills the reveals container, and being clickable it takes taps meant for the
        // page beneath.
        revealsLayout.addView(img, layout);
        img.setImageResource(ResourceIds.drawable.reveals_gif);
        img.setOnClickListener((v) -> {
            onGifClick(v);
        });

        // The welcome event is sent each time the overlay is added during a MC activity.
        if (DeeplinkHolder.getInstance().isMcActivity(UpsellManager.getInstance().getSource())) {
            HashMap<String, Object> p = new HashMap<>();
            p.put("activity_name", DeeplinkHolder.getInstance().getActivityName());
            AnalyticsTracker.getInstance().trackEvents("welcome_mcproduct", p, null);
        }
    }

    /**
     * A tap on the overlay opens the picker for the first empty slot, as the reveals-mode button
     * does.
     */
    private void onGifClick(View v) {
        openPhotoPicker(null);
        if (DeeplinkHolder.getInstance().isMcActivity(UpsellManager.getInstance().getSource())) {
            HashMap<String, Object> p = new HashMap<>();
            p.put("screen_id", "dynamic_designer");
            p.put("activity_name", DeeplinkHolder.getInstance().getActivityName());
            AnalyticsTracker.getInstance().trackEvents("click_gif_mcproduct", p, null);
        }
    }

    /**
     * Leaves reveals mode: removes the overlay, restores the default background and re-styles the
     * button, link, bottom bar and quantity picker from the default template.
     */
    public void switchToDefaultTemplate() {
        // The preview event is sent before the early return, so it is tracked even when the
        // default template is already active.
        if (revealsTemplate != null && DeeplinkHolder.getInstance()
                .isMcActivity(UpsellManager.getInstance().getSource())) {
            trackSlazzerPreview();
        }
        // A second call after the switch does nothing more.
        if (!isRevealsMode && activeTemplate == defaultTemplate) return;
        isRevealsMode = false;
        activeTemplate = defaultTemplate;
        // Removing the overlay also removes its click handler.
        revealsLayout.removeAllViews();
        revealsLayout.setVisibility(View.GONE);
        UpsellTemplateConfig.TemplateElementStyle pb =
            defaultTemplate.elementsByName.get("page_bg");
        if (pb != null && pb.show && !TextUtils.isEmpty(pb.color)) {
            rootView.setBackgroundColor(ViewUtils.colorWithHexString(pb.color));
        } else {
            rootView.setBackgroundColor(Color.WHITE);
        }
        if (activeTemplate != null) {
            updateConfirmButton();
            updateLinkText();
            bottomLayout.setVisibility(View.VISIBLE);
            // The bottom bar is made visible and bound again now that its template is active.
            NewPhotoState.INSTANCE.bindBottomBar(this, activeTemplate, bottomLayout, null);
            // setupQuantityPicker now applies the default template's qty_picker style.
            setupQuantityPicker(DynamicItemManager.getInstance().getItem(pageKey));
        }
    }

    /**
     * Opens the photo editor for a filled slot, the first image slot when slotName is empty; the
     * result returns with request code 1001 to onActivityResult.
     */
    public void editPhotoSlot(String slotName) {
        if (DeeplinkHolder.getInstance().isMcActivity(UpsellManager.getInstance().getSource())) {
            HashMap<String, Object> p = new HashMap<>();
            p.put("screen_id", "dynamic_designer");
            p.put("activity_name", DeeplinkHolder.getInstance().getActivityName());
            AnalyticsTracker.getInstance().trackEvents("click_edit_mcproduct", p, null);
        }
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        final SubProductTemplate subProductTemplate = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
        LayoutElement element = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        if (subProductTemplate == null || element == null) return;

        // The slot name must match a view in pcuView, since its photo view is dereferenced without
        // a check.
        ImageSlot slot = null;
        if (TextUtils.isEmpty(slotName))
            slot = element.getFirstImageSlot();
        else
            slot = element.getImageSlot(slotName);
        if (slot == null) return;

        PCUPhotoView photoView = pcuView.getPhotoView(slot.name);
        final PCUView.ViewParams viewParams = photoView.getViewParams();
        DynamicPhoto photo = item.getPhoto(slot.name);
        MDCart.MDCartItem photoParams = item.getCartItem(slot.name);
        // Both the DynamicPhoto and its cart item are needed to rebuild the editor's photo;
        // without either the editor is not opened.
        if (photo == null || photoParams == null) return;
        WDPhoto wdPhoto = buildWdPhoto(slot.name, photoParams, photo);
        // Extras pass the slot view's id and size, the photo, zero bleed and the combine type,
        // with rotate off and filters on.
        Intent intent = new Intent(this.getActivity(), PhotoEditActivity.class);
        intent.putExtra("hostview_id", photoView.getId());
        intent.putExtra("imageview_width", viewParams.width);
        intent.putExtra("imageview_height", viewParams.height);
        intent.putExtra("photo", wdPhoto);
        intent.putExtra("slot_name", slot.name);
        intent.putExtra("bleeding", new RectF(0, 0, 0,
                0));
        intent.putExtra("showDoneMenu", true);
        intent.putExtra("combineType", viewParams.combineType);
        intent.putExtra("showRotate", false);
        intent.putExtra("showFilter", true);
        intent.putExtra("notReplacePhotoByEdit", true);
        // The tutorial shows on the first edit only: the preference defaults to true and is
        // cleared once used.
        if (PreferenceStore.instance().getBoolean("show_photo_edit_tutorial", true)) {
            intent.putExtra("showEditTutorial", true);
            PreferenceStore.instance()
                    .putBoolean("show_photo_edit_tutorial", false);
        }
        // The same code is matched in onActivityResult.
        startActivityForResult(intent, 1001);
    }

    /**
     * Sends the MC slazzer preview event with this screen id and the activity name.
     */
    private void trackSlazzerPreview() {
        HashMap<String, Object> p = new HashMap<>();
        p.put("screen_id", "dynamic_designer");
        p.put("activity_name", DeeplinkHolder.getInstance().getActivityName());
        AnalyticsTracker.getInstance().trackEvents("slazzer_preview_mcproduct", p, null);
    }

    /**
     * Applies a photo editor result with request code 1001 to its slot: a replace request reopens
     * the picker for the slot; otherwise visible edit views are hidden, the edit info is stored
     * and the slot reloads, then its cut-out is shown.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 &&
                resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String slotName = bundle.getString("slot_name");
                // The editor asked to replace the photo, so the picker opens for the same slot
                // instead.
                if (bundle.getBoolean("onReplacePhoto")) {
                    openPhotoPicker(slotName);
                    return;
                }
                PCUPhotoView photoView = pcuView.getPhotoView(slotName);
                PCUView.ViewParams params = photoView.getViewParams();
                if (params != null) {
                    // Hides every visible edit view, so only the reloaded slot's cut-out is shown
                    // afterwards.
                    for (String id : pcuView.getPhotoSlotIds()) {
                        ImageTouchView pv = pcuView.getEditView(id);
                        if (pv != null && pv.getVisibility() == View.VISIBLE) {
                            pv.setVisibility(View.INVISIBLE);
                        }
                    }
                    ImageMeta meta = (ImageMeta) bundle
                            .getParcelable("photoeditinfo");
                    params.autoFit = false;
                    DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
                    if (item != null) {
                        DynamicPhoto photo = item.getPhoto(slotName);
                        // The edited flag is set only when the slot's parameters ask for it.
                        if (photo != null && params.markEdited)
                            photo.setEdited(true);
                    }
                    params.editInfo = MDPhotoEditHelper.convertEditInfo(meta);
                    // Once the slot reloads with the new edit info, its cut-out is made and shown
                    // in the edit view.
                    pcuView.refreshPhoto(slotName, params, true, new PCUPhotoView.PhotoListener() {
                        @Override
                        public void onPhotoLoaded(PCUPhotoView photoView) {
                            replaceWithSlazzer(photoView);
                        }

                        @Override public void onPhotoClick(PCUPhotoView photoView) {}

                        @Override
                        public void onPhotoRemoved(PCUPhotoView photoView) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Snapshots the slot's displayed image, shows the slot's edit view in its place and fills it
     * with the background-removed bitmap once it is ready. A failed snapshot or a slot with no
     * edit view leaves the slot unchanged.
     */
    public void replaceWithSlazzer(PCUPhotoView photoView) {
        Bitmap origin = ViewUtils.getSnapshotOfView(photoView.getImageTouchView());
        if (origin != null) {
            ImageTouchView mask = pcuView.getEditView(photoView.getSlotName());
            if (mask == null) {return;}
            // The edit view is shown and the photo hidden before the bitmap is ready.
            mask.setVisibility(View.VISIBLE);
            photoView.getImageTouchView().setVisibility(View.INVISIBLE);
            BitmapBorderUtils.getSlazzerBitmapAsync(origin,
                    (originBmp, bmp) -> applySlazzerResult(photoView, mask, originBmp, bmp));
        }
    }

    /**
     * Puts the result bitmap into the edit view with the photo view's current parameters.
     */
    private static void applySlazzerResult(PCUPhotoView photoView, ImageTouchView maskView, Bitmap originBmp, Bitmap resultBmp) {
        photoView.applySlazzerBitmap(maskView, resultBmp, photoView.getViewParams());
    }

    /**
     * Copies the cart item's photo id, URLs, rotation, crop and original size into the editor's
     * photo type, adding the stored edit info when a DynamicPhoto is given.
     */
    private WDPhoto buildWdPhoto(String slotName, MDCart.MDCartItem item, DynamicPhoto photo) {
        WDPhoto wdPhoto = new WDPhoto();
        wdPhoto.slotName = slotName;
        wdPhoto.photoId = item.getPhotoId();
        wdPhoto.setThumbnailUrl(item.getThumbnailUrl());
        wdPhoto.setImageUrl(item.getImageUrl());
        wdPhoto.setRotation(item.getRotation());
        wdPhoto.setCropRect(item.getCropRect());
        wdPhoto.setOriginalSize(new PointF((float) item.getOriginalWidth(),
                (float) item.getOriginalHeight()));
        if (photo != null) {
            wdPhoto.editInfo = MDPhotoEditHelper.convertEditInfo(photo.getEditInfo());
        }
        return wdPhoto;
    }

    /**
     * Asks before replacing a slot's photo; the only button opens the picker for that slot.
     */
    public void showReplaceDialog(String slotName) {
        AlertDialog dialog = new AlertDialog.Builder(upsellActivity)
                .setTitle(ResourceIds.string.replace_photo_title)
                .setMessage(ResourceIds.string.replace_photo_message)
                .setPositiveButton(ResourceIds.string.replace, (di, i) ->
                    onReplaceConfirmed(slotName, di, i))
                .create();
        // Styling waits for the show listener, when the buttons are available.
        dialog.setOnShowListener((di) -> {
            styleReplaceDialog(dialog, di);
        });
        dialog.show();
    }

    /**
     * The picker opens before the dialog is dismissed.
     */
    private void onReplaceConfirmed(String slotName, DialogInterface dialog, int which) {
        openPhotoPicker(slotName);
        dialog.dismiss();
    }

    /**
     * The replace button always takes the standard dialog button colour.
     */
    private void styleReplaceDialog(AlertDialog dialog, DialogInterface shownDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(ResourceIds.color.dialog_button));
    }

    /**
     * Moves the page to the sibling design designId of the same product group, keyed
     * "group--designId". The item takes the new design and size and is stored under the new page
     * key, the scale becomes factorSize when positive, and the page is rebuilt before the count
     * picker opens.
     */
    public void switchDesign(String designId, double factorSize, String keySize) {
        SubProductTemplate subTemplate = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        // With synced sizes the current item is kept so its contents can be copied into the target
        // page's item.
        DynamicItem oldItem = DynamicPcuManager.getInstance().getOption().syncSizes ? item : null;
        HashMap<String, SubProductTemplate> other = DynamicPcuManager.getInstance().getSubProductTemplates();
        if (other != null && other.size() > 0 && subTemplate != null) {
            // A missing sibling or the page's own key leaves everything unchanged.
            SubProductTemplate temp = other.get(subTemplate.getGroupKey() + "--" + designId);
            if (temp == null || TextUtils.equals(pageKey, temp.getPageKey())) {return;}
            pageKey = temp.getPageKey();
            // The current layout key is tried first; a shape-based template then takes the layout
            // for the shape of the inherited designSize, and the template's default layout comes
            // last.
            LayoutElement element = temp.getLayout(item.getLayoutKey());
            if (element == null) {
                if (this.designSize != null && temp.isShapeBased()) {
                    element = temp.getLayoutForShape(ImageShapeUtils.getImageShape(this.designSize.getWidth(), this.designSize.getHeight()));
                }
                if (element == null) {
                    element = temp.getLayout(temp.getDefaultLayoutKey());
                }
            }
            // With synced sizes the target page's own item receives a copy of the old one;
            // otherwise the old item object itself is moved to the new key.
            if (DynamicPcuManager.getInstance().getOption().syncSizes && oldItem != null) {
                item = DynamicItemManager.getInstance().getItem(pageKey);
                item.copyFrom(oldItem);
            }
            item.setDesign(pageKey, element.getKey());
            DynamicItemManager.getInstance().putItem(pageKey, item);
            item.setSizeKey(keySize);
            // productInfo follows the new size key, so the count picker and button use the new
            // size.
            productInfo = ProductFactory.getInstance().getProductInfo(keySize);
            DynamicPcuManager.getInstance().setCurrentPageKey(pageKey);
            DynamicPcuManager.getInstance().setCurrentThemeKey(item.getThemeKey());
            DynamicPcuManager.getInstance().setCurrentSizeKey(productInfo.getSizeKey());

            addSocksOverlay();
            // A factor of 0 or below resets the scale to 1.0.
            if (factorSize > 0) {
                this.scaleX = factorSize;
                this.scaleY = factorSize;
            } else {
                this.scaleX = 1.0;
                this.scaleY = 1.0;
            }
            requestRefresh();

            // The picker opens after the rebuild is requested, not after it finishes.
            showSizeCountPicker(item);
        }
    }

    /**
     * Opens the count picker for the current page's item.
     */
    public void refreshDesign(String designId, double factorSize, String keySize) {
        showSizeCountPicker(DynamicItemManager.getInstance().getItem(pageKey));
    }

    /**
     * Opens the count dialog for an item, seeded with its count and, when a sub-product matches
     * the size, that sub-product's price. Nothing opens when quantity is not editable.
     */
    private void showSizeCountPicker(final DynamicItem item) {
        if (!DynamicPcuManager.getInstance().getOption().quantityEditable) {
            return;
        }
        // The item's own size key is used, falling back to the product's.
        String keySize = TextUtils.isEmpty(item.getSizeKey()) ? productInfo.getSizeKey() : item.getSizeKey();
        int count = item.getCount(keySize);
        viewModel.getQuantity().setValue(count);

        SizeAndCountPickerDialog pickerDialog = new SizeAndCountPickerDialog();
        pickerDialog.setOnPickListener((i, s) -> onSizeCountPicked(item, i, s));
        Bundle args = new Bundle();
        args.putInt("count", count);
        // A minimum of 0 lets the quantity reach zero here.
        args.putInt("minValue", 0);
        args.putString("type", "count");
        // The price comes from the first sub-product whose description equals the size key.
        if (productInfo.getSubProducts() != null && productInfo.getSubProducts().size() > 0) {
            for (UpsellProduct product : productInfo.getSubProducts()) {
                if (product != null && TextUtils.equals(product.getDescription(), keySize)) {
                    args.putDouble("price", product.getPrice());
                    break;
                }
            }
        }
        pickerDialog.setArguments(args);
        pickerDialog.setTitleText(ActivityNames.getApplication().getString(ResourceIds.string.quantity));
        pickerDialog.show(this.getFragmentManager(), "SizeAndCountPickerDialog");
    }

    /**
     * Stores the picked count on the item the same way updateItemQuantity does, then updates the
     * button.
     */
    private void onSizeCountPicked(DynamicItem item, int value, String subValue) {
        if (!TextUtils.isEmpty(item.getSizeKey())) {
            item.setCount(value);
        } else {
            item.setSizeCount(productInfo.getSizeKey(), value);
        }
        // setValue, unlike postValue, updates the quantity at once, so updateButtonState reads the
        // new value on the next line.
        viewModel.getQuantity().setValue(value);
        updateButtonState(pcuView);
    }

    /**
     * Swaps the item to the template's alternative layout, taking the layout style's id as theme,
     * and rebuilds; returns the new layout key, or null when no alternative exists.
     */
    public String selectTemplateKeyAndRefresh() {
        final SubProductTemplate subProductTemplate = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);

        LayoutElement element = subProductTemplate.getAlternativeLayout(item.getLayoutKey());
        if (element != null) {
            item.setLayoutKey(element.getKey());
            if (element.getStyle() != null) {
                item.setThemeKey(element.getStyle().id);
            }
            requestRefresh();
            // The returned key is the one now stored on the item.
            return element.getKey();
        }
        return null;
    }

    /**
     * Posts the multi-select flag and applies the stored pick: on, it adds the photo as a selected
     * photo; off, it records the pick under its album's name and applies it to its slot.
     */
    public void setNextEnabled(boolean enabled) {
        viewModel.getMultiSelect().postValue(Boolean.valueOf(enabled));
        if (enabled) {
            // The pick is added to pcuView for this page and the stored slot.
            addSelectedPhoto(photoSelection.photo, photoSelection.faceResult, pcuView, pageKey, photoSelection.slotName, true, null);
        } else {
            // album.name is read from the stored pick.
            recordSelection(photoSelection.album.name, photoSelection.photo, photoSelection.faceResult);
            applySelection(pcuView, pageKey, photoSelection.slotName, null);
        }
    }

    /**
     * Upsell callbacks with empty bodies; of the UpsellListener callbacks only markNeedsRefresh
     * has an effect.
     */
    @Override
    public void onStateChanged(boolean active) {
    }

    @Override
    public void onPageLayout(ViewGroup viewGroup, SlotLayoutParams slotLayoutParams, int index, int width, int height) {
    }

    @Override
    public void onPhotoPrepared(ProductFactory.ProductInfo productInfo, Bitmap bitmap, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams, ImageTouchView imageTouchView, boolean fitted) {
    }

    /**
     * The reset waits for the next onResume or show rather than running now.
     */
    @Override
    public void markNeedsRefresh() {
        needsRefresh = true;
    }

    public ProductFactory.ProductInfo getProductSpec() {
        return productInfo;
    }

    /**
     * A view given here gets the picker click listener on the next setupQuantityPicker call,
     * unless the active template shows qty_picker, which replaces it with the layout.
     */
    public void setPickerView(View view) {
        qtyPickerView = view;
    }

    /**
     * Builds "count unit" for a size key from the stored item, null when there is no item or
     * option.
     */
    public String getQuantityLabel(String key) {
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        if (item == null) return null;
        DynamicPcuManager.DynamicOption config = DynamicPcuManager.getInstance().getOption();
        if (config == null) return null;
        int quantity = item.getCount(key);
        // Only a count of exactly 1 takes the singular name; 0 takes the plural, unlike the
        // quantity label, which uses the singular for 0.
        if (quantity == 1) {
            return quantity + " " + config.unitName;
        } else {
            return quantity + " " + config.unitNamePlural;
        }
    }

    // Members the bottom-bar factories call
    /**
     * The page's design key, under the names the bottom bar uses.
     */
    public String getTemplateId() {
        return pageKey;
    }

    /**
     * Stores the bar's id as the page key, with the same timing rule as setPageKey.
     */
    public void setTemplateId(String templateId) {
        setPageKey(templateId);
    }

    /**
     * Also the page key.
     */
    public String getProductKey() {
        return pageKey;
    }

    /**
     * The mask campaign the host was started for, null outside one.
     */
    public com.zalrolix.screens.mydeals.upsell.product.mask.mc.McMaskParam getMaskParam() {
        return upsellActivity == null ? null : upsellActivity.getMaskParam();
    }

    /**
     * A size picked on the bar (its design id, scale and sku) moves the page to that design.
     */
    public void onSizeSelected(String productId, double scale, String description) {
        switchDesign(productId, scale, description);
    }

    /**
     * On, each photo slot with a photo goes through the background removal and shows its cut-out,
     * outlined; off, the photos show again.
     */
    public void setRemoveBackground(boolean removeBackground) {
        this.removeBackground = removeBackground;
        if (pcuView == null) return;
        // Waiting slots from an earlier toggle are dropped; a request already running finishes and
        // its callback drains the new queue.
        cutOutQueue.clear();
        for (String slotName : pcuView.getPhotoSlotIds()) {
            PCUPhotoView photoView = pcuView.getPhotoView(slotName);
            if (removeBackground) {
                // Only slots with a photo are queued; slots already showing a cut-out are queued
                // too but skipped in removeNextBackground.
                if (pcuView.getSlotInfo(slotName).photoPath != null) {
                    cutOutQueue.add(photoView);
                }
            } else if (pcuView.getEditView(slotName) != null) {
                pcuView.getEditView(slotName).setVisibility(View.INVISIBLE);
                photoView.getImageTouchView().setVisibility(View.VISIBLE);
                // Removing the entry also marks the slot as no longer cut out, so a later turn-on
                // processes it again.
                if (photosBeforeCutOut.containsKey(slotName)) {
                    photoView.getViewParams().photoPath = photosBeforeCutOut.remove(slotName);
                    pcuView.refreshPhoto(slotName, photoView.getViewParams(), false, null);
                }
            }
        }
        // Starts the queue only when no request is running.
        if (!cuttingOut) removeNextBackground();
    }

    /**
     * The next waiting slot's photo goes through SlazzerWorkflow; its cut-out is loaded into the
     * slot in its place and outlined there by replaceWithSlazzer, unless the switch went off
     * meanwhile. A slot that already shows its cut-out is passed over; the next slot starts as
     * this one's result, or failure, arrives.
     */
    private void removeNextBackground() {
        PCUPhotoView next;
        // Polls past slots already showing a cut-out; an empty queue ends the run.
        do {
            next = cutOutQueue.poll();
        } while (next != null && photosBeforeCutOut.containsKey(next.getSlotName()));
        // The running flag ends false when nothing is left to process.
        cuttingOut = next != null;
        if (!cuttingOut) return;
        PCUPhotoView photoView = next;
        Photo photo = new Photo();
        photo.path = photoView.getViewParams().photoPath;
        // The photo path is captured now so a slot changed before the result arrives can be
        // recognised.
        SlazzerWorkflow.startSlazzerWorkFlow(new SlazzerWorkflow.WorkflowParams(photo, null, 100), new SlazzerWorkflow.ProgressListener() {
            // A stage report also advances the queue, as onFinished does.
            @Override public void onStage(int stage) {
                removeNextBackground();
            }

            @Override public void onProgress(int stage, int progress) {}

            @Override
            public void onFinished(boolean cached, String file) {
                removeNextBackground();
                // The result is dropped when the switch went off, the slot lost its parameters, or
                // its photo changed since the request.
                if (!removeBackground || photoView.getViewParams() == null || !photo.path.equals(photoView.getViewParams().photoPath)) return;
                String slotName = photoView.getSlotName();
                // The original path is saved before the cut-out replaces it, so turning off can
                // restore it and later passes skip the slot.
                photosBeforeCutOut.put(slotName, photo.path);
                photoView.getViewParams().photoPath = file;
                // Once the cut-out file loads into the slot, replaceWithSlazzer outlines it in the
                // edit view.
                pcuView.refreshPhoto(slotName, photoView.getViewParams(), false, new PCUPhotoView.PhotoListener() {
                    @Override
                    public void onPhotoLoaded(PCUPhotoView loaded) {
                        replaceWithSlazzer(loaded);
                    }

                    @Override public void onPhotoClick(PCUPhotoView view) {}

                    @Override public void onPhotoRemoved(PCUPhotoView view) {}
                });
            }
        });
    }

    /**
     * The bar moved the item to another layout: the page is built again on it.
     */
    public void setRotated(boolean rotated) {
        // Only a rotation triggers the rebuild; false leaves the page as it is.
        if (rotated) {
            requestRefresh();
        }
    }
}
