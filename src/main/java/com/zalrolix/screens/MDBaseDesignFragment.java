package com.zalrolix.screens;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.PhotoSelector;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;

/**
 * Base of the upsell pages on which a design is made (the designer, its size page), as the
 * template activity holds them. It picks photos for the design's slots: the photo picker opens
 * for a slot, and each picked photo goes into the MyDeals cart and into the page item's slot (the
 * first into the slot asked for, more into the next empty ones).
 */
public class MDBaseDesignFragment extends MDBaseUpsellFragment {
    static final int REQUEST_SELECT_PHOTO = 0x5152;

    protected View rootView;
    /** A picture of the design kept while the page is shown. */
    protected Bitmap cachedImage;
    /** The product (size) the page designs. */
    protected ProductFactory.ProductInfo productInfo;
    /** The size of the photo last put in the design, null before one. */
    protected Size designSize;

    private PCUView selectingView;
    private String selectingPageKey;
    private String selectingSlot;
    private DynamicFragment.PhotoSelectListener selectingListener;
    private MDCart.MDCartItem recordedItem;

    /**
     * The page makes its view only while it is in a running activity.
     */
    protected boolean canCreateView() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * Drops what the page keeps to draw faster.
     */
    protected void clearCacheAndGc() {
        cachedImage = null;
    }

    @Override
    public void onStateCleared() {
        super.onStateCleared();
        clearCacheAndGc();
    }

    /**
     * A banner that the upsell marks smart keeps the top margin that the upsell gives.
     */
    protected void initBannerTopMargin(ProductFactory.UpsellItem upsell, View banner) {
        if (upsell == null || banner == null || !upsell.isSmartBanner()
                || !(banner.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) banner.getLayoutParams();
        params.topMargin = upsell.getTopMargin();
        banner.setLayoutParams(params);
    }

    /**
     * Opens the photo picker for the slot of the page's design; several photos may be picked when
     * multiSelect is on. The listener hears of each pick and of each photo shown in its slot.
     */
    protected void selectPhoto(Activity activity, PhotoSelector.SelectMode mode, boolean multiSelect, PCUView view,
                               String pageKey, String slotName, DynamicFragment.PhotoSelectListener listener) {
        selectingView = view;
        selectingPageKey = pageKey;
        selectingSlot = slotName;
        selectingListener = listener;
        Intent intent = SelectPhotoActivity.createIntent(activity)
                .putExtra(SelectPhotoActivity.EXTRA_SINGLE_SELECT, !multiSelect);
        startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SELECT_PHOTO || resultCode != Activity.RESULT_OK || data == null
                || selectingListener == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_PATHS);
        String slotName = selectingSlot;
        for (String path : paths == null ? new ArrayList<String>() : paths) {
            if (slotName == null) {
                break;
            }
            Photo photo = new Photo();
            photo.path = path;
            photo.from = SelectPhotoActivity.pickedSource(data, paths.indexOf(path));
            Album album = new Album();
            album.from = photo.from;
            selectingListener.onPhotoSelected(photo, album, null, slotName);
            addSelectedPhoto(photo, null, selectingView, selectingPageKey, slotName, true, selectingListener);
            DynamicItem item = DynamicItemManager.getInstance().getItem(selectingPageKey);
            slotName = item == null ? null : item.getFirstEmptySlot();
        }
    }

    /**
     * Records the photo and puts it in the slot; autoFit places it to cover the slot.
     */
    protected void addSelectedPhoto(Photo photo, WDFaceResult faceResult, PCUView view, String pageKey,
                                    String slotName, boolean autoFit, PCUPhotoView.PhotoListener listener) {
        recordSelection(null, photo, faceResult);
        putInSlot(view, pageKey, slotName, autoFit, listener);
    }

    /**
     * The picked photo goes into the MyDeals cart as the page's product, with its size and main
     * face.
     */
    protected void recordSelection(String albumName, Photo photo, WDFaceResult faceResult) {
        if (photo.width <= 0 || photo.height <= 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.path, bounds);
            photo.width = bounds.outWidth;
            photo.height = bounds.outHeight;
        }
        MDCart.MDCartItem item = new MDCart.MDCartItem();
        if (productInfo != null) {
            item.setProductId(productInfo.getSku());
            item.setProductName(productInfo.getSku());
        }
        item.setSize(photo.width, photo.height, false);
        item.setPhoto(photo.path, photo.thumbPath, photo.orientation);
        item.getProductSpec().setSource(photo.from);
        if (faceResult != null) {
            item.setFace(faceResult.getPrimaryFace());
        }
        MDCart.getInstance().addItem(item);
        recordedItem = item;
    }

    /**
     * The photo last recorded goes into the slot of the page's design and shows there.
     */
    protected void applySelection(PCUView view, String pageKey, String slotName, PCUPhotoView.PhotoListener listener) {
        putInSlot(view, pageKey, slotName, true, listener);
    }

    private void putInSlot(PCUView view, String pageKey, String slotName, boolean autoFit,
                           PCUPhotoView.PhotoListener listener) {
        DynamicItem item = DynamicItemManager.getInstance().getItem(pageKey);
        if (item == null || recordedItem == null) {
            return;
        }
        item.setPhoto(slotName, new DynamicPhoto(recordedItem.getId(), recordedItem.getImageUrl()));
        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        ImageSlot slot = layout == null ? null : layout.getImageSlot(slotName);
        if (slot != null) {
            slot.photoId = recordedItem.getId();
        }
        designSize = new Size(recordedItem.getWidth(), recordedItem.getHeight());
        editingItem = item;
        PCUPhotoView photoView = view == null ? null : view.getPhotoView(slotName);
        if (photoView != null && photoView.getViewParams() != null) {
            PCUView.ViewParams params = photoView.getViewParams();
            params.photoPath = recordedItem.getImageUrl();
            params.cartItemId = recordedItem.getId();
            params.editInfo = null;
            params.autoFit = autoFit;
            view.refreshPhoto(slotName, params, false, listener);
        }
    }

    /**
     * The design is handed on: nothing is left unsaved.
     */
    protected void commitDesign() {
        editingItem = null;
    }

    /**
     * Saves the page's design to the order; false when it is not complete.
     */
    public boolean saveItemAndClose() {
        return false;
    }
}
