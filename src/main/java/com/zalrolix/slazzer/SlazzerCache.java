/*
 * Keeps background-removed images as PNG files in a "slazzer" folder under the cache root, each
 * named by a hash of the photo path plus the aspect ratio and border width. A base file keyed with
 * the default WorkflowParams holds the image as received, and bordered variants are derived from
 * it by applyBorder. findCachedResult looks for a finished variant or derives one from the base.
 * resolveCachedFile either reports an existing file or queues a DownloadTask that writes the base
 * from a URL or from base64 data and then the variant. setParams must run before
 * resolveCachedFile, which reads currentParams.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.tools.HashUtils;
import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import com.alnoro.wrenda.commonlibrary.tools.device.StorageUtils;
import com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader;
import com.zalrolix.slazzer.SlazzerWorkflow.WorkflowParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class SlazzerCache {
    /**
     * Set by requestSlazzer before each resolveCachedFile. DownloadTask captures it when it is
     * created, so the value set at that moment decides the border.
     */
    private WorkflowParams currentParams;

    private static SlazzerCache instance;
    /**
     * Created on the first call, after which every caller shares this one instance and its
     * currentParams.
     */
    public static SlazzerCache getInstance() {
        if (instance == null) {
            instance = new SlazzerCache();
        }
        return instance;
    }

    public void setParams(WorkflowParams params) {
        currentParams = params;
    }

    private SlazzerCache() {
    }

    public String findCachedResult(WorkflowParams params) {
        // String.valueOf of the float followed by the int: aspect 0.75 and border 20 give
        // "0.7520", and the defaults give "-1.00".
        String suffix = String.valueOf(params.aspectRatio) + params.borderWidth;
        String finalPath = getCachePath(HashUtils.getStringHash(params.photo.path + suffix));
        if(new File(finalPath).exists()){
            return finalPath;
        }else{
            // Falls back to the base file saved under the default key and derives this variant
            // from it, so a new ratio or border needs no second download. With default params both
            // keys match, so the first check has already decided the result.
            WorkflowParams defaultParams = new WorkflowParams();
            String defaultSuffix = String.valueOf(defaultParams.aspectRatio) + defaultParams.borderWidth;
            String srcPath = getCachePath(HashUtils.getStringHash(params.photo.path + defaultSuffix));
            if(new File(srcPath).exists()){
                String filePath = applyBorder(params, srcPath, finalPath);
                if(!TextUtils.isEmpty(filePath) && new File(filePath).exists()){
                    return filePath;
                }
            }
        }

        return null;
    }

    public String resolveCachedFile(String orig, String data, OnFileCompleted onFileCompleted) {
        // suffix is never empty, since String.valueOf of a float always yields digits, so the hash
        // always covers orig plus suffix.
        String suffix = String.valueOf(currentParams.aspectRatio) + currentParams.borderWidth;
        String name = HashUtils.getStringHash(!TextUtils.isEmpty(suffix) ? orig + suffix:orig);
        // An empty hash or missing data returns "" and never calls back.
        if (name == null || name.length() <= 0 || data == null || data.length() <= 0) {
            return "";
        }
        String file = getCachePath(name);
        File cacheFile = new File(file);
        // On a miss, the file is produced asynchronously and the callback runs later on the
        // executor thread. On a hit, the callback runs synchronously here. Either way, the
        // returned path is where the file will be, not proof that it exists yet.
        if (!cacheFile.exists()) {
            try {
                TaskExecutor.execute(new DownloadTask(file, data, onFileCompleted));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (onFileCompleted != null) {
                onFileCompleted.onCompleted(data, file);
            }
        }
        return file;
    }

    public String getCacheRoot() {
        // Uses the app's internal cache directory; the external-storage branch runs only when that
        // directory is null or has an empty path.
        File file = ActivityNames.getApplication().getApplicationContext().getCacheDir();
        String cacheRoot = file != null ? file.getPath() : null;
        if (cacheRoot == null || cacheRoot.isEmpty()) {
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)
                    || !StorageUtils.isExternalStorageRemovable()) {
                cacheRoot = StorageUtils.getExternalCacheDir(ActivityNames.getApplication().getApplicationContext()).getPath();  // Prefer external storage
            } else {
                cacheRoot = ActivityNames.getApplication().getApplicationContext().getCacheDir().getPath();
            }
        }
        return cacheRoot;
    }

    private String getSlazzerDir() {
        return String.format("%s/%s", getCacheRoot(), "slazzer");
    }

    private String getCachePath(String name) {
        String cacheFilePath = getSlazzerDir();
        return cacheFilePath + File.separator + name + ".png";
    }

    /**
     * Downloads or decodes the base image into cachePath, then writes the bordered version to
     * outputPath and calls back with it.
     */
    private class DownloadTask implements Runnable {
        private String outputPath;
        private String source;
        private OnFileCompleted callback;
        /**
         * The base file under the default-params key. It equals outputPath only when the captured
         * params are themselves the defaults.
         */
        private String cachePath;
        private final WorkflowParams params;

        DownloadTask(String outputPath, String source, OnFileCompleted callback) {
            this.outputPath = outputPath;
            this.source = source;
            this.callback = callback;
            this.params = currentParams;

            WorkflowParams defaultParams = new WorkflowParams();
            String defaultSuffix = String.valueOf(defaultParams.aspectRatio) + defaultParams.borderWidth;
            this.cachePath = getCachePath(HashUtils.getStringHash(TextUtils.isEmpty(defaultSuffix)?currentParams.photo.path:currentParams.photo.path + defaultSuffix));
        }

        @Override
        public void run() {
            // A null source ends the task without calling back.
            if (source != null) {
                int count = 0;
                int retry = 3;
                String cacheFilePath = getSlazzerDir();
                // this.source is the incoming data (URL or base64); basePath is the file the border
                // is applied to. It stays null if every download attempt fails, and the callback
                // then gets a null path.
                String basePath = null;
                File cacheFile = new File(cachePath);
                // An existing base file skips all fetching and goes straight to bordering.
                if (!cacheFile.exists()) {
                    File cacheDir = new File(cacheFilePath);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    // base64 data is written directly; anything else is downloaded with retries
                    if (!this.source.startsWith("http")) {
                        // Setting count to retry makes the download loop below skip, so base64
                        // data is written once with no retry.
                        count = retry;
                        try (OutputStream os = new FileOutputStream(cachePath)) {
                            os.write(Base64.decode(this.source, Base64.DEFAULT));
                            os.flush();
                            basePath = cachePath;
                        } catch (IOException e) {
                            e.printStackTrace();
                            basePath = null;
                            new File(cachePath).delete();
                        }
                    }
                    // Makes up to three attempts, and a failed pull deletes its temp file. An
                    // IOException from createTempFile also uses up an attempt, because count was
                    // already incremented.
                    while (count++ < retry) {
                        File temp;
                        try {
                            temp = File.createTempFile("source", ".png", new File(cacheFilePath));
                            boolean result = FileDownloader.pull(this.source, temp.getAbsolutePath());
                            if (result) {
                                // If the rename fails, the image is still used from the temp path,
                                // but it is not at cachePath for later lookups.
                                if (!temp.renameTo(new File(cachePath))) {
                                    basePath = temp.getAbsolutePath();
                                } else {
                                    basePath = cachePath;
                                }
                                break;
                            } else {
                                temp.delete();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    basePath = cachePath;
                }
                // With default params this returns basePath itself, which has the same key as
                // outputPath.
                String path = applyBorder(params, basePath, outputPath);
                if(callback != null){
                    callback.onCompleted(this.source, path);
                }
            }
        }
    }

    public String applyBorder(WorkflowParams params, String srcFile, String dstFile) {
        // A non-positive ratio and border mean no change, so the source path is returned as it is,
        // even if null.
        if(params == null || (params.aspectRatio <= 0 && params.borderWidth <= 0)){
            return srcFile;
        }
        if(srcFile == null || srcFile.length()<=0){
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(srcFile);
        if(bitmap == null){
            return null;
        }
        Bitmap output ;
        // A positive ratio takes precedence, and the border is then folded into the fit
        // computation.
        if(params.aspectRatio>0){
            output = BitmapBorderUtils.addTransparentBorderAndFitRate(bitmap,params.aspectRatio,params.borderWidth);
        }else{
            output = BitmapBorderUtils.addTransparentBorderForImage(bitmap,params.borderWidth);
        }
        if(output == null){
            return null;
        }
        //png new and save
        File outputPngFile = new File( dstFile );
        // Any previous file is deleted first. On a failed compress or write, the partial file is
        // removed and null is returned, which callers treat as no result.
        if(outputPngFile.exists()){
            outputPngFile.delete();
        }
        try (OutputStream os = new FileOutputStream(outputPngFile)) {
            if (!output.compress(Bitmap.CompressFormat.PNG, 100,os)) {
                throw new IOException("PNG compress failed");
            }
            os.flush();
        }catch ( Exception e){
            e.printStackTrace();
            outputPngFile.delete();
            return null;
        }

        return dstFile;
    }

    public interface OnFileCompleted {
        void onCompleted(String source, String path);
    }
}
