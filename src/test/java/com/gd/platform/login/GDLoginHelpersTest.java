/*
 * Runs each of the six GD sign-in helpers twice under Robolectric: once letting the sign-in go
 * through, and once after a static cancel flag makes the user back out. Each time it checks that
 * exactly one success or failure answer reaches a shared listener. Where a helper starts a screen
 * for a result, that screen is built from the started intent and its result is handed to the
 * helper's onActivityResult.
 */
package com.gd.platform.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.gd.platform.activity.GdAppleWebActivity;
import com.gdsdk.GDTwitterSDK;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The GD sign-in helpers, with their sign-in screens played as Android would. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GDLoginHelpersTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    /**
     * One listener object serves every helper, and all its callbacks append to answers, so one
     * list shows how many times and how each helper answered.
     */
    private final Answers listener = new Answers();

    @After
    public void tearDown() {
        // The cancel runnables set these static flags. Left on, they would carry into any later
        // test in the same process.
        LoginManager.cancelLoginForTests = false;
        GoogleSignIn.cancelSignInForTests = false;
        LineLoginApi.cancelLoginForTests = false;
        GDTwitterSDK.cancelLoginForTests = false;
        GdAppleWebActivity.cancelLoginForTests = false;
        GdWhatsappLoginActivity.cancelLoginForTests = false;
    }

    private class Answers implements GDFacebookLogin.LoginFacebookLitener, GDGoogleAuthLogin.GoogleAuthLoginListener,
            GDLineLogin.LineLoginListener, GDTwitterLogin.GDTwitterLoginListener, GDAppleLogin.AppleLoginListener,
            GDWhatsAppLogin.WhatsAppLoginListener {
        public void onSuccess(String userId) {
            answers.add("ok:" + userId);
        }

        public void onFail(String msg) {
            answers.add("fail:" + msg);
        }

        /**
         * The provider-specific callbacks funnel into onSuccess and onFail, so every answer has
         * the "ok:" or "fail:" form that check reads.
         */
        public void onFacebook(String id) {
            onSuccess(id);
        }

        public void onFacebookFail(String msg) {
            onFail(msg);
        }

        public void onWhatsApp(String userId) {
            onSuccess(userId);
        }

        public void onWhatsAppFail(String msg) {
            onFail(msg);
        }
    }

    private interface ResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** Signs in, then signs in again with the user backing out: each answers the listener once. */
    private void check(Runnable login, ResultHandler host, Runnable cancel) throws Exception {
        // Round one expects a success. cancel.run() at the end of that round sets the helper's
        // flag, so round two expects a failure.
        for (String expected : new String[]{"ok:", "fail:"}) {
            login.run();
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            // A null host, as for Facebook, plays no screen, and the answer is expected from work
            // the looper runs.
            if (host != null) {
                // The class named in the started intent is built and set up with that intent, as
                // Android would start it. Its result code and result intent are then read back and
                // handed to the helper.
                Activity screen = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), started.intent).setup().get();
                host.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            }
            // Idling the main looper runs posted callbacks before the answers are counted.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, answers.size());
            // The answer must be longer than its prefix plus 4 characters. For "ok:" (3
            // characters) the length must exceed 7, so "ok:12345" passes and "ok:1234" fails. The
            // answer itself is the message shown on failure.
            assertTrue(answers.get(0), answers.get(0).startsWith(expected) && answers.get(0).length() > expected.length() + 4);
            answers.clear();
            cancel.run();
        }
    }

    @Test
    public void eachHelperAnswersOnceForTheUserAndOnceForBackingOut() throws Exception {
        GDFacebookLogin facebook = new GDFacebookLogin(activity);
        check(() -> facebook.loginFacebbok(listener), null, () -> LoginManager.cancelLoginForTests = true);
        GDGoogleAuthLogin google = new GDGoogleAuthLogin(activity);
        check(() -> google.login(listener), google::onActivityResult, () -> GoogleSignIn.cancelSignInForTests = true);
        GDLineLogin line = new GDLineLogin(activity);
        check(() -> line.lineLogin(listener), line::onActivityResult, () -> LineLoginApi.cancelLoginForTests = true);
        // The Twitter helper is fetched as a shared instance, not built per test like the others.
        GDTwitterLogin twitter = GDTwitterLogin.getInstance();
        check(() -> twitter.login(activity, listener), twitter::onActivityResult, () -> GDTwitterSDK.cancelLoginForTests = true);
        GDAppleLogin apple = new GDAppleLogin(activity);
        check(() -> apple.appleLogin(listener), apple::onActivityResult, () -> GdAppleWebActivity.cancelLoginForTests = true);
        GDWhatsAppLogin whatsApp = new GDWhatsAppLogin();
        check(() -> whatsApp.whatsAppLogin(activity, "+85291234567", listener), whatsApp::onActivityResult,
                () -> GdWhatsappLoginActivity.cancelLoginForTests = true);
    }
}
