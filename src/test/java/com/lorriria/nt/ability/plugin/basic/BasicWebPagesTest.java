/*
 * Exercises basic's web page APIs end to end on a booted Launcher, with the page served by the
 * launcher's own HTTP server. Each test sends openWebview or showConversation, then finds the
 * resulting activity or dialog. From there it drives the WebView by hand: finishing the page load,
 * invoking annotated JS interface methods, or pressing back. Outcomes are read from the launcher's
 * reply to the request id and from the webviewHandleData and webviewClosed events it received.
 * These are polled with Launcher.waitFor because they can arrive after the call returns.
 */
package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.lorriria.cocos.Launcher;
import com.lorriria.modolibrary.R;
import com.lorriria.nt.ability.plugin.activity.NewPluginWebView;
import com.lorriria.nt.ability.plugin.activity.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLDecoder;

/** basic's web pages (openWebview, closeWebview, showConversation), called from the game on the launcher. */
@RunWith(RobolectricTestRunner.class)
public class BasicWebPagesTest {
    /**
     * Booted anew before each test; page is page.html on its server.
     */
    private Launcher game;
    private String page;

    @Before
    public void setUp() throws Exception {
        game = Launcher.boot();
        page = game.server.baseUrl() + "/files/page.html";
    }

    /** Calls a method of the page's JS object, as the WebView does for the page's script (annotated ones only). */
    private static void js(WebView webView, String object, String method, Object... args) throws Exception {
        // Fetches the object the WebView registered under that name. Only methods carrying
        // @JavascriptInterface are invoked, since those are all a page script could reach.
        Object bridge = shadowOf(webView).getJavascriptInterface(object);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
        // Idling the main looper runs any work the interface method posted, so its effects are
        // visible once js returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the game got the event with data[key] == value. */
    private boolean gotEvent(String event, String key, String value) {
        // Polls the received events until one has data[key] equal to value. getAsString requires
        // the key to be present with a primitive value.
        return Launcher.waitFor(() -> game.events(event).stream()
                .anyMatch(e -> value.equals(e.getAsJsonObject("data").get(key).getAsString())));
    }

    @Test
    public void fullScreenPageAnswersWhenItCloses() throws Exception {
        // send returns the request id, which later fetches the reply once it arrives.
        int id = game.send("basic", "default", "openWebview", "{\"id\":\"p1\",\"url\":\"" + page + "\"}");
        Activity screen = game.launchStarted();
        WebView webView = screen.findViewById(R.id.conversation_web);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // onPageFinished is called by hand, and that is what lifts the network-image block checked
        // next.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, page);
        assertFalse("images still blocked after the page loaded", webView.getSettings().getBlockNetworkImage());
        js(webView, "androidJs", "handleData", "score=3");
        assertTrue(gotEvent("webviewHandleData", "data", "score=3"));
        // The reply is held while the page is open: data from the page becomes an event, not the
        // answer.
        assertNull(game.reply(id));

        // Pressing back closes the page, which yields the reply with status 1 and a webviewClosed
        // event for p1.
        screen.onBackPressed();
        assertTrue(Launcher.waitFor(() -> game.reply(id) != null));
        assertEquals(1, game.reply(id).getAsJsonObject("data").get("status").getAsInt());
        assertTrue(gotEvent("webviewClosed", "id", "p1"));
    }

    @Test
    public void leavingBeforeTheStayTimeShowsTheTipAndAnswersMinusOne() {
        // With mode 1 and time 5, backing out at once comes before the five seconds. The reply is
        // then status -1 and the tip text is shown as a toast.
        int id = game.send("basic", "default", "openWebview",
                "{\"id\":\"p2\",\"url\":\"" + page + "\",\"mode\":1,\"time\":5,\"tip\":\"Stay 5 s\"}");
        game.launchStarted().onBackPressed();
        assertTrue(Launcher.waitFor(() -> game.reply(id) != null));
        assertEquals(-1, game.reply(id).getAsJsonObject("data").get("status").getAsInt());
        assertEquals("Stay 5 s", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialogPageSendsDataAndClosesByItselfOrById() throws Exception {
        // dlg asks for a dialog instead of a screen (0.8 of the width, 0.5 of the height, aligned
        // to the bottom, cancelable) and also closes the JSON object.
        String dlg = ",\"dlg\":{\"width\":0.8,\"height\":0.5,\"align\":\"bottom\",\"cancelable\":true}}";
        game.send("basic", "default", "openWebview", "{\"id\":\"d1\",\"url\":\"" + page + "\"" + dlg);
        // Open dialogs are kept in the static mWebViewDialog list, so waiting until it is
        // non-empty means the dialog is up.
        Launcher.waitFor(() -> NewPluginWebView.mWebViewDialog != null && !NewPluginWebView.mWebViewDialog.isEmpty());
        WebView webView = NewPluginWebView.mWebViewDialog.get(0).findViewById(R.id.webView);
        // Data sent through customerJs arrives as the same webviewHandleData event as data sent
        // through androidJs.
        js(webView, "customerJs", "handleData", "{\"ok\":1}");
        assertTrue(gotEvent("webviewHandleData", "data", "{\"ok\":1}"));
        // close from the page removes the dialog from the list and reports webviewClosed for d1.
        js(webView, "androidJs", "close");
        assertTrue(NewPluginWebView.mWebViewDialog.isEmpty());
        assertTrue(gotEvent("webviewClosed", "id", "d1"));

        game.send("basic", "default", "openWebview", "{\"id\":\"d2\",\"url\":\"" + page + "\"" + dlg);
        // closeWebview by id closes d2 from the game side and replies with status 1.
        JsonObject closed = game.call("basic", "default", "closeWebview", "{\"id\":\"d2\"}");
        assertEquals(1, closed.getAsJsonObject("data").get("status").getAsInt());
        assertTrue(NewPluginWebView.mWebViewDialog.isEmpty());
        assertTrue(gotEvent("webviewClosed", "id", "d2"));
    }

    @Test
    public void showConversationOpensThePageWithTheParams() throws Exception {
        JsonObject reply = game.call("basic", "default", "showConversation",
                "{\"customerUrl\":\"" + page + "\",\"param\":{\"uid\":\"u1\"}}");
        assertEquals(1, reply.getAsJsonObject("data").get("status").getAsInt());
        Activity screen = game.launchStarted();
        assertTrue(screen instanceof WebviewActivity);
        // WebviewActivity's WebView is the first child of the content view, found by position
        // rather than by a resource id.
        WebView webView = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(webView).getLastLoadedUrl();
        // The param object is appended URL-encoded as the data query parameter. Decoding gives
        // page?data={"uid":"u1"}.
        assertEquals(page + "?data={\"uid\":\"u1\"}", URLDecoder.decode(url, "UTF-8"));
    }
}
