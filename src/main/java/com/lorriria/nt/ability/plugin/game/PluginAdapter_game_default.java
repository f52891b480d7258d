/*
 * Serves the game plugin's four apis under the adapter name "default" by handing each call to the
 * RnCodePush or GameZip singleton. The two update calls pass the caller's callback on, so their
 * answer comes from that singleton, while the two cache calls answer at once on the calling
 * thread.
 */
package com.lorriria.nt.ability.plugin.game;

import android.app.Activity;

import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;

/**
 * The game apis over RnCodePush (bundle) and GameZip (Egret zip).
 */
public class PluginAdapter_game_default extends PluginAdapter<Plugin_game> {

    /**
     * These four names match both the public methods below and the list in Plugin_game.
     */
    public PluginAdapter_game_default() {
        name = "default";
        version = "1.0.0";
        apiList.add("updateBundle");
        apiList.add("updateGameZip");
        apiList.add("clearCache");
        apiList.add("getCacheSize");
    }

    public void updateBundle(Activity activity, Plugin_game.Opt_updateBundle opt, Callback<Plugin_game.Result_updateBundle> callback) {
        // The opt and callback are passed on as they are, with null as the last argument.
        RnCodePush.getInstance().updateBundle(activity, opt, callback, null);
    }

    public void updateGameZip(Activity activity, Plugin_game.Opt_updateGameZip opt, Callback<Plugin_game.Result_updateGameZip> callback) {
        GameZip.getInstance().updateGameZip(activity, opt, callback, null);
    }

    public void clearCache(Activity activity, Plugin_game.Opt_clearCache opt, Callback<Plugin_game.Result_clearCache> callback) {
        GameZip.getInstance().clearCache(activity);
        // The answer is always status 1, sent only after clearCache returns; if clearCache throws,
        // no answer is sent.
        callback.success(new Plugin_game.Result_clearCache(1));
    }

    public void getCacheSize(Activity activity, Plugin_game.Opt_getCacheSize opt, Callback<Plugin_game.Result_getCacheSize> callback) {
        // The size text is computed synchronously before the answer is sent.
        callback.success(new Plugin_game.Result_getCacheSize(GameZip.getInstance().getCacheSize(activity)));
    }
}
