/*
 * Sends an update-cart request for the current cart. Payment-specific callback classes extend
 * UpdateCartBaseCheckout and fill buildParams; most of them add orig_order and pay_again. The base
 * adds the cart id and file name, reads the cart bytes for its product type, marks the saved cart
 * as checkout-clicked and posts through AnalyticsTracker.submitUpdateCart. State is shared with
 * the UpsellManager singleton: it supplies pay-again and server nonce values and receives the 3DS
 * nonce from a successful submit. The checkoutWith overrides wrap their arguments and pass them to
 * the inherited checkout, or to preCheckout for a payment id.
 */
package com.alnoro.jallator.workflow.pages.payment.checkout;

import android.text.TextUtils;

import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.GooglePayCardNonce;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.SamsungPayNonce;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.jallator.workflow.pages.home.SavedCartManager;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.BraintreeDeviceData;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checkout process for the update cart flow.
 */
class UpdateCartCheckout extends CheckoutBase {
  /**
   * Internal base class for different checkout process
   */
  static public abstract class UpdateCartBaseCheckout implements CheckoutCallback {
    /**
     * The constructor always replaces the FRAME default. The value selects which cart data is
     * serialized.
     */
    ProductType productType = ProductType.FRAME;
    /**
     * The nonce, ELV and card subclasses send this as orig_order. It is null for the payment-id
     * subclass.
     */
    String orderId;
    boolean payAgain;

    public UpdateCartBaseCheckout(String orderId, boolean payAgain, ProductType type) {
      this.orderId = orderId;
      this.payAgain = payAgain;
      productType = type;
    }

    @Override
    public void submit(final CheckoutListener listener) {
      try {
        // onCheckoutStarted fires before any parameter is built, so it is called even when
        // building then throws.
        if (listener != null) {
          listener.onCheckoutStarted();
        }

        HashMap<String, String> queries = buildParams();

        // A null map from buildParams is replaced by an empty one instead of failing.
        if (queries == null) queries = new HashMap<>();

        String cartId = Cart.getInstance().getCartId();
        queries.put("cartID", cartId);
        // Only submit adds device_data; submitWithOption sends no device data.
        queries.put("device_data", BraintreeDeviceData.getBrainTreeCorrelationId());
        // Cart info
        byte[] cartData = Cart.getInstance().getCartData(productType);
        queries.put("fileName", cartId + ".json");

        /**
         * set this flag whenever you fire this api call
         */
        SavedCartManager.setCheckoutClicked(true);

        // Nothing in this file clears the checkout-clicked flag again, on success or on failure.
        AnalyticsTracker.getsInstance().submitUpdateCart(queries, cartData, null, new AnalyticsTracker.AnalyticsListener() {
          @Override
          public void onSuccess(JSONObject response) {
            // The 3DS nonce is stored before the listener hears of success, so onCheckoutSuccess
            // can already read it from UpsellManager.
            storeThreeDsNonce(response);

            if (listener != null) listener.onCheckoutSuccess(response, null);
          }

          @Override
          public void onFailure(JSONObject responseJSON) {
            if (listener != null) {
              listener.onCheckoutStopped();
              listener.onCheckoutFailure(responseJSON);
            }
          }
        });
      } catch (Exception e) {
        // The exception is only logged. After onCheckoutStarted, the listener then gets neither a
        // stopped nor a failure callback.
        AnalyticsLogger.error(e.toString());
      }
    }

    /**
     * A null response leaves UpsellManager untouched. Otherwise the stored nonce is emptied and
     * the nonce state reset before the new value is written. For example, a reply without
     * 3ds_nonce sets the 3DS nonce to "", so a value from an earlier reply does not carry over.
     */
    private void storeThreeDsNonce(final JSONObject response) {
      if (response == null)
        return;
      UpsellManager.getInstance().setStoredNonce("");
      UpsellManager.getInstance().resetNonceState();
      final String string = response.optString("3ds_nonce");
      if (TextUtils.isEmpty(string)) {
        // bypassing threeDs_nonce
        UpsellManager.getInstance().setThreeDsNonce("");
      } else {
        UpsellManager.getInstance().setThreeDsNonce(string);
      }
    }

