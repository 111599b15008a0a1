/*
 * Runs the background-removal request for one photo and reports progress through a
 * ProgressListener. startSlazzerWorkFlow first asks SlazzerCache for a finished file. Otherwise an
 * RxJava chain on the io scheduler downscales a large local photo, uploads it, turns the server
 * reply into image data (inline or fetched by guid), and hands that data to SlazzerCache, whose
 * callback delivers the final path. WorkflowParams is the shared state: it carries the photo and
 * output settings, and each step adds timing values to its metrics object. Listener stage 1 means
 * missing params, 2 a missing photo and 3 a failure, while the progress stages run from 0 to 4.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.Size;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.HashUtils;
import com.alnoro.wrenda.commonlibrary.tools.bitmap.BitmapUtils;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.slazzer.upload.SlazzerUploader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;

public class SlazzerWorkflow {

    /**
     * The default ratio of -1 and border of 0 are what applyBorder treats as no change and what
     * SlazzerCache uses to key the unbordered base file. borderWidth can be set only through the
     * field, since no constructor takes it.
     */
    public static class WorkflowParams {
        public Photo photo;
        public Size size;
        public int quality;
        public float aspectRatio;
        public int borderWidth;
        public JSONObject metrics;

        public WorkflowParams() {
            quality = 100;
            aspectRatio = -1 ;
            borderWidth = 0;
            metrics = new JSONObject();
        }

        public WorkflowParams(Photo photo, Size size, int quality) {
            this.photo = photo;
            this.size = size;
            this.quality = quality;
            this.aspectRatio = -1 ;
            this.borderWidth = 0;
            this.metrics = new JSONObject();
        }

        public WorkflowParams(Photo photo, Size size, int quality, float aspectRatio) {
            this.photo = photo;
            this.size = size;
            this.quality = quality;
            this.aspectRatio = aspectRatio ;
            this.borderWidth = 0;
            this.metrics = new JSONObject();
        }

    }

    public static void startSlazzerWorkFlow(WorkflowParams params, ProgressListener listener) {
        if (params == null) {
            if (listener != null)
                listener.onStage(1);
            return;
        }
        Photo photo = params.photo;
        if (photo == null) {
            if (listener != null)
                listener.onStage(2);
            return;
        }
        String cached = SlazzerCache.getInstance().findCachedResult(params);
        if (!TextUtils.isEmpty(cached)) {
            if (listener != null) {
                listener.onProgress(0, 100);
                listener.onFinished(true, cached);
            }
            return;
        }
        // Each map step runs in order on an io thread and receives the previous step's result. An
        // exception in any step skips the remaining steps and goes to onError.
        Observable.just(photo)
                .map((data)-> prepareSource(params, data))
                .map((filePath)-> uploadSlazzer(params, photo, listener, filePath))
                .map((uploadResult)-> fetchResult(params, listener, uploadResult))
                .map((filePath)-> downloadResult(params, listener, filePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object object) {
                        handleResult((String)object);
                    }

                    // Only an empty result is handled here. A non-empty one is just the target
                    // path, and success is reported later by the SlazzerCache callback set up in
                    // requestSlazzer.
                    public void handleResult(String result) {
                        boolean error = TextUtils.isEmpty(result);
                        if (error) {
                            try {
                                params.metrics.put("slazzer_failed", 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (listener != null) {
                                listener.onProgress(3, 80);
                                listener.onStage(3);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports stage 3 but, unlike handleResult, records nothing in metrics.
                        if (listener != null) {
                            listener.onStage(3);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    public interface ProgressListener {
        void onStage(int stage);

        void onProgress(int stage, int progress);

        void onFinished(boolean cached, String file);
    }


    private static String prepareSource(WorkflowParams params, Photo data) throws Exception {
        return compressForUpload(params);
    }

    private static JSONObject uploadSlazzer(WorkflowParams params, Photo photo, ProgressListener listener, String src) throws Exception {
        return uploadPhoto(params, src, photo, listener);
    }

    private static String fetchResult(WorkflowParams params, ProgressListener listener, JSONObject result) throws Exception {
        return parseUploadResponse(params, result, listener);
    }

    private static String downloadResult(WorkflowParams params, ProgressListener listener, String data) throws Exception {
        return requestSlazzer(params, data, listener);
    }

    private static String compressForUpload(WorkflowParams params) {
        Photo photo = params.photo;
        // Photos that are not local are uploaded by path without resizing.
        if (photo.from != Source.Local) {
            return photo.path;
        }
        // local photos larger than 4096 are scaled down before upload
        Size imageSize = new Size(photo.width, photo.height);
        boolean isLarge = imageSize.getWidth() > 4096 || imageSize.getHeight() > 4096;
        float scale = 0.0f;
        // The target box is 4096x4096, unless params.size is set and fits within 4096, in which
        // case params.size is the box.
        if (params.size == null) {
            if (isLarge) {
                // use scaled
                scale = BitmapUtils.getScaleForFitCenter(4096, 4096, imageSize.getWidth(), imageSize.getHeight());
            }
        } else {
            isLarge = params.size.getWidth() > 4096 || params.size.getHeight() > 4096;
            if (isLarge) {
                scale = BitmapUtils.getScaleForFitCenter(4096, 4096, imageSize.getWidth(), imageSize.getHeight());
            } else {
                scale = BitmapUtils.getScaleForFitCenter(params.size.getWidth(), params.size.getHeight(), imageSize.getWidth(), imageSize.getHeight());
            }
        }
        // A scale of 0 (nothing computed) or of at least 1 means no downscale, so the original
        // path is uploaded.
        if (scale <= 0 || scale >= 1) {
            return photo.path;
        }
        String orig = photo.path;
        String cacheFilePath = String.format("%s/%s", SlazzerCache.getInstance().getCacheRoot(), "compress");
        // The compressed copy is keyed by the path alone, so a later request with another size
        // reuses the JPEG already written.
        String name = HashUtils.getStringHash(orig);
        String file = cacheFilePath + File.separator + name + ".jpg";
        File cacheFile = new File(file);
        if (cacheFile.exists() && cacheFile.length() > 0) {
            return "file://" + file;
        }
        Bitmap bitmap = null;
        try {
            String path = orig.replaceFirst("file://", "");
            bitmap = BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return orig;
        }
        Bitmap scaledBitmap;
        Matrix matrix = new Matrix();
        // Rotation is applied before scaling, so the photo's orientation is baked into the
        // uploaded JPEG.
        if (photo.orientation != 0) {
            matrix.postRotate(photo.orientation);
        }
        matrix.postScale(scale, scale);
        scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        boolean written = false;
        try {
            File cacheDir = new File(cacheFilePath);
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            try (OutputStream os = new FileOutputStream(cacheFile)) {
                // Quality is clamped to 60..100: 40 becomes 60, and 120 becomes 100.
                int quality = Math.max(params.quality, 60);
                written = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, Math.min(quality, 100), os);
                os.flush();
            }
        } catch (Exception e) {
            written = false;
            e.printStackTrace();
        }
        // A failed write deletes the partial file and falls back to uploading the original path.
        if (written && cacheFile.exists() && cacheFile.length() > 0) {
            return "file://" + file;
        }
        try {
            cacheFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orig;
    }

    /**
     * Records the start time that parseUploadResponse later reads and removes, then uploads
     * synchronously on the io thread and returns the server's JSON reply.
     */
    private static JSONObject uploadPhoto(WorkflowParams params, String src, Photo photo, ProgressListener listener) {
        try {
            params.metrics.put("uploadStartTime", System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onProgress(1, 10);
        }
        SlazzerUploader uploader = new SlazzerUploader(src, photo);
        return uploader.upload(null);
    }

    private static String parseUploadResponse(WorkflowParams params, JSONObject result, ProgressListener listener) {
        if (listener != null) {
            listener.onProgress(2, 30);
        }
        String output = "";
        // fromLocal selects where the image data comes from: inline in this reply, or from a
        // second request by guid.
        boolean fromLocal = result.optBoolean("fromLocal");
        try {
            long uploadStart = params.metrics.optLong("uploadStartTime");
            params.metrics.remove("uploadStartTime");
            long elapsed = System.currentTimeMillis() - uploadStart;
            float elapsedSeconds = elapsed / 1000f;
            params.metrics.put("request_type", fromLocal ? 0 : 1);
            // Timing is recorded only when a start time was stored. For a local reply, the
            // server's own time is subtracted: 5000 ms elapsed with slazzer_server_time 3 gives an
            // upload_time of 2.0.
            if (uploadStart > 0) {
                if (fromLocal) {
                    int modelTime = result.optInt("slazzer_server_time");
                    params.metrics.put("slazzer_server_time", modelTime);
                    params.metrics.put("upload_time", elapsedSeconds - modelTime);
                } else {
                    params.metrics.put("upload_time", elapsedSeconds);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (fromLocal) {
            output = result.optString("data");
        } else {
            // The guid request runs synchronously on the io thread, and its duration is stored as
            // slazzer_server_time.
            long remoteStart = System.currentTimeMillis();
            String guid = result.optString("guid");
            FPApiStores apiService = ApiClient.getService((FPApiStores.class));
            HashMap<String, String> guidParams = new HashMap();
            guidParams.put("guid", guid);
            Response<JSONObject> resp = null;
            try {
                resp = apiService.getSlazzerImageByGuidV2(guidParams).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                long remoteTime = System.currentTimeMillis() - remoteStart;
                float remoteSeconds = remoteTime / 1000f;
                params.metrics.put("slazzer_server_time", remoteSeconds);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed or empty response leaves output as "", which requestSlazzer returns
            // unchanged and handleResult reports as stage 3.
            if (resp != null && resp.body() != null) {
                output = resp.body().optString("data");
            }
        }
        return output;
    }

    /**
     * Returns "" without touching the cache when there is no data; otherwise returns the path from
     * resolveCachedFile.
     */
    private static String requestSlazzer(WorkflowParams params, String data, ProgressListener listener) {
        if (listener != null) {
            listener.onProgress(3, 80);
        }
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        long startTime = System.currentTimeMillis();
        // Must come before resolveCachedFile, which builds the file key and the DownloadTask from
        // these params.
        SlazzerCache.getInstance().setParams(params);
        String cached = SlazzerCache.getInstance().resolveCachedFile(params.photo.path, data, (source, path) -> {
            // The cache callback may run on an executor thread or synchronously on this io thread,
            // so it is posted to the main thread. download_time counts from startTime, and a path
            // that is empty or missing on disk reports stage 3.
            ActivityNames.getApplication().runOnMainThread(() -> {
                boolean error = TextUtils.isEmpty(path) || !new File(path).exists();
                try {
                    float downloadSeconds = (System.currentTimeMillis() - startTime) / 1000f;
                    params.metrics.put("download_time", downloadSeconds);
                    params.metrics.put("slazzer_failed", error ? 1 : 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onProgress(4, 100);
                    if (error) {
                        listener.onStage(3);
                    } else {
                        listener.onFinished(false, path);
                    }
                }
            });
        });
        // Returned before any download finishes; it becomes the value that onNext receives.
        return cached;
    }
}
