package com.zalrolix.pay.braintree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.GooglePayCardNonce;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.card.CardInput;
import com.zalrolix.pay.exception.InvalidBtTokenException;
import com.zalrolix.pay.googlepay.GooglePayData;
import com.zalrolix.pay.localpayment.LocalPaymentInput;
import com.zalrolix.pay.paypal.PayPalInput;
import com.zalrolix.pay.samsungpay.SamsungPayInput;
import com.zalrolix.pay.threedsecure.ThreeDSecureInput;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The Braintree payment paths as a payment screen drives them, against the backend and billing
 * stand-ins: each is unpaid by default and pays only once the test approves.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final List<PaymentMethodNonce> nonces = new ArrayList<>();
    private final List<Exception> errors = new ArrayList<>();
    private FragmentActivity activity;
    private PaymentFlow flow;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        flow = new PaymentFlow(activity, new PaymentListener() {
            @Override
            public void onSuccess(PaymentMethodNonce nonce) {
                nonces.add(nonce);
            }

            @Override
            public void onError(Exception error) {
                errors.add(error);
            }
        });
    }

    @After
    public void tearDown() {
        BraintreeClient.setApproving(false);
    }

    private void awaitOutcome() throws InterruptedException {
        BackendRule.await(() -> nonces.size() + errors.size() > 0);
    }

    private static <T extends PaymentAmount> T amount(T input) {
        input.setAmount(new BigDecimal("12.50"));
        input.setCurrency("EUR");
        return input;
    }

    private static CardInput card() {
        CardInput card = amount(new CardInput());
        card.setNumber("4111 1111 1111 1234");
        card.setExpirationDate("12/30");
        card.setCvv("123");
        return card;
    }

    @Test
    public void theClientComesWithATokenFromTheServerAndIsKept() throws Exception {
        List<BraintreeClient> clients = new ArrayList<>();
        flow.requestClient(clients::add);
        BackendRule.await(() -> clients.size() == 1);
        flow.requestClient(clients::add);

        assertTrue(flow.getToken().startsWith("client_token_"));
        assertEquals(clients.get(0), clients.get(1));
        assertEquals(1, backend.server.received("payment/bt_token").size());
    }

    @Test
    public void noServerMeansNoClientAndAnInvalidTokenError() throws Exception {
        ActivityNames.setServerUrl("http://127.0.0.1:9/");
        List<BraintreeClient> clients = new ArrayList<>();
        flow.requestClient(clients::add);
        awaitOutcome();

        assertTrue(errors.get(0) instanceof InvalidBtTokenException);
        assertTrue(clients.isEmpty());
    }

    @Test
    public void aCardIsDeclinedUnlessTheGatewayApproves() throws Exception {
        flow.startRequest(card());
        awaitOutcome();
        assertEquals("Card declined", errors.get(0).getMessage());

        BraintreeClient.setApproving(true);
        flow.startRequest(card());
        BackendRule.await(() -> nonces.size() == 1);
        assertEquals("1234", ((CardNonce) nonces.get(0)).getLastFour());
    }

    @Test
    public void payPalReturnsFromTheBrowserCancelledOrWithANonce() throws Exception {
        flow.startRequest(amount(new PayPalInput()));
        BackendRule.await(() -> flow.getToken() != null);
        flow.onResume();
        awaitOutcome();
        assertEquals("PayPal cancelled", errors.get(0).getMessage());

        BraintreeClient.setApproving(true);
        flow.startRequest(amount(new PayPalInput()));
        flow.onResume();
        assertTrue(nonces.get(0) instanceof PayPalAccountNonce);
    }

    @Test
    public void googlePayIsNotReadyByDefaultAndPaysThroughItsSheetOnceApproved() throws Exception {
        List<Boolean> ready = new ArrayList<>();
        flow.startPayment(PaymentMethod.GOOGLE_PAY, (result, error) -> ready.add(result));
        BackendRule.await(() -> ready.size() == 1);
        assertEquals(false, ready.get(0));
        flow.startRequest(amount(new GooglePayData()));
        awaitOutcome();

        BraintreeClient.setApproving(true);
        flow.startRequest(amount(new GooglePayData()));
        Intent sheet = shadowOf(activity).getNextStartedActivityForResult().intent;
        flow.handleActivityResult(13593, Activity.RESULT_OK, sheet);
        assertTrue(nonces.get(0) instanceof GooglePayCardNonce);
    }

    @Test
    public void samsungPayIsNotReadyAndShowsNoSheet() throws Exception {
        SamsungPayInput input = amount(new SamsungPayInput());
        input.setOrderNumber("FP1");
        input.setMerchantCountryCode("DE");
        flow.startRequest(input);
        awaitOutcome();
        assertEquals("Samsung Pay is not ready", errors.get(0).getMessage());

        BraintreeClient.setApproving(true);
        flow.startRequest(input);
        assertEquals(1, nonces.size());
    }

    @Test
    public void aLocalPaymentGetsAnIdThenItsNonceAfterApproval() throws Exception {
        LocalPaymentInput ideal = amount(new LocalPaymentInput());
        ideal.setPaymentType(PaymentMethod.IDEAL);
        List<String> ids = new ArrayList<>();
        flow.startCustomPayment(ideal, ids::add);
        awaitOutcome();
        assertTrue(ids.isEmpty());

        BraintreeClient.setApproving(true);
        flow.startCustomPayment(ideal, ids::add);
        flow.resumePayment();
        flow.onResume();
        assertEquals(1, ids.size());
        assertTrue(nonces.get(0) instanceof LocalPaymentNonce);
    }

    @Test
    public void threeDSecureVerifiesOnlyAnApprovedCard() throws Exception {
        BraintreeClient.setApproving(true);
        flow.startRequest(card());
        BackendRule.await(() -> nonces.size() == 1);
        List<Boolean> proceeded = new ArrayList<>();
        ThreeDSecureInput check = amount(new ThreeDSecureInput());
        check.setNonce(nonces.get(0).getString());
        check.setEmail("a@b.c");
        flow.startPaymentUpdate(check, () -> proceeded.add(true));
        assertEquals(1, proceeded.size());
        assertTrue(nonces.get(1) instanceof CardNonce);

        check.setNonce("made-up");
        flow.startPaymentUpdate(check, () -> proceeded.add(true));
        assertEquals("3-D Secure lookup failed", errors.get(0).getMessage());
        assertEquals(1, proceeded.size());
    }

    @Test
    public void deviceDataIsCollectedAtLaunchAndEveryWaiterCompletes() throws Exception {
        BraintreeDeviceData.clearBrainTreeCorrelationId();
        assertEquals("collect_data_off", BraintreeDeviceData.getBrainTreeCorrelationId());
        BraintreeDeviceData.setEnableCollectDeviceData(true);
        assertEquals("time_out", BraintreeDeviceData.getBrainTreeCorrelationId());

        List<String> done = new ArrayList<>();
        BraintreeDeviceData.requestDeviceDataAtLaunch(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get());
        BraintreeDeviceData.waitDeviceData(() -> done.add("first"));
        BraintreeDeviceData.waitDeviceData(() -> done.add("second"));
        BackendRule.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return done.size() == 2;
        });
        assertTrue(BraintreeDeviceData.getBrainTreeCorrelationId().contains("correlation_id"));
        BraintreeDeviceData.setEnableCollectDeviceData(false);
    }
}