    @Override
    public void submitWithOption(final CheckoutListener listener, final PaymentMethod paymentMethod) {
      try {
        HashMap<String, String> queries = buildParams();

        if (queries == null) queries = new HashMap<>();

        String cartId = Cart.getInstance().getCartId();
        queries.put("cartID", cartId);
        // Cart info
        byte[] cartData = Cart.getInstance().getCartData(productType);
        queries.put("fileName", cartId + ".json");

        if (listener != null) {
          listener.onPreCheckoutStarted();
        }

        /**
         * set this flag whenever you fire this api call
         */
        SavedCartManager.setCheckoutClicked(true);

        AnalyticsTracker.getsInstance().submitUpdateCart(queries, cartData, null, new AnalyticsTracker.AnalyticsListener() {
          @Override
          public void onSuccess(JSONObject response) {
            if (listener != null) listener.onCheckoutSuccess(response, paymentMethod);
          }

          @Override
          public void onFailure(JSONObject responseJSON) {
            if (listener != null) {
              listener.onCheckoutFailure(responseJSON);
            }
          }
        });
      } catch (Exception e) {
        AnalyticsLogger.error(e.toString());
      }
    }

    /**
     * Build all params needed for submitting the checkout request
     */
    public abstract HashMap<String, String> buildParams();
  }
  private static class UpdateCartPaymentIdCheckout extends UpdateCartBaseCheckout {
    private String paymentId;

    public UpdateCartPaymentIdCheckout(ProductType printMode, String id) {
      // Passes no order id and payAgain false. buildParams adds neither orig_order nor pay_again,
      // so only paymentID and the base keys are sent.
      super(null, false, printMode);
      paymentId = id;
    }

    @Override
    public HashMap<String, String> buildParams() {
      HashMap<String, String> params = new HashMap<>();
      try {
        params.put("paymentID", paymentId);
      } catch (Exception e) {
        e.printStackTrace();
      }

      return params;
    }
  }

  private static class UpdateCartNonceCheckout extends UpdateCartBaseCheckout {
    private String serverNonce;
    private String clientNonce;
    private String expiredServerNonce;
    String rechargeAgreementId;
    String paymentOption;
    PaymentMethodNonce paymentNonce;
    PaymentMethod paymentProvider;
    boolean saveCard;
    boolean rememberCard;
    boolean recurring;
    private boolean reuseNonce;

    public UpdateCartNonceCheckout(boolean recurring, String serverNonce, String clientNonce, String expiredServerNonce,
                                String agreement, String option, PaymentMethodNonce paymentNonce, boolean saveCard,
                                ProductType printMode, PaymentMethod provider, boolean remember, boolean reuseNonce) {
      // The option argument is handed to the base as orderId, so orig_order carries the option
      // value. pay_again comes from UpsellManager.isPayAgain() at construction, not from the
      // caller.
      super(option, UpsellManager.getInstance().isPayAgain(), printMode);
      this.serverNonce = serverNonce;
      this.clientNonce = clientNonce;
      this.expiredServerNonce = expiredServerNonce;
      this.recurring = recurring;
      this.reuseNonce = reuseNonce;
      this.rechargeAgreementId = agreement;
      paymentOption = option;
      this.paymentNonce = paymentNonce;
      this.saveCard = saveCard;
      paymentProvider = provider;
      rememberCard = remember;
    }

