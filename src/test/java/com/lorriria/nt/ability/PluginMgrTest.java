/*
 * Calls PluginMgr.run directly on plugins registered by the test application and reads the Msg
 * given to the callback. The tests check the error codes for unknown plugins, adapters and apis
 * and for disabled adapters, and how data, whether a JsonObject or a JSON string, becomes the
 * api's options.
 */
package com.lorriria.nt.ability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.lorriria.core.Callback;
import com.lorriria.core.Msg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PluginMgr.run on the plugins that the started application registered. */
@RunWith(RobolectricTestRunner.class)
public class PluginMgrTest {

    /**
     * The array carries the callback's message out of the anonymous class; the "unanswered"
     * placeholder stays if the callback does not run before run returns, while a null entry means
     * the call answered with no error Msg.
     */
    private static Msg[] run(String plugin, String adapter, String api, Object data) {
        Msg[] out = {new Msg("unanswered")};
        PluginMgr.getInstance().run(null, plugin, adapter, api, data, new Callback<Object>() {
            @Override
            protected void onHandler(Msg msg, Object result) {
                out[0] = msg;
            }
        });
        return out;
    }

    @Test
    public void unknownOrDisabledTargetsFail() {
        assertEquals("plugin_not_found", run("nope", "default", "getItem", null)[0].code);
        assertEquals("adapter_not_found", run("storage", "nope", "getItem", null)[0].code);
        assertEquals("api_not_found", run("storage", "default", "removeItem", null)[0].code);
        // a plugin with no adapter at all
        assertEquals("adapter_not_found", run("network", "default", "getInfo", null)[0].code);
        // registered, but its SDK class is absent
        assertEquals("adapter_disabled", run("pay", "oppo", "pay", null)[0].code);
    }

    @Test
    public void dataIsTurnedIntoTheApiOpt() {
        JsonObject set = new JsonObject();
        set.addProperty("key", "k");
        set.addProperty("value", "v");
        // A JsonObject and the same JSON as text are both accepted as data, while malformed text
        // fails with opt_error.
        assertNull(run("storage", "default", "setItem", set)[0]);
        assertNull(run("storage", "default", "setItem", "{\"key\":\"k\",\"value\":\"v\"}")[0]);
        assertEquals("opt_error", run("storage", "default", "setItem", "{not json")[0].code);
    }
}
