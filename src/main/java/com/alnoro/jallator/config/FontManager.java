/*
 * Makes sure named font files exist in the app's font_asset directory, downloads missing ones in
 * the background and reports results to one listener. requestFont records each name in loadedFonts
 * as false, marks it true when its hashed .ttf file is already on disk, and otherwise queues a
 * FontDownloadTask through downloadFont. pendingFonts keeps the same name from being queued twice.
 * The task downloads into a temp file with up to two attempts, renames it into place and posts the
 * outcome to the main thread, where loadedFonts and pendingFonts are updated and the listener is
 * told. loadAll either reports completion or requests every font still marked false again.
 */
package com.alnoro.jallator.config;

import android.text.TextUtils;

import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.HashUtils;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import com.alnoro.wrenda.commonlibrary.tools.download.FileDownloader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.RejectedExecutionException;

public class FontManager {

    private static String logTag = "d";

    private static class InstanceHolder {
        private static final FontManager sInstance = new FontManager();
    }

    public static FontManager getInstance() {
        return InstanceHolder.sInstance;
    }

    private FontManager() {
    }

    private FontLoadListener listener;
    /**
     * Maps a name to its loaded state. A name enters as false on its first request and turns true
     * once its file exists, so false covers both in-flight and failed fonts.
     */
    private HashMap<String, Boolean> loadedFonts = new HashMap<>();
    /**
     * Names with a download task queued; a name is removed on the main thread when its task posts
     * a result, or at once if the executor rejects the task.
     */
    private ArrayList<String> pendingFonts = new ArrayList<>();

    /**
     * loadFont and preloadFont both pass the name straight to requestFont and behave identically.
     */
    public void loadFont(String fontName) {
        requestFont(fontName);
    }

    public void preloadFont(String fontName) {
        requestFont(fontName);
    }

    public void requestFont(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return;
        }

        // An entry that is already true ends the call; a false entry falls through, so a failed
        // font is tried again.
        if (loadedFonts.get(fontName) != null) {
            boolean isLoaded = loadedFonts.get(fontName);
            if (isLoaded) {
                //this font name has been loaded.
                return;
            }
        }

