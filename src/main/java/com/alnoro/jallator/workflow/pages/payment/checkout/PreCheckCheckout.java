/*
 * Sends a pre-checkout request for the current cart. Each payment kind has a small callback class
 * whose buildParams supplies the payment-specific fields. The shared BaseCheckout adds cart id,
 * upsell flags, square-photo flag and file name, reads the cart bytes for its print mode, and
 * marks the saved cart as checkout-clicked. It then posts everything through
 * AnalyticsTracker.submitPreCheckout and passes the reply to a CheckoutListener. The overridden
 * checkoutWith methods wrap their arguments in one of these callbacks and hand it to the inherited
 * checkout, or to preCheckout for a payment id.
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
import com.alnoro.jallator.tools.AppUtils;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.jallator.workflow.pages.home.SavedCartManager;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Checkout process for PreCheck.
 */
class PreCheckCheckout extends CheckoutBase {
  static private abstract class BaseCheckout implements CheckoutCallback {
    /**
     * The constructor always replaces this default. The value selects which cart data is
     * serialized and what support_post_upsell sends.
     */
    ProductType printMode = ProductType.NORMAL_PRINT;

    public BaseCheckout(ProductType mode) {
      printMode = mode;
    }

    /**
     * Subclass parameters are built first and the shared keys are written over them, so a cartID
     * or fileName returned by buildParams is replaced.
     */
    @Override
    public void submit(final CheckoutListener listener) {
      try {
        HashMap<String, String> queries = buildParams();

        // A null map from a subclass means no payment fields; the request is still sent.
        if (queries == null) queries = new HashMap<>();

        // Add more parameters
        String cartId = Cart.getInstance().getCartId();
        queries.put("cartID", cartId);
        // NORMAL_PRINT sends "4", and every other product type sends "0".
        queries.put("support_post_upsell", (printMode == ProductType.NORMAL_PRINT ? "4" : "0"));
        queries.put("pretend_post_upsell", "1");
        queries.put("is_all_square_photos", Cart.getInstance().isAllSquarePhotos() ? "1" : "0");

        // Cart info
        byte[] cartData = Cart.getInstance().getCartData(printMode);
        // The cart bytes travel beside the query map under a name made of the cart id plus
        // ".json".
        queries.put("fileName", cartId + ".json");

        HashMap<String, String> params = new HashMap<String, String>();

        /**
         * set this flag whenever you fire this api call
         */
        SavedCartManager.setCheckoutClicked(true);

        AnalyticsTracker.getsInstance().submitPreCheckout(queries, cartData, null, new AnalyticsTracker.AnalyticsListener() {
          @Override
          public void onSuccess(JSONObject response) {
            // Replace all the CDN urls
            response = AppUtils.replaceKeyOfCDNUrl(response);

            if (listener != null) listener.onCheckoutSuccess(response, null);

            // The flag is cleared after the listener returns, so it is still true while
            // onCheckoutSuccess runs.
            SavedCartManager.setCheckoutClicked(false);
          }

          @Override
          public void onFailure(JSONObject responseJSON) {
            if (listener != null) {
              // Failure is reported as stopped and then failed, in that order. submitWithOption
              // reports only the failure.
              listener.onCheckoutStopped();
              listener.onCheckoutFailure(responseJSON);
            }
          }
        });

      } catch (Exception e) {
        // Any exception while building or sending is logged and reported to the listener as a
        // failure.
        AnalyticsLogger.error(e.toString());
        if (listener != null) {
          listener.onCheckoutStopped();
          // No server reply exists on this path, so the failure callback gets an empty JSONObject.
          listener.onCheckoutFailure(new JSONObject());
        }
      }
    }

