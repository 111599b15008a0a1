/*
 * Restores a saved cart from per-cart .psl JSON files, and clears it again, with a shared lock so
 * a background load and a clear never run together. loadSavedOrder prepares the cart and then does
 * one of three things: clears a copied order at once, creates a missing cart folder, or posts a
 * background task. That task runs loadItems under the lock and broadcasts save_order_load_finished
 * when done. cancelAndClear raises a cancel flag the loader checks between files; if a scheduled
 * load has not finished, it only requests a restart, which the background task performs after
 * loadItems returns.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.tools.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.jallator.utilities.networking.ApiService;
import com.alnoro.wrenda.commonlibrary.database.JsonFileHelper;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class SavedCartManager {
    private static SavedCartManager instance;
    /**
     * Set by cancelAndClear before it waits on the lock, so a running loadItems stops at its next
     * file; reset at the start of each loadSavedOrder.
     */
    private boolean loadCancelled = false;
    /**
     * Held by loadItems for the whole load and by cancelAndClear while clearing, so items are
     * never added while files are being deleted.
     */
    final Lock lock = new ReentrantLock();
    final Condition loadCondition = lock.newCondition();
    /**
     * True from the moment a background load is posted until loadItems finishes, so it also covers
     * the gap before the task gets the lock.
     */
    private boolean loading = false;
    private boolean pending = false;

    public boolean restoreFlag = false;
    /**
     * Set when cancelAndClear finds a load still marked as loading; the background task then
     * repeats the clear once loadItems has returned.
     */
    private boolean restartRequested = false;

    private SavedCartManager() {
    }

    public static SavedCartManager getInstance() {
        if (instance == null) {
            instance = new SavedCartManager();
        }
        return instance;
    }

    /**
     * Returns true when a copied order was cleared or a saved folder existed, returns the mkdirs
     * result when the folder had to be created, and returns false after any exception. Loading is
     * asynchronous, so true does not mean the items are in the cart yet.
     */
    public boolean loadSavedOrder() {
        boolean ret = false;
        pending = false;
        loading = false;
        loadCancelled = false;
        try {
            Cart.getInstance().prepare();
            if (Cart.getInstance().isCopiedOrder()) {
                AnalyticsTracker.getInstance().track(Cart.getInstance().getCartId(),
                        AnalyticsTracker.ReasonType.REASON_COPYORDER);
                cancelAndClear();
                return true;
            }

            final String cartId = Cart.getInstance().getCartId();
            final String cartFolder = PurpleRainApp.getLastInstance().getCartRootPath() + "/" + cartId;

            Cart.getInstance().resetItems();

            final File dir = new File(cartFolder);
            if (!dir.exists() || !dir.isDirectory()) {
                // No folder means nothing was saved; the result is false if the folder cannot be
                // created.
                ret = dir.mkdirs();
            } else {
                final String[] files = dir.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        return filename.endsWith(".psl");
                    }
                });
                if (files.length > 0) {
                    // Both flags are set before posting, so a cancelAndClear arriving before
                    // loadItems takes the lock requests a restart instead of deleting files the
                    // loader is about to read.
                    loading = true;
                    pending = true;
                    restartRequested = false;
                    PurpleRainApp.getLastInstance().runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            loadItems(dir, files);
                            // The lock is free here, so a clear deferred by cancelAndClear can now
                            // delete the files and empty the cart.
                            if (restartRequested) {
                                //reset cart.
                                cancelAndClear();
                                restartRequested = false;
                            }
                        }
                    });
                }
                ret = true;
            }
        } catch (Exception exception) {
            AnalyticsLogger.error(exception.toString());
        }
        return ret;
    }

    /**
     * Adds each file's JSON to the cart in listing order; a failing file is logged and skipped.
     * onItemsLoaded still runs after a cancel, because ret becomes false only when the loop itself
     * throws. The broadcast is sent after the lock is released.
     */
    private boolean loadItems(File dir, String[] files) {
        boolean ret = true;
        lock.lock();
        try {
            try {
                for (String f : files) {
                    try {
                        if (loadCancelled) {
                            break;
                        }
                        JSONObject product = JsonFileHelper.getJSONFormFile(dir + "/" + f);
                        boolean result = Cart.getInstance().addItem(product);
                        if (!result) {
                            AnalyticsLogger.error("Item load failed by : " + f);
                        }
                    } catch (Exception exception) {
                        AnalyticsLogger.sendExceptionToGA(exception);
                    }
                }
            } catch (Exception exception) {
                AnalyticsLogger.sendExceptionToGA(exception);
                ret = false;
            }
            if (ret) {
                try {
                    Cart.getInstance().onItemsLoaded();
                } catch (Exception exception) {
                    AnalyticsLogger.sendExceptionToGA(exception);
                }
            }
        } finally {
            // Cleared before unlock so a cancelAndClear waiting on the lock sees the load as
            // finished and clears at once.
            loading = false;
            lock.unlock();
        }
        Intent intent = new Intent();
        intent.setAction("save_order_load_finished");
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
        return ret;
    }

    /**
     * Raising loadCancelled before waiting on the lock stops a running load at its next file.
     * Otherwise the server is told to start over, the saved-cart flag is turned off and the cart's
     * .psl files are deleted. The finally block empties the in-memory cart and clears pending on
     * every path, including when only a restart was requested.
     */
    public void cancelAndClear() {
        loadCancelled = true;
        lock.lock();
        try {
            if (loading) {
                //request restart work.
                restartRequested = true;
            } else {
                restartRequested = false;
                postStartOver(Cart.getInstance().getCartId());

                PreferenceStore.instance().putBoolean(Cart.KEY_SAVED_CART, false);

                final String cartFolder = PurpleRainApp.getLastInstance().getCartRootPath() + "/"
                        + Cart.getInstance().getCartId();
                final File dir = new File(cartFolder);
                if (dir.exists() && dir.isDirectory()) {
                    final String[] files = dir.list(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.endsWith(".psl");
                        }
                    });
                    for (String f : files) {
                        try {
                            File file = new File(dir + "/" + f);
                            boolean ret = file.delete();
                            if (!ret) {
                                AnalyticsLogger.error("Item delete failed by : " + f);
                            }
                        } catch (Exception exception) {
                            AnalyticsLogger.error("Item delete failed by : " + f);
                        }
                    }
                }
            }
        } catch (Exception exception) {
            // If any step of the clear throws, the whole cart root is deleted, not just this
            // cart's folder.
            AnalyticsLogger.error(exception.toString());
            //Remove the whole cart root folder
            String filepath = PurpleRainApp.getLastInstance().getCartRootPath();
            File file = new File(filepath);
            recursionDeleteFile(file);
        } finally {
            Cart.getInstance().clearItems();
            Cart.getInstance().clearState();
            Cart.getInstance().reset();
            setCheckoutClicked(false);
            PreferenceStore.instance().putInt("DropboxSelectPhotoPosition", 0);
            lock.unlock();
            pending = false;
        }
    }

    /**
     * Deletes depth first, because File.delete fails on a non-empty directory; a null listFiles
     * result is treated as an empty directory, and the results of delete are ignored.
     */
    public static void recursionDeleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (File childFile : childFiles) {
                recursionDeleteFile(childFile);
            }
            file.delete();
        }
    }

    /**
     * The cart id is stored only when the flag is set to true; setting it to false leaves any
     * stored id, which removeLastCartId removes.
     */
    public static void setCheckoutClicked(boolean clicked) {
        PreferenceStore.instance().putBoolean("order_checkout_clicked", clicked);
        if (clicked) {
            PreferenceStore.instance().putString("last_cart_id", Cart.getInstance().getCartId());
        }
    }

    public static boolean getCheckoutClicked() {
        return PreferenceStore.instance().getBoolean("order_checkout_clicked", false);
    }

    public static String getLastCartId() {
        return PreferenceStore.instance().getString("last_cart_id", "");
    }

    public static void removeLastCartId() {
        PreferenceStore.instance().remove("last_cart_id");
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * The outcome is only logged, and it has no effect on the local clear.
     */
    private void postStartOver(String cartId) {
        ApiService.getsInstance().postStartOver(cartId, new ApiService.ResponseListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Logger.d("postStartOver", "SUCCESS");
            }

            @Override
            public void onFailed(JSONObject jsonObject) {
                Logger.d("postStartOver", "FAILED");
            }
        });
    }
}
