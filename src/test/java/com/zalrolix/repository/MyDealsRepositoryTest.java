/*
 * Checks MyDealsRepository and the account state around it against BackendRule's server. Fetching
 * the deals list sends the A/B types and fills UpsellManager with upsells and a promo code. It
 * also stores drawer and after-cart info, and clearMyDealsBCInfo removes the after-cart part. A
 * sign-in through MyDealsUpsellHelper sets up AccountRepository and triggers one deals fetch, and
 * logoutByUser clears the account and the session key. reset clears upsells and logs out after
 * every test.
 */
package com.zalrolix.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDealsRepositoryTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void reset() {
        UpsellManager.getInstance().clearUpsells();
        AccountRepository.getInstance().logout();
        com.zalrolix.fplib.Account.setHasLogin(false);
    }

    @Test
    public void theDealsOfTheAppsVariantsAreFetchedCachedPerSectionAndListed() throws Exception {
        List<String> results = new ArrayList<>();
        // Outcomes are recorded as strings, so a failure shows its message in the assertion below.
        MyDealsRepository.getInstance().getMyDealsListFromService(new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                results.add("success");
            }

            @Override
            public void onFailure(String msg) {
                results.add("failure " + msg);
            }
        });
        // Waits for either callback before checking anything.
        BackendRule.await(() -> !results.isEmpty());
        assertEquals("success", results.get(0));

        // ab_types is sent as a JSON string that maps each experiment to a variant name.
        JSONObject sent = new JSONObject(backend.server.received("mydeals/list").get(0).get("ab_types"));
        assertEquals("MugPriceA", sent.getString("mug_price"));
        // The big mug is offered to variant B only.
        assertEquals(8, UpsellManager.getInstance().getUpsellList().size());
        // The first upsell's title and the promo code both come from the deals response.
        assertEquals("Photo Mug", UpsellManager.getInstance().getUpsellList().get(0).getItemTitle());
        assertEquals("DEALS10", UpsellManager.getInstance().getPromoCode());

        // Drawer info is stored with the fetch; its first item's pcu_name identifies the product.
        assertEquals("mug_11oz", MyDealsRepository.getInstance().loadMyDealsFromDrawerInfo().getJSONArray("items").getJSONObject(0).getString("pcu_name"));
        // The after-cart flag follows the stored BC info: true while it is kept, false once it is
        // cleared.
        assertTrue(MyDealsRepository.getInstance().isAfterCartMyDeals());
        MyDealsRepository.getInstance().clearMyDealsBCInfo();
        assertNull(MyDealsRepository.getInstance().loadMyDealsBCInfo());
        assertFalse(MyDealsRepository.getInstance().isAfterCartMyDeals());
    }

    @Test
    public void signingInKeepsTheSessionAndFetchesTheDealsAndSigningOutForgetsIt() throws Exception {
        // the host app hands the sign-in to MyDeals through its facade
        com.zalrolix.MyDealsUpsellHelper.getInstance().setLoginInfo("session-1", "hash-1", "Ann", "Lee", null);
        // The same singleton that the helper updated.
        AccountRepository account = AccountRepository.getInstance();
        assertTrue(account.hasLogin());
        assertTrue(account.isReady());
        // The second argument to setLoginInfo is the auto-login hash and the fourth is the last
        // name.
        assertEquals("hash-1", account.getAutoLoginHash());
        assertEquals("Lee", account.getAccountLastName());
        // Signing in alone triggers the deals fetch, which must reach the server exactly once.
        BackendRule.await(() -> !UpsellManager.getInstance().getUpsellList().isEmpty());
        assertEquals(1, backend.server.received("mydeals/list").size());

        // Logging out through UserSession must also clear AccountRepository's login, ready state
        // and hash.
        com.alnoro.jallator.info.UserSession.logoutByUser();
        assertFalse(account.hasLogin());
        assertFalse(account.isReady());
        assertNull(account.getAutoLoginHash());
        // later requests carry no session key
        assertNull(com.alnoro.wrenda.commonlibrary.data.ActivityNames.getSessionKey());
    }
}
