/*
 * Face-detection observer that is built once, when the class loads, and is reached through
 * getsInstance. For each result it looks up the cart item id for the photo and saves the result in
 * FaceDataStore under the photo and that id. If a cart item with that id exists, it copies the fix
 * center, face list and primary face onto it. It then reapplies the product defaults using the
 * first supported size and the item's image size. A null result is logged and ignored.
 */
package com.alnoro.jallator.facedetection;

import android.graphics.PointF;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.facedata.FaceDataStore;
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fplib.facedetection.FaceDetectionObserver;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.WDFace;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.List;

/**
 * An observer that saves face data to the face data store, and also saves data on cart items
 *
 */
public class FaceDataSaver extends FaceDetectionObserver {

    private static final String TAG = "a";

    private static FaceDataSaver instance;

    public static FaceDataSaver getsInstance() {
        return instance;
    }

    static {
        // Runs during class initialization, so the constructor's init call uses whatever
        // PurpleRainApp.getLastInstance returns at that moment.
        instance = new FaceDataSaver();
    }

    private FaceDataSaver() {
        init(PurpleRainApp.getLastInstance());
    }

    @Override
    public void onFaceDetected(WDFaceResult faceResult, Photo photo) {
        if (null == faceResult) {
            Logger.e(TAG, "saveFacesDataToPhotoItem: result == null");
            return;
        }

        String itemId = Cart.CartItem.getItemIDByPhoto(photo);

        // save face data in the face data store
        FaceDataStore.getInstance().saveFaceData(photo, itemId, faceResult);

        // save face data on cart item
        Cart.CartItem cartItem = Cart.getInstance().getItemById(itemId);
        if (null != cartItem) {
            PointF fixCenter = faceResult.getFixCenter();
            List<WDFace> faces = faceResult.getFaces();
            WDFace primaryFace = faceResult.getPrimaryFace();
            // The fix center is copied only when present, so otherwise the item keeps its earlier
            // values; the faces and primary face are set unconditionally.
            if (fixCenter != null) {
                cartItem.setFixCenterX(fixCenter.x);
                cartItem.setFixCenterY(fixCenter.y);
            }
            cartItem.setFaces(faces);
            cartItem.setPrimaryFace(primaryFace);

            // The defaults are recomputed after the face data is set, so they are built from the
            // new faces and fix center; the size is the first entry of the supported sizes list.
            cartItem.applyProductDefaultParams((String) Cart.getSupportedSizes().get(0), new PhotoEditHelper.PhotoEditParams(
                    cartItem.getImageWidth(), cartItem.getImageHeight()), false);
        }
    }
}
