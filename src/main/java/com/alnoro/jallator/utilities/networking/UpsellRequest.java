package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks the server to take an upsell product as an order of its own, priced by the server and paid
 * again with the payment of the order it follows. The answer goes to the listener: the placed
 * order (onExecuteResult), a step the app must take first (onUpsellCode: 11 upload the photos, 12
 * pay on the payment screen) or an error to show (onUpsellResult).
 */
public class UpsellRequest {

    public interface Listener {
        void onExecuteResult(JSONObject result);

        void onPaymentStarted();

        void onStatusChanged(boolean started);

        void onUpsellCode(int result);

        void onUpsellResult(boolean cartAvailable, int errorCode, String detailedMsg, String errMsg, boolean isShipping);

        void onReload(boolean cartAvailable);

        void onCancel();

        void onDismiss();

        PromoController getPromoController();
    }

    private final ProductType product;
    private Listener callback;

    public UpsellRequest(ProductType product) {
        this.product = product;
    }

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /**
     * Sends the request; quiet leaves out the payment-started notice. The cart's promo codes are
     * applied first.
     */
    public void fetch(boolean quiet) {
        callback.getPromoController().applyPromoCodes();
        callback.onStatusChanged(true);
        if (!quiet) {
            callback.onPaymentStarted();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cartID", Cart.getInstance().getCartId());
        if (UpsellManager.getInstance().getUpsellReference() != null) {
            params.put("orig_order", UpsellManager.getInstance().getUpsellReference());
        }
        params.put("pay_again", "1");
        params.put("product", String.valueOf(product));
        AnalyticsTracker.getsInstance().requestUpsell(params, Cart.getInstance().getCartData(product),
                new AnalyticsTracker.AnalyticsListener() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        callback.onStatusChanged(false);
                        callback.onExecuteResult(response);
                    }

                    @Override
                    public void onFailure(JSONObject error) {
                        callback.onStatusChanged(false);
                        int code = error.optInt("error", -1);
                        if (code == 11 || code == 12) {
                            // what the payment screen then charges
                            Cart.getInstance().setChargeTotal(error.optDouble("total", 0));
                            callback.onUpsellCode(code);
                        } else {
                            callback.onUpsellResult(error.has("total"), code, error.optString("message"),
                                    error.optString("title", error.optString("message")), false);
                        }
                    }
                });
    }
}
