package com.alnoro.jallator.workflow.pages.upsell;

/**
 * The upsell flow the user is in.
 */
public class UpsellManager {

    private static final UpsellManager instance = new UpsellManager();

    private String drawerModule;

    public static UpsellManager getInstance() {
        return instance;
    }

    /**
     * The drawer entry that started the current upsell flow, or null when it did not start from
     * the drawer.
     */
    public String getDrawerModule() {
        return drawerModule;
    }

    /** The payment the server keeps for paying again (its "3ds_nonce" after an order). */
    private String serverPaymentNonce = "";
    /** The nonce of the payment being made on this device. */
    private String clientPaymentNonce = "";
    /** The server payment nonce that expired (an upsell started before it was replaced). */
    private String expiredServerNonce = "";
    private boolean liabilityShifted;
    private String lastAgreementId = "";
    private String originalOrderId;

    public String getServerPaymentNonce() {
        return serverPaymentNonce;
    }

    public void setServerPaymentNonce(String nonce) {
        serverPaymentNonce = nonce == null ? "" : nonce;
    }

    public void setClientPaymentNonce(String nonce) {
        clientPaymentNonce = nonce == null ? "" : nonce;
    }

    /** An order went through: the nonces it used are spent. */
    public void clearUpsellNonces() {
        expiredServerNonce = serverPaymentNonce;
        clientPaymentNonce = "";
        liabilityShifted = false;
    }

    public String getUpsellSessionId() {
        return expiredServerNonce;
    }

    /** The last order's card passed 3-D Secure: the bank, not the shop, carries a fraud loss. */
    public void setLiabilityShifted(boolean shifted) {
        liabilityShifted = shifted;
    }

    public void setLastAgreementId(String agreementId) {
        lastAgreementId = agreementId;
    }

    /** The order an upsell adds to: the last order placed, null before one. */
    public String getOriginalOrderId() {
        return originalOrderId;
    }

    public void setOriginalOrderId(String orderId) {
        originalOrderId = orderId;
    }

    /** An upsell pays again with the payment the server kept from the last order. */
    public boolean isPayAgain() {
        return !serverPaymentNonce.isEmpty();
    }

    private boolean asNewOrder;

    /**
     * How the upsell is paid: as an order of its own once it was turned into a new order, else
     * with the order being placed.
     */
    public com.zalrolix.screens.mydeals.upsell.OrderType getOrderType() {
        return asNewOrder ? com.zalrolix.screens.mydeals.upsell.OrderType.NEW_ORDER
                : com.zalrolix.screens.mydeals.upsell.OrderType.NORMAL_ORDER;
    }

    public void setAsNewOrder(boolean newOrder) {
        asNewOrder = newOrder;
    }
}
