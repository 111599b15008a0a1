package com.alnoro.jallator.facedata;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The faces found in the photos picked in this session, by cart item id.
 */
public class FaceDataStore {

    private static final FaceDataStore instance = new FaceDataStore();

    private final Map<String, WDFaceResult> results = new ConcurrentHashMap<>();

    public static FaceDataStore getInstance() {
        return instance;
    }

    public void saveFaceData(Photo photo, String itemId, WDFaceResult result) {
        results.put(itemId != null ? itemId : photo.path, result);
    }

    /** The faces found in the photo of this cart item; null until they are found. */
    public WDFaceResult getFaceData(String itemId) {
        return results.get(itemId);
    }
}