    @Override
    public HashMap<String, String> buildParams() {
      HashMap<String, String> queries = new HashMap<>();
      try {
        // orig_order, pay_again and rdoPaymentOption "bt" are written first, whatever the nonce
        // type.
        queries.put("orig_order", orderId);
        queries.put("pay_again", payAgain ? "1" : "0");
        queries.put("rdoPaymentOption", "bt");
        String nonceOption = null;
        if (paymentNonce != null) {
          // With reuseNonce set, payment_nonce is left out. The card branch then sends the stored
          // server, client and expired nonces in its place.
          if (reuseNonce) {
          } else {
            queries.put("payment_nonce", paymentNonce.getString());
          }
          // The Google Pay test comes first, so a CardNonce whose provider is GOOGLE_PAY goes out
          // as GPAY and skips the card fields below.
          if (paymentNonce instanceof GooglePayCardNonce || (paymentProvider == PaymentMethod.GOOGLE_PAY && paymentNonce instanceof CardNonce)) {
            nonceOption = "GPAY";
          } else if (paymentNonce instanceof SamsungPayNonce) {
            nonceOption = "SAMS";
          } else if (paymentNonce instanceof PayPalAccountNonce) {
            nonceOption = "OTCH";
          } else if (paymentNonce instanceof LocalPaymentNonce) {
            // Any local provider other than these four leaves nonceOption null, and the isEmpty
            // check below then leaves the key out.
            if (paymentProvider == PaymentMethod.IDEAL) {
              nonceOption = "IDEL";
            } else if (paymentProvider == PaymentMethod.BANCONTACT) {
              nonceOption = "BNCT";
            } else if (paymentProvider == PaymentMethod.P24) {
              nonceOption = "P24";
            } else if (paymentProvider == PaymentMethod.SOFORT_BRAIN_TREE) {
              nonceOption = "KPNS";
            }
          } else if (paymentNonce instanceof CardNonce) {
            CardNonce nonce = (CardNonce) paymentNonce;
            queries.put("cc_num_last4", nonce.getLastFour());

            if (!TextUtils.isEmpty(rechargeAgreementId))
              queries.put("recharge_agreement_id", rechargeAgreementId);
            if (rememberCard)
              queries.put("remembered_for_user", "1");
            else
              queries.put("remembered_for_user", "0");

            // Each of the three stored nonces is added only when non-empty. For example, a set
            // serverNonce with the other two empty gives server_payment_nonce alone.
            if (reuseNonce) {
              if (!TextUtils.isEmpty(serverNonce))
                queries.put("server_payment_nonce", serverNonce);

              if (!TextUtils.isEmpty(clientNonce))
                queries.put("client_payment_nonce", clientNonce);

              if (!TextUtils.isEmpty(expiredServerNonce))
                queries.put("expired_server_payment_nonce", expiredServerNonce);
            }
            nonceOption = "CC";
          }
          if (!TextUtils.isEmpty(nonceOption))
            queries.put("nonceOption", nonceOption);
          // nonceOption option: CC, GPAY, SAMS, OTCH, IDEL, BNCT, P24, KPNS
        } else {
          // A null paymentNonce is treated as a card payment. nonceOption is CC, and the
          // agreement, remembered and reuse-nonce keys follow the card branch's rules, but no
          // payment_nonce or cc_num_last4 is sent. Example: a null nonce with rememberCard false,
          // reuseNonce true and only serverNonce non-empty gives orig_order, pay_again,
          // rdoPaymentOption, nonceOption=CC, remembered_for_user=0 and server_payment_nonce.
          queries.put("nonceOption", "CC");
          if (!TextUtils.isEmpty(rechargeAgreementId))
            queries.put("recharge_agreement_id", rechargeAgreementId);
          if (rememberCard)
            queries.put("remembered_for_user", "1");
          else
            queries.put("remembered_for_user", "0");
          if (reuseNonce) {
            if (!TextUtils.isEmpty(serverNonce))
              queries.put("server_payment_nonce", serverNonce);

            if (!TextUtils.isEmpty(clientNonce))
              queries.put("client_payment_nonce", clientNonce);

            if (!TextUtils.isEmpty(expiredServerNonce))
              queries.put("expired_server_payment_nonce", expiredServerNonce);
          }
        }
      } catch (Exception e) {
        // An exception stops the filling, but the keys already added are still returned and sent.
        AnalyticsLogger.sendExceptionToGA(e);
      }
      return queries;
    }
  }

  static private class UpdateCartElvCheckout extends UpdateCartBaseCheckout {
    String paymentType = "elv";
    String bankAccount;
    String bankCode;
    String accountHolder;
    String bankName;
    String branch;
    String bankAddress;
    boolean saveAccount;

    public UpdateCartElvCheckout(String orderId, String number, String code, String accountHolder,
                                 String bankname, String branch, String address, boolean payAgain,
                                 boolean save, ProductType printMode) {
      super(orderId, payAgain, printMode);

      this.bankAccount = number;
      this.bankCode = code;
      this.accountHolder = accountHolder;
      bankName = bankname;
      this.branch = branch;
      bankAddress = address;
      this.payAgain = payAgain;
      // A null address becomes an empty string before it reaches getBaseELVParamters.
      if (address == null) bankAddress = "";
      saveAccount = save;
    }

