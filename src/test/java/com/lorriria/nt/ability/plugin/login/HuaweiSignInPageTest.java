package com.lorriria.nt.ability.plugin.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.account.service.SignInPageActivity;
import com.lorriria.cocos.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Huawei login through the launcher when silent sign-in finds no account: the sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class HuaweiSignInPageTest {

    @After
    public void tearDown() {
        AccountAuthService.cancelSilentSignInForTests = false;
    }

    @Test
    public void aSuccessfulSignInPageAnswersThePlayer() throws Exception {
        Launcher game = Launcher.boot();
        AccountAuthService.cancelSilentSignInForTests = true;
        int id = game.send("login", "huawei", "login", "{}");
        Launcher.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertNull("the page answers first", game.reply(id));

        assertEquals(SignInPageActivity.class, game.launchStarted().getClass());
        Launcher.waitFor(() -> game.reply(id) != null);
        JsonObject player = game.reply(id).getAsJsonObject("data").getAsJsonObject("data");
        assertEquals(32, player.get("playerId").getAsString().length());
        assertEquals(1, player.get("isAuth").getAsInt());
    }
}
