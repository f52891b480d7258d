/*
 * Runs the pay adapters for huawei, vivo, rustore, xiaomi_global, bilibili, chuxin and uc through
 * the Launcher. It checks the codes they report for an unpaid pay, for consume and for other
 * calls, and, where checked, that queryPurchases lists nothing. code returns a reply's top-level
 * code, and owned counts the purchases queryPurchases returns. huawei and chuxin answer through
 * activities they start, so those tests send without waiting and then launch or wait for the
 * started screens. tearDown clears the static vivo login cancel flag.
 */
package com.lorriria.nt.ability.plugin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.huawei.hms.iap.IapCashierActivity;
import com.lorriria.cocos.Launcher;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The other stores' pay jobs through the launcher: each store's stand-in answers unpaid, and
 * consume and the purchase query find nothing owned.
 */
@RunWith(RobolectricTestRunner.class)
public class PayStoresTest {
    private Launcher game;

    @Before
    public void setUp() throws Exception {
        game = Launcher.boot();
    }

    @After
    public void tearDown() {
        VivoUnionSDK.cancelLoginForTests = false;
    }

    /**
     * Only the top-level code is read, so the helper serves both failures and vivo's consume
     * answer of 0.
     */
    private String code(String adapter, String api, String data) {
        return game.call("pay", adapter, api, data).get("code").getAsString();
    }

    private int owned(String adapter, String data) {
        // Counts the entries in the query reply's nested data array.
        return game.call("pay", adapter, "queryPurchases", data).getAsJsonObject("data").getAsJsonArray("data").size();
    }

    @Test
    public void huaweiPayEndsThroughTheCashiersActivityResult() {
        // send is used instead of call because the reply comes only after the cashier activity is
        // launched.
        int id = game.send("pay", "huawei", "pay", "{\"productId\":\"gems_100\",\"orderNo\":\"order-1\"}");
        // Waits until the adapter has started an activity on the application.
        Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull("the cashier answers first", game.reply(id));
        // launchStarted must build an IapCashierActivity; launching it leads to the cancelled pay
        // answer.
        assertEquals(IapCashierActivity.class, game.launchStarted().getClass());
        Launcher.waitFor(() -> game.reply(id) != null);
        assertEquals("order_state_cancel", game.reply(id).get("code").getAsString());

        // A pay without productId fails as a parameter error.
        assertEquals("order_state_param_error", code("huawei", "pay", "{\"orderNo\":\"order-2\"}"));
        assertEquals("order_product_not_owned", code("huawei", "consume", "{\"purchaseToken\":\"t1\"}"));
        assertEquals(0, owned("huawei", "{}"));
    }

    @Test
    public void vivoSignsInAndPaysUnpaid() {
        JsonObject user = game.call("pay", "vivo", "login", "{}").getAsJsonObject("data").getAsJsonObject("data");
        // The vivo open ID from login has 32 characters and is passed back to the purchase query.
        assertEquals(32, user.get("vivoOpenId").getAsString().length());
        assertEquals("payment_result_code_cancel", code("vivo", "pay", "{\"productName\":\"gems\",\"amount\":100,\"orderNo\":\"o1\"}"));
        assertEquals("0", code("vivo", "consume", "{\"purchaseToken\":\"o1\"}"));
        assertEquals(0, owned("vivo", "{\"vivoOpenId\":\"" + user.get("vivoOpenId").getAsString() + "\"}"));

        VivoUnionSDK.cancelLoginForTests = true;
        assertEquals("on_vivo_account_login_cancel", code("vivo", "login", "{}"));
    }

    @Test
    public void ruStoreNeedsInitThenPaysUnpaid() {
        // A pay before init fails as invoke_error; the init that follows is what lets the next pay
        // reach the store's answer.
        assertEquals("invoke_error", code("rustore", "pay", "{\"productId\":\"gems\"}"));
        code("rustore", "init", "{\"consoleApplicationId\":\"123\",\"deeplinkScheme\":\"hjxp\"}");

        JsonObject reply = game.call("pay", "rustore", "pay", "{\"productId\":\"gems\",\"orderInfo\":\"o1\"}");
        assertEquals("pay_cancel", reply.get("code").getAsString());
        // The cancelled rustore pay returns the orderInfo as purchaseId.
        assertEquals("o1", reply.getAsJsonObject("data").get("purchaseId").getAsString());
        assertEquals("consume_err", code("rustore", "consume", "{\"purchaseToken\":\"t1\"}"));
        assertEquals("delete_err", code("rustore", "delete", "{\"purchaseToken\":\"t1\"}"));
        assertEquals(0, owned("rustore", "{}"));
    }

    @Test
    public void xiaomiGlobalPaysUnpaid() {
        assertEquals("pay_canceled", code("xiaomi_global", "pay", "{\"productId\":\"gems\",\"cpOrderId\":\"o1\"}"));
        assertEquals("consume_error", code("xiaomi_global", "consume", "{\"purchaseToken\":\"t1\"}"));
        assertEquals(0, owned("xiaomi_global", "{}"));
    }

    @Test
    public void bilibiliChuxinAndUcPayUnpaid() {
        JsonObject bilibili = game.call("pay", "bilibili", "pay", "{\"userId\":\"12\",\"amount\":6,\"productPrice\":60,\"orderNo\":\"o1\"}");
        assertEquals("user cancelled", bilibili.get("msg").getAsString());
        // A non-numeric userId fails the bilibili pay, with the parse exception's text as msg.
        assertEquals("Exception: For input string: \"abc\"", game.call("pay", "bilibili", "pay", "{\"userId\":\"abc\"}").get("msg").getAsString());

        // the GD platform answers through its own screens
        int chuxin = game.send("pay", "chuxin", "pay", "{\"productId\":\"gems\"}");
        // Each poll launches a started screen if there is one; the wait ends once none is left and
        // the chuxin pay has answered.
        Launcher.waitFor(() -> game.launchStarted() == null && game.reply(chuxin) != null);
        assertEquals("支付失败", game.reply(chuxin).get("code").getAsString());
        assertEquals("支付取消", code("uc", "pay", "{\"cpOrderId\":\"o1\",\"amount\":6,\"gameId\":1}"));
    }
}