    @Override
    public HashMap<String, String> buildParams() {
      HashMap<String, String> queries = new HashMap<>();
      try {
        // If getBaseELVParamters throws, the empty map created above is returned without pay_again
        // or orig_order.
        queries = getBaseELVParamters(paymentType, bankAccount, bankCode, accountHolder, bankName, branch,
            bankAddress, saveAccount);

        // These two keys are written after the helper's map, so their values replace any same keys
        // it returned.
        queries.put("pay_again", payAgain ? "1" : "0");
        queries.put("orig_order", orderId);
      } catch (Exception e) {
        AnalyticsLogger.sendExceptionToGA(e);
      }
      return queries;
    }
  }

  private static class UpdateCartCardCheckout extends UpdateCartBaseCheckout {
    String cardHolder;
    String cardNumber;
    String cardExpiry;
    String cardType;
    boolean saveCardFlag;
    boolean rememberCard;
    boolean nonceFlag;
    boolean sameAddress;

    public UpdateCartCardCheckout(String orderId, String cardHolder, String cardNumber, String cardExpiry,
                                  String cardType, boolean saveCardFlag, boolean rememberCard, boolean payAgain,
                                  boolean sameAddress, ProductType printMode, boolean nonce) {
      super(orderId, payAgain, printMode);

      this.cardHolder = cardHolder;
      this.cardNumber = cardNumber;
      this.cardExpiry = cardExpiry;
      this.cardType = cardType;
      this.saveCardFlag = saveCardFlag;
      this.rememberCard = rememberCard;
      this.sameAddress = sameAddress;
      nonceFlag = nonce;
    }

    @Override
    public HashMap<String, String> buildParams() {
      HashMap<String, String> queries = new HashMap<>();
      try {
        queries = getBaseCCParamters(cardHolder, cardType, rememberCard, cardNumber, cardExpiry, saveCardFlag, sameAddress, nonceFlag);

        queries.put("orig_order", orderId);
        queries.put("pay_again", payAgain ? "1" : "0");
        // The server payment nonce comes from UpsellManager, not from this object, and is sent
        // only when non-empty.
        final String string = UpsellManager.getInstance().getServerPaymentNonce();

        if (!TextUtils.isEmpty(string))
          queries.put("server_payment_nonce", string);
      } catch (Exception e) {
        AnalyticsLogger.sendExceptionToGA(e);
      }
      return queries;
    }
  }

  @Override
  public void checkoutWithCard(CheckoutListener listener, String cardHolder, String cardNumber,
                               String cardExpiry, String estimatePrice, boolean saveCardFlag, boolean rememberCard,
                               String orderId, boolean payAgain, boolean sameAddress, ProductType mode,
                               boolean withNonce) {
    // The estimatePrice argument fills the cardType position of UpdateCartCardCheckout, so it
    // reaches getBaseCCParamters as the card type.
    checkout(listener, new UpdateCartCardCheckout(orderId, cardHolder, cardNumber, cardExpiry, estimatePrice,
        saveCardFlag, rememberCard, payAgain, sameAddress, mode, withNonce));
  }

  @Override
  public void checkoutWithElv(CheckoutListener listener, String number, String code, String accountHolder,
                              String bankname, String branch, String address, String orderId, boolean payAgain,
                              boolean save, ProductType mode) {
    checkout(listener, new UpdateCartElvCheckout(orderId, number, code, accountHolder, bankname, branch, address, payAgain, save, mode));
  }

  @Override
  public void checkoutWithNonce(CheckoutListener listener, String serverNonce, String clientNonce, String expiredServerNonce, String agreement,
                                boolean recurring, String option, PaymentMethodNonce paymentNonce, boolean saveCard, ProductType mode, PaymentMethod provider,
                                boolean remember, boolean reUseNonce) {
    // The three nonce strings and reUseNonce go to UpdateCartNonceCheckout. pay-again is not a
    // parameter here and is read from UpsellManager instead.
    checkout(listener, new UpdateCartNonceCheckout(recurring, serverNonce, clientNonce, expiredServerNonce, agreement, option, paymentNonce, saveCard, mode, provider, remember, reUseNonce));
  }

  @Override
  public void checkoutWithPaymentId(CheckoutListener listener, ProductType printMode, String paymentId, PaymentMethod provider) {
    // Goes through preCheckout with the provider, and the request carries no orig_order or
    // pay_again.
    preCheckout(listener, new UpdateCartPaymentIdCheckout(printMode, paymentId), provider);
  }
}