    @Override
    public void submitWithOption(final CheckoutListener listener, final PaymentMethod paymentMethod) {
      try {
        HashMap<String, String> queries = buildParams();

        if (queries == null) queries = new HashMap<>();

        // Add more parameters
        String cartId = Cart.getInstance().getCartId();
        queries.put("cartID", cartId);
        queries.put("support_post_upsell", (printMode == ProductType.NORMAL_PRINT ? "4" : "0"));
        queries.put("pretend_post_upsell", "1");
        queries.put("is_all_square_photos", Cart.getInstance().isAllSquarePhotos() ? "1" : "0");

        // Cart info
        byte[] cartData = Cart.getInstance().getCartData(printMode);
        queries.put("fileName", cartId + ".json");

        /**
         * set this flag whenever you fire this api call
         */
        SavedCartManager.setCheckoutClicked(true);

        AnalyticsTracker.getsInstance().submitPreCheckout(queries, cartData, null, new AnalyticsTracker.AnalyticsListener() {
          @Override
          public void onSuccess(JSONObject response) {
            // Replace all the CDN urls
            response = AppUtils.replaceKeyOfCDNUrl(response);

            if (listener != null) listener.onCheckoutSuccess(response, paymentMethod);

            SavedCartManager.setCheckoutClicked(false);
          }

          @Override
          public void onFailure(JSONObject responseJSON) {
            if (listener != null) listener.onCheckoutFailure(responseJSON);
          }
        });

      } catch (Exception e) {
        AnalyticsLogger.error(e.toString());
        if (listener != null) listener.onCheckoutFailure(new JSONObject());
      }
    }

    /**
     * Build all params needed for submitting the checkout request
     */
    public abstract HashMap<String, String> buildParams();
  }

  /**
   * Card payment. Every field is handed unchanged to the inherited getBaseCCParamters, with
   * nonceFlag as its last argument.
   */
  private static class CardCheckout extends BaseCheckout {
    String cardHolder;
    String cardNumber;
    String cardExpiry;
    String cardType;
    boolean saveCardFlag;
    boolean rememberCard;
    boolean sameAddress;
    boolean nonceFlag;

    public CardCheckout(String cardHolder, String cardNumber, String cardExpiry, String cardType,
                        boolean saveCardFlag, boolean rememberCard, boolean sameAddress, ProductType printMode, boolean nonce) {
      super(printMode);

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
      HashMap<String, String> queries = getBaseCCParamters(cardHolder, cardType, rememberCard, cardNumber,
          cardExpiry, saveCardFlag, sameAddress, nonceFlag);
      return queries;
    }

  }

  /**
   * This checkout entry is for Braintree Nonce
   */
  private static class NonceCheckout extends BaseCheckout {
    private String rechargeAgreementId;
    String orderReference;
    String cartReference;
    String orderNumber;
    String paymentOption;
    boolean payAgain;
    boolean saveCard;
    boolean rememberCard;
    PaymentMethodNonce paymentNonce;
    PaymentMethod paymentProvider;
    boolean recurring;

    public NonceCheckout(boolean recurring, String orderReference, String cartReference, String orderNumber, String agreement,
                         String option, PaymentMethodNonce paymentNonce, boolean saveCard, ProductType printMode,
                         PaymentMethod provider, boolean remember,
                         boolean payAgain) {
      super(printMode);
      this.recurring = recurring;
      this.orderReference = orderReference;
      this.cartReference = cartReference;
      this.orderNumber = orderNumber;
      this.rechargeAgreementId = agreement;
      this.paymentOption = option;
      this.payAgain = payAgain;
      this.paymentNonce = paymentNonce;
      this.saveCard = saveCard;
      paymentProvider = provider;
      rememberCard = remember;
    }

    @Override
    public HashMap<String, String> buildParams() {
      // rdoPaymentOption is always "bt". With a null paymentNonce nothing else is added, so the
      // request carries only that key plus the shared ones.
      HashMap<String, String> queries = new HashMap<>();
      try {
        queries.put("rdoPaymentOption", "bt");
        String nonceOption = null;
        if (paymentNonce != null) {
          queries.put("payment_nonce", paymentNonce.getString());

          // The Google Pay test comes first. A plain CardNonce whose provider is GOOGLE_PAY is
          // therefore sent as GPAY, not CC, and gets no cc_num_last4 or remembered_for_user.
          if (paymentNonce instanceof GooglePayCardNonce || (paymentProvider == PaymentMethod.GOOGLE_PAY && paymentNonce instanceof CardNonce)) {
            nonceOption = "GPAY";
          } else if (paymentNonce instanceof SamsungPayNonce) {
            nonceOption = "SAMS";
          } else if (paymentNonce instanceof PayPalAccountNonce) {
            nonceOption = "OTCH";
          } else if (paymentNonce instanceof LocalPaymentNonce) {
            // LocalPaymentNonce maps by provider. Any provider other than these four leaves
            // nonceOption null, and the isEmpty check below then leaves the key out.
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
            // Only card nonces add the last four digits and the remembered flag. They also add the
            // recharge agreement id when it is non-empty.
            nonceOption = "CC";
            CardNonce nonce = (CardNonce) paymentNonce;
            queries.put("cc_num_last4", nonce.getLastFour());
            if (rememberCard) {
              queries.put("remembered_for_user", "1");
            } else {
              queries.put("remembered_for_user", "0");
            }
            if (!TextUtils.isEmpty(rechargeAgreementId))
              queries.put("recharge_agreement_id", rechargeAgreementId);
          }
          if (!TextUtils.isEmpty(nonceOption))
            queries.put("nonceOption", nonceOption);
        }
      } catch (Exception e) {
        // An exception stops the filling, but the partly filled map is still returned and sent.
        AnalyticsLogger.sendExceptionToGA(e);
      }
      return queries;
    }
  }

