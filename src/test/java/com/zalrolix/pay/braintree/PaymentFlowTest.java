/*
 * Drives PaymentFlow with a listener that collects nonces and errors, and waits for outcomes with
 * BackendRule.await. Requesting a Braintree client must fetch one token and reuse the same client,
 * and an unreachable server must give an InvalidBtTokenException with no client. A card is
 * tokenised, and 3-D Secure must proceed for the resulting nonce and report a lookup error for an
 * unknown one. BraintreeDeviceData must report fixed ids until device data is collected, then a
 * correlation id, and must call every waiter.
 */
package com.zalrolix.pay.braintree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.zalrolix.pay.card.CardInput;
import com.zalrolix.pay.exception.InvalidBtTokenException;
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
 * The Braintree client as the upsell payment step asks for it, and the 3-D Secure check it runs,
 * against the backend and billing stand-ins (the payment screen's own paths are in
 * PaymentActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowTest {

    /**
     * The rule supplies backend.server, whose received requests the tests count.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Filled by the listener in arrival order, so tests index the first or second outcome.
     */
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
        // setApproving is static on BraintreeClient, so it is turned off after every test to keep
        // one test's setting from reaching the next.
        BraintreeClient.setApproving(false);
    }

    private void awaitOutcome() throws InterruptedException {
        // Waits until either list has an entry; each test then checks which one it got.
        BackendRule.await(() -> nonces.size() + errors.size() > 0);
    }

    /**
     * Generic so the caller gets its own subtype back: a CardInput or ThreeDSecureInput with 12.50
     * EUR set, and its own setters still usable.
     */
    private static <T extends PaymentAmount> T amount(T input) {
        // Built from a string so the amount is exactly 12.50.
        input.setAmount(new BigDecimal("12.50"));
        input.setCurrency("EUR");
        return input;
    }

    /**
     * Every test card has the same number, expiry and CVV, so different outcomes come from the
     * approval setting or the nonce.
     */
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
        // The first request fetches a token from the server; the await ensures the client arrived
        // before the second request, which must reuse it.
        flow.requestClient(clients::add);
        BackendRule.await(() -> clients.size() == 1);
        flow.requestClient(clients::add);

        assertTrue(flow.getToken().startsWith("client_token_"));
        // Both callbacks must receive equal clients.
        assertEquals(clients.get(0), clients.get(1));
        // Two client requests must lead to only one token request on the server.
        assertEquals(1, backend.server.received("payment/bt_token").size());
    }

    @Test
    public void noServerMeansNoClientAndAnInvalidTokenError() throws Exception {
        // Points the server URL at a local address where the test expects the token request to
        // fail.
        ActivityNames.setServerUrl("http://127.0.0.1:9/");
        List<BraintreeClient> clients = new ArrayList<>();
        flow.requestClient(clients::add);
        awaitOutcome();

        // The failure surfaces as an InvalidBtTokenException on the listener, and the client
        // callback is never called.
        assertTrue(errors.get(0) instanceof InvalidBtTokenException);
        assertTrue(clients.isEmpty());
    }

    @Test
    public void threeDSecureVerifiesOnlyAnApprovedCard() throws Exception {
        // With approval on, startRequest turns the card into a nonce delivered to onSuccess.
        BraintreeClient.setApproving(true);
        flow.startRequest(card());
        BackendRule.await(() -> nonces.size() == 1);
        List<Boolean> proceeded = new ArrayList<>();
        ThreeDSecureInput check = amount(new ThreeDSecureInput());
        // The first nonce's string goes into the 3-D Secure input together with the amount and
        // email.
        check.setNonce(nonces.get(0).getString());
        check.setEmail("a@b.c");
        // No await follows: proceeded must hold one entry right after the call, and the listener
        // must get a second nonce that is a CardNonce.
        flow.startPaymentUpdate(check, () -> proceeded.add(true));
        assertEquals(1, proceeded.size());
        assertTrue(nonces.get(1) instanceof CardNonce);

        // An unknown nonce must give the lookup error and leave proceeded at one entry.
        check.setNonce("made-up");
        flow.startPaymentUpdate(check, () -> proceeded.add(true));
        assertEquals("3-D Secure lookup failed", errors.get(0).getMessage());
        assertEquals(1, proceeded.size());
    }

    @Test
    public void deviceDataIsCollectedAtLaunchAndEveryWaiterCompletes() throws Exception {
        // After clearing with collection off, the id reads "collect_data_off"; once collection is
        // enabled but nothing has been collected yet, it reads "time_out".
        BraintreeDeviceData.clearBrainTreeCorrelationId();
        assertEquals("collect_data_off", BraintreeDeviceData.getBrainTreeCorrelationId());
        BraintreeDeviceData.setEnableCollectDeviceData(true);
        assertEquals("time_out", BraintreeDeviceData.getBrainTreeCorrelationId());

        List<String> done = new ArrayList<>();
        BraintreeDeviceData.requestDeviceDataAtLaunch(Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get());
        // Two waiters are registered after the launch request, and both must be called.
        BraintreeDeviceData.waitDeviceData(() -> done.add("first"));
        BraintreeDeviceData.waitDeviceData(() -> done.add("second"));
        BackendRule.await(() -> {
            // Each poll advances the main looper by one second of fake time so delayed posts run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            return done.size() == 2;
        });
        assertTrue(BraintreeDeviceData.getBrainTreeCorrelationId().contains("correlation_id"));
        // Collection is switched off again so later reads start from the off state.
        BraintreeDeviceData.setEnableCollectDeviceData(false);
    }
}