        // Marking the name false before the disk check means allLoaded reports false for it until
        // the file is confirmed.
        loadedFonts.put(fontName, false);
        //check if local file available.
        String filePath = getFontFilePath(fontName);
        File file = new File(filePath);
        if (file.exists()) {
            loadedFonts.put(fontName, true);
            //file already exists, nothing to do.
        } else {
            //download font.
            if (!pendingFonts.contains(fontName)) {
                // The contains check above stops a second task for a name whose download has not
                // yet posted its result, e.g. two requests in a row.
                pendingFonts.add(fontName);
                String hashedFontName = HashUtils.getStringHash(fontName);
                downloadFont(fontName, hashedFontName);
            }
        }
    }

    /**
     * Returns true when no entry is false, which includes an empty map.
     */
    public boolean allLoaded() {
        boolean allLoaded = true;
        for (boolean value : loadedFonts.values()) {
            if (!value) {
                allLoaded = false;
                break;
            }
        }

        return allLoaded;
    }

    public void setListener(FontLoadListener listener) {
        this.listener = listener;
    }

    /**
     * With a listener set and every entry true, only the callback fires. Otherwise each false name
     * is requested again. requestFont only replaces the values of existing keys, which is not a
     * structural change to the HashMap, so iterating the key set meanwhile does not throw
     * ConcurrentModificationException.
     */
    public void loadAll() {
        if (listener != null && allLoaded()) {
            listener.onAllFontsLoaded();
        } else if (loadedFonts != null && loadedFonts.size() > 0) {
            Iterator<String> it = loadedFonts.keySet().iterator();
            while (it.hasNext()) {
                String fontName = it.next();
                boolean isLoaded = loadedFonts.get(fontName);
                if (!isLoaded) {
                    requestFont(fontName);
                }
            }
        } else if (listener != null) {
            listener.onAllFontsLoaded();
        }
    }

    private String getFontDirectory() {
        return String.format("%s/%s", PurpleRainApp.getLastInstance().getAppDataPath(), "font_asset");
    }

    /**
     * The path is <appDataPath>/font_asset/<hash of the name>.ttf, so each name maps to a fixed
     * file whatever characters it contains.
     */
    private String getFontFilePath(String fontName) {
        return getFontDirectory() + File.separator + HashUtils.getStringHash(fontName) + ".ttf";
    }

    private void downloadFont(String fontName, String fontKey) {
        if (fontName == null || fontName.length() <= 0) {
            Logger.e(logTag, "doLoadImage--->imageurl==null!");
            return;
        }
        if (fontKey == null || fontKey.length() <= 0) {
            Logger.e(logTag, "doLoadImage--->key==null!");
            return;
        }

        String filePath = getFontFilePath(fontName);
        File file = new File(filePath);
        // Checks the disk again, since the file can appear between requestFont's check and this
        // point.
        if (!file.exists()) {
            //download file
            try {
                // If the executor refuses the task, the name leaves pendingFonts so a later
                // request can queue it again; its loadedFonts entry stays false.
                TaskExecutor.execute(new FontDownloadTask(fontKey, fontName));
            } catch (RejectedExecutionException e) {
                // task executed reject , remove the key.
                pendingFonts.remove(fontName);
            }
        } else {
            loadedFonts.put(fontName, true);
        }
    }

    private class FontDownloadTask implements Runnable {
        private String fontKey;
        private String fontName;

        FontDownloadTask(String fontKey, String fontName) {
            this.fontKey = fontKey;
            this.fontName = fontName;
        }

        @Override
        public void run() {
            if (fontName == null) {
                return;
            }
            boolean downloaded = false;
            //check if the file exists
            String fontDir= getFontDirectory();
            String filePath = getFontFilePath(fontName);

            File file = new File(filePath);
            if (!file.exists()) {
                //if directory not exist, let's create it.
                File dir = new File(fontDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                //download file to tmp file, then rename it.
                for (int i = 0; i < 2; i++) {
                    // Up to two attempts. A failed pull or an IOException deletes that attempt's
                    // temp file and the loop tries once more. A successful pull ends the loop, and
                    // downloaded then reflects whether the rename succeeded.
                    File tmpFile = null;
                    try {
                        tmpFile = File.createTempFile("source", ".ttf", new File(fontDir));
                        // The font name itself is the source passed to FileDownloader.pull. The
                        // temp file is created inside the font directory, so the rename below
                        // stays within one directory.
                        downloaded = FileDownloader.pull(fontName, tmpFile.getAbsolutePath());
                        if (downloaded) {
                            downloaded = tmpFile.renameTo(new File(filePath));
                            break;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Deletes the temp file whenever the attempt did not end in a completed
                        // rename, including a failed rename after a good pull.
                        if (tmpFile != null && !downloaded) {
                            tmpFile.delete();
                        }
                    }
                }

                final boolean success = downloaded;

                // The maps are updated and the listener called on the main thread, not on the
                // executor thread. onAllFontsLoaded follows onFontLoaded only when no other entry
                // is still false.
                PurpleRainApp.getLastInstance().postToMainThread(new Runnable() {

                    @Override
                    public void run() {
                        pendingFonts.remove(fontName);
                        if (success) {
                            loadedFonts.put(fontName, true);
                            if (listener != null) {
                                listener.onFontLoaded(fontName);
                            }
                            if (listener != null && allLoaded()) {
                                listener.onAllFontsLoaded();
                            }
                        } else {
                            // A failure leaves the entry false, so a later requestFont or loadAll
                            // tries it again.
                            loadedFonts.put(fontName, false);
                            if (listener != null) {
                                listener.onFontLoadFailed(fontName);
                            }
                        }

                    }
                });
            }

        }
    }


    public interface FontLoadListener {
        void onFontLoaded(String fontName);

        void onFontLoadFailed(String fontName);

        void onAllFontsLoaded();
    }
}
