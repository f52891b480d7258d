/*
 * Drives the google pay adapter through the Launcher with pay, queryPurchases and consume. setUp
 * installs a package named com.android.vending before booting. BillingClient.paidForTests selects
 * whether a purchase flow ends paid, and tearDown clears that static flag so it does not carry
 * into the next test. A paid purchase's token is listed by queryPurchases until consume removes
 * it.
 */
package com.lorriria.nt.ability.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.android.billingclient.api.BillingClient;
import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Google Play pay jobs through the launcher: the stand-in store ends a purchase flow cancelled
 * unless the test sets it to pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayGoogleTest {
    private Launcher game;

    @Before
    public void setUp() throws Exception {
        // The store package is installed before the boot so it is already present while the
        // launcher starts.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        game = Launcher.boot();
    }

    @After
    public void tearDown() {
        BillingClient.paidForTests = false;
    }

    /**
     * Every call goes to the pay plugin's google adapter and returns the whole reply.
     */
    private JsonObject call(String api, String data) {
        return game.call("pay", "google", api, data);
    }

    @Test
    public void payEndsUnpaidWhenTheUserCancels() {
        JsonObject reply = call("pay", "{\"productId\":\"gems_100\",\"orderNo\":\"order-1\",\"timestamp\":\"1700000000\"}");

        // A cancelled pay is a failed call with a top-level code, yet it still carries data with
        // an error code.
        assertEquals("user_canceled", reply.get("code").getAsString());
        assertEquals(1, reply.getAsJsonObject("data").get("_error_code").getAsInt());
        // Consuming a token the store never issued fails with item_not_owned.
        assertEquals("item_not_owned", call("consume", "{\"purchaseToken\":\"no-such-token\"}").get("code").getAsString());
    }

    @Test
    public void aPaidPurchaseIsListedUntilConsumed() {
        BillingClient.paidForTests = true;
        JsonObject purchase = call("pay", "{\"productId\":\"gems_100\",\"orderNo\":\"order-2\",\"timestamp\":\"1700000000\"}")
                .getAsJsonObject("data").getAsJsonObject("data");
        String token = purchase.get("purchaseToken").getAsString();

        assertEquals(token, call("queryPurchases", "{}").getAsJsonObject("data").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("purchaseToken").getAsString());
        // After consume, the next query returns an empty list.
        assertEquals(1, call("consume", "{\"purchaseToken\":\"" + token + "\"}").getAsJsonObject("data").get("status").getAsInt());
        assertEquals(0, call("queryPurchases", "{}").getAsJsonObject("data").getAsJsonArray("data").size());
    }

    @Test
    public void anUpgradeKeepsItsOrderNumber() {
        BillingClient.paidForTests = true;
        // The first subscription is bought so that the second pay is an upgrade from it.
        call("pay", "{\"productId\":\"vip_monthly\",\"productType\":\"subs\",\"orderNo\":\"order-3\",\"timestamp\":\"1\"}");
        JsonObject upgraded = call("pay", "{\"productId\":\"vip_quarterly\",\"productType\":\"subs\",\"orderNo\":\"order-4\",\"timestamp\":\"2\"}")
                .getAsJsonObject("data").getAsJsonObject("data");

        // The upgraded purchase's account identifiers carry the second pay's orderNo and
        // timestamp, not the first one's.
        assertEquals("order-4", upgraded.getAsJsonObject("accountIdentifiers").get("obfuscatedAccountId").getAsString());
        assertEquals("2", upgraded.getAsJsonObject("accountIdentifiers").get("obfuscatedProfileId").getAsString());
        JsonObject owned = call("queryPurchases", "{\"productType\":\"subs\"}").getAsJsonObject("data");
        // Only one subscription stays owned after the upgrade.
        assertEquals(1, owned.getAsJsonArray("data").size());
        // The upgraded purchase is consumed with productType subs, matching how it was bought.
        call("consume", "{\"purchaseToken\":\"" + upgraded.get("purchaseToken").getAsString() + "\",\"productType\":\"subs\"}");
    }
}
