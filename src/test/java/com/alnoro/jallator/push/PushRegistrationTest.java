package com.alnoro.jallator.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theTokenIsStoredOnceTheServerAcceptsIt() throws Exception {
        assertTrue(PushRegistration.register(RuntimeEnvironment.getApplication(), "tok-123", "com.zalrolix.fpnl", false));
        BackendRule.await(() -> "tok-123".equals(PushRegistration.getRegisterID()));

        assertEquals("tok-123", backend.server.pushToken("com.zalrolix.fpnl"));
        assertEquals("GCM", backend.server.received("push/register").get(0).get("type"));
        assertEquals("1", backend.server.received("push/register").get(0).get("first_launch"));
    }

    @Test
    public void aRefusedTokenKeepsTheOneStoredBefore() throws Exception {
        PushRegistration.setRegisterID("old");
        PushRegistration.register(RuntimeEnvironment.getApplication(), "", "com.zalrolix.fpnl", true);
        BackendRule.await(() -> backend.server.received("push/register").size() == 1);
        Thread.sleep(100);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("old", PushRegistration.getRegisterID());
    }
}