  /**
   * Sends only paymentID. It is built by checkoutWithPaymentId, the one entry point here that goes
   * through preCheckout with a provider.
   */
  private static class PaymentIdCheckout extends BaseCheckout {
    private String paymentId;

    public PaymentIdCheckout(ProductType printMode, String id) {
      super(printMode);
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

  private static class ElvCheckout extends BaseCheckout {
    /**
     * Fixed at "elv" for every instance and passed first to getBaseELVParamters.
     */
    String paymentType = "elv";
    String bankAccount;
    String bankCode;
    String accountHolder;
    String bankName;
    String branch;
    String bankAddress;
    boolean saveAccount;

    public ElvCheckout(String number, String code, String accountHolder, String bankname, String branch,
                       String address, boolean save, ProductType printMode) {
      super(printMode);

      this.bankAccount = number;
      this.bankCode = code;
      this.accountHolder = accountHolder;
      bankName = bankname;
      this.branch = branch;
      bankAddress = address;
      // A null address becomes an empty string before it reaches getBaseELVParamters. The other
      // bank fields are passed as given, null included.
      if (address == null) bankAddress = "";
      saveAccount = save;
    }

    @Override
    public HashMap<String, String> buildParams() {
      return getBaseELVParamters(paymentType, bankAccount, bankCode, accountHolder, bankName, branch,
          bankAddress, saveAccount);
    }
  }

  @Override
  public void checkoutWithCard(CheckoutListener listener, String cardHolder, String cardNumber,
                               String cardExpiry, String cardType, boolean saveCardFlag, boolean rememberCard,
                               String orderId, boolean payAgain, boolean sameAddress, ProductType printMode,
                               boolean withNonce) {
    checkout(listener, new CardCheckout(cardHolder, cardNumber, cardExpiry, cardType,
        saveCardFlag, rememberCard, sameAddress, printMode, withNonce));
  }

  @Override
  public void checkoutWithElv(CheckoutListener listener, String number, String code, String accountHolder,
                              String bankname, String branch, String address, String orderId, boolean payAgain, boolean save, ProductType mode) {
    checkout(listener, new ElvCheckout(number, code, accountHolder, bankname, branch, address, save, mode));
  }

  @Override
  public void checkoutWithNonce(CheckoutListener listener, String orderReference, String cartReference, String orderNumber, String agreement,
                                boolean recurring, String paymentOption, PaymentMethodNonce paymentNonce, boolean saveCard, ProductType printMode,
                                PaymentMethod paymentProvider, boolean remember, boolean payAgain) {
    // The nonce class and paymentProvider decide nonceOption in NonceCheckout.buildParams.
    // rememberCard and agreement add card fields only for a CardNonce.
    checkout(listener, new NonceCheckout(recurring, orderReference, cartReference, orderNumber, agreement, paymentOption, paymentNonce, saveCard, printMode, paymentProvider, remember, payAgain));
  }

  @Override
  public void checkoutWithPaymentId(CheckoutListener listener, ProductType printMode, String paymentId, PaymentMethod provider) {
    // Unlike the other entry points, this one goes through preCheckout and forwards the provider.
    preCheckout(listener, new PaymentIdCheckout(printMode, paymentId), provider);
  }
}
