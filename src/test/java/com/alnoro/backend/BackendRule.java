package com.alnoro.backend;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

import org.junit.rules.ExternalResource;

import java.util.function.BooleanSupplier;

/**
 * Starts the backend stand-in for a test and points the app at it.
 */
public class BackendRule extends ExternalResource {

    public BackendStandIn server;

    @Override
    protected void before() throws Throwable {
        server = BackendStandIn.start();
        ActivityNames.setServerUrl(server.url());
    }

    @Override
    protected void after() {
        // no answer of this test's requests reaches the next test's screens
        com.alnoro.wrenda.commonlibrary.retrofit.ApiClient.cancelAll();
        server.stop();
    }

    /** Whether the stand-in received a request on this path whose field has this value. */
    public boolean received(String path, String field, String value) {
        return server.received(path).stream().anyMatch(params -> value.equals(params.get(field)));
    }

    /**
     * Lets the main thread run what requests post to it until the condition holds (10 s at most).
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
