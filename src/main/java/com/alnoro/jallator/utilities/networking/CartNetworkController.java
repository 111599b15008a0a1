package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.Cart;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Uploads the cart's photos, one at a time in the order they were queued.
 */
public class CartNetworkController {

    /** The backend's upload of a cart item's photo. */
    public interface Stores {
        @FormUrlEncoded
        @POST("cart/upload")
        Call<JSONObject> upload(@FieldMap Map<String, String> fields);
    }

    private static final CartNetworkController instance = new CartNetworkController();

    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    private final LinkedBlockingQueue<Future<?>> queue = new LinkedBlockingQueue<>();

    public static CartNetworkController sharedController() {
        return instance;
    }

    /** Uploads not yet started are dropped. */
    public void clearQueue() {
        for (Future<?> task; (task = queue.poll()) != null; ) {
            task.cancel(false);
        }
    }

    public void enqueue(Runnable uploadTask) {
        queue.add(uploader.submit(uploadTask));
    }

    /** Queues every cart item whose photo is not on the server yet. */
    public void startUpload() {
        for (Cart.CartItem item : Cart.getInstance().getItemsToUpload()) {
            if (item.needsUpload()) {
                enqueue(item.getUploadTask());
            }
        }
    }
}
