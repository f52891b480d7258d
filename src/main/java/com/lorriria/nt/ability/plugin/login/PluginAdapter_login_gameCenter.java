/*
 * Signs the player into Play Games Services and returns a login result built from a server auth
 * code and the current player. login initialises the SDK once per adapter and signs in, then hands
 * off to requestServerSideAccessWithRetry. On success that stage passes the auth code to
 * getCurrentPlayerWithRetry. Each stage retries itself up to MAX_RETRY_COUNT attempts and reports
 * a final failure through gameLoginFail. parsePlayerEntity turns the player's toString text into
 * the JSONObject carried in the result.
 */
package com.lorriria.nt.ability.plugin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.lorriria.core.Callback;
import com.lorriria.modolibrary.R;
import com.lorriria.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginAdapter_login_gameCenter extends PluginAdapter_login_base {

    public static String TAG = "PluginAdapter_login_google";

    /**
     * Total attempts per stage, counting the first try: retryCount takes 0, 1 and 2, so a stage
     * gives up after its third failure.
     */
    private static final int MAX_RETRY_COUNT = 3; // 最大重试次数
    /**
     * Replaced on every login and read by the server-access retries, so a second login swaps the
     * client under retries that are still pending.
     */
    private GamesSignInClient gamesSignInClient;

    /**
     * Guards PlayGamesSdk.initialize so it runs once per adapter instance, always with the
     * application context.
     */
    private Boolean googleGameInit = false;

    public PluginAdapter_login_gameCenter() {
        super();
        super.classPath2CheckEnabled = "com.google.android.gms.games.GamesSignInClient";
        super.name = "gamecenter";
        super.version = "1.0.0";
        super.apiList.add("login");
    }

    @Override
    protected void setDefaultMsg(Context context) {
        super.setDefaultMsg(context);
        // Keys are origin codes and values are message names; in this file only 10003 is used,
        // through gameLoginFail.
        mDefaultMsg.put(10001, "google_not_install"); // 谷歌未安装
        mDefaultMsg.put(10002, "google_login_error");// 谷歌登录失败
        mDefaultMsg.put(10003, "google_game_login_error"); // 谷歌游戏登录失败
    }

    public void login(Activity activity, Plugin_login.Opt_login option, Callback<Plugin_login.Result_login> callback) {
        Log.i(TAG, "谷歌PGS登录");

        if (!googleGameInit) {
            PlayGamesSdk.initialize(activity.getApplicationContext());
            googleGameInit = true;
        }
        // A new client bound to the given activity; the server-access stage and its retries call
        // through this field.
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // The server-access request starts once the sign-in attempt completes and carries its own
        // retries.
        gamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
            // 获取 serverAuthCode，Server auth code
            requestServerSideAccessWithRetry(activity, callback, 0);
        });
    }

    private void requestServerSideAccessWithRetry(Activity activity, Callback<Plugin_login.Result_login> callback, int retryCount) {
        Log.i(TAG, "requestServerSideAccess 尝试第 " + (retryCount + 1) + " 次");
        // The server client id from resources, which is also returned as clientId in the result;
        // the false argument asks for no refresh token.
        String appId = activity.getResources().getString(R.string.google_server_id);
        gamesSignInClient.requestServerSideAccess(appId, false)
        .addOnCompleteListener(task -> {
            // Only a successful task moves on. Failures go to the failure listener below and
            // cancellation goes to the cancel listener.
            if (task.isSuccessful()) {
                Log.i(TAG, "requestServerSideAccess 成功");
                String serverAuthCode = task.getResult();
                getCurrentPlayerWithRetry(activity, callback, serverAuthCode, 0);
            }
        }).addOnFailureListener(e -> {
            String errorMsg = e.getMessage();
            Log.e(TAG, "requestServerSideAccess onFailure: " + errorMsg);
            // Retries at once with no delay; once retryCount reaches 2, the third failure ends the
            // login.
            if (retryCount < MAX_RETRY_COUNT - 1) {
                Log.i(TAG, "requestServerSideAccess onFailure 准备重试，当前重试次数: " + (retryCount + 1));
                requestServerSideAccessWithRetry(activity, callback, retryCount + 1);
            } else {
                Log.e(TAG, "requestServerSideAccess onFailure 重试次数已达上限，登录失败");
                // The message carries the attempt count, for example "requestServerSideAccess
                // failed after 3 attempts: " followed by the exception text.
                gameLoginFail(callback, "requestServerSideAccess failed after " + MAX_RETRY_COUNT + " attempts: " + errorMsg);
            }
        }).addOnCanceledListener(() -> {
            // Cancellation ends the login at once, with no retry.
            Log.e(TAG, "requestServerSideAccess onCanceled");
            gameLoginFail(callback, "requestServerSideAccess canceled");
        });
    }

    private void getCurrentPlayerWithRetry(Activity activity, Callback<Plugin_login.Result_login> callback, String serverAuthCode, int retryCount) {
        Log.i(TAG, "getCurrentPlayer 尝试第 " + (retryCount + 1) + " 次");
        PlayersClient playersClient = PlayGames.getPlayersClient(activity);
        playersClient.getCurrentPlayer()
            .addOnCompleteListener(task -> {
                // A successful task that holds a null player takes the retry path, the same as a
                // failed task.
                if (task.isSuccessful() && task.getResult() != null) {
                    Log.i(TAG, "getCurrentPlayer 成功");
                    String playerId = task.getResult().getPlayerId();
                    String bundleId = activity.getPackageName();
                    // The accessToken slot carries the device id, not a token from the sign-in.
                    String accessToken = DeviceUtil.getDeviceId(activity);
                    String clientId = activity.getResources().getString(R.string.google_server_id);
                    Player player = task.getResult();
                    Log.d(TAG, "result = " + player.toString());
                    if (callback != null) {
                        // The player JSON is parsed from the player's toString text, so its keys
                        // are whatever that text prints and every value is a string or JSON null.
                        JSONObject playerInfo = parsePlayerEntity(player.toString());
                        Plugin_login.Result_login result = new Plugin_login.Result_login(
                                playerId, serverAuthCode, bundleId, accessToken, clientId, true, playerInfo.toString());
                        callback.success(result);
                    }
                } else {
                    // With no exception attached, the message falls back to a fixed text.
                    String errorMsg = task.getException() != null ? task.getException().getMessage() : "getCurrentPlayer fail";
                    Log.e(TAG, "getCurrentPlayer 失败: " + errorMsg);
                    if (retryCount < MAX_RETRY_COUNT - 1) {
                        Log.i(TAG, "getCurrentPlayer 准备重试，当前重试次数: " + (retryCount + 1));
                        getCurrentPlayerWithRetry(activity, callback, serverAuthCode, retryCount + 1);
                    } else {
                        Log.e(TAG, "getCurrentPlayer 重试次数已达上限，登录失败");
                        gameLoginFail(callback, "getCurrentPlayer failed after " + MAX_RETRY_COUNT + " attempts: " + errorMsg);
                    }
                }
            });
    }

    /**
     * Without a callback the failure is dropped; every failure in this file uses origin code
     * 10003.
     */
    private void gameLoginFail(Callback<Plugin_login.Result_login> callback, String errorMsg) {
        if (callback != null) {
            Msg_login msgLogin = new Msg_login(super.getSubMsgCodeByOriginCode(10003), errorMsg);
            callback.fail(msgLogin);
        }
    }

    /**
     * Nothing in this adapter starts an activity for a result, so the hook is empty.
     */
    @Override
    protected void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /**
     * 将PlayerEntityImpl的字符串转换为JSONObject
     */
    public static JSONObject parsePlayerEntity(String playerStr) {
        // Keeps the text between the first '{' and the last '}': "Entity{a=1, b={c=2}}" yields the
        // body "a=1, b={c=2}".
        int start = playerStr.indexOf('{');
        int end = playerStr.lastIndexOf('}');
        if (start < 0 || end < 0 || end <= start) {
            throw new IllegalArgumentException("Not a valid Entity string: " + playerStr);
        }
        String body = playerStr.substring(start + 1, end);

        List<String> entries = new ArrayList<>();
        StringBuilder stringBuilder = new StringBuilder();
        // Tracks nested brace depth so commas inside a nested {...} stay in the current entry;
        // "a=1, b={c=2, d=3}" splits into "a=1" and "b={c=2, d=3}".
        int braceLevel = 0;
        for (int i = 0; i < body.length(); i++) {
            char currentChar = body.charAt(i);
            if (currentChar == '{') {
                braceLevel++;
                stringBuilder.append(currentChar);
            } else if (currentChar == '}') {
                braceLevel--;
                stringBuilder.append(currentChar);
            } else if (currentChar == ',' && braceLevel == 0) {
                entries.add(stringBuilder.toString().trim());
                stringBuilder.setLength(0);
            } else {
                stringBuilder.append(currentChar);
            }
        }
        // Adds the last entry, which has no trailing comma; an empty body yields no entries and an
        // empty object.
        if (stringBuilder.length() > 0) {
            entries.add(stringBuilder.toString().trim());
        }

        JSONObject jsonObject = new JSONObject();
        try {
            for (String entry : entries) {
                // Splits on the first '=' only, so "b={c=2}" gives key "b" and value "{c=2}"; an
                // entry with no '=' maps to JSON null.
                String[] keyValue = entry.split("=", 2);
                String key = keyValue[0];
                Object value = keyValue.length > 1 ? keyValue[1] : JSONObject.NULL;
                // The literal text null becomes JSON null; every other value stays a string.
                if ("null".equals(value)) {
                    value = JSONObject.NULL;
                }
                if ("null".equals(value)) {
                    jsonObject.put(key, JSONObject.NULL);
                } else {
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            // A JSONException from put discards the partly filled object and returns an empty one.
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    /**
     * Splits the body on a comma and space followed by a letter instead of counting braces, and
     * returns the JSON pretty-printed with a two-space indent; on JSONException it returns the
     * input unchanged.
     */
    private String parseToJsonString(String playerStr) {
        String jsonString = playerStr;
        try {
            String body = playerStr.substring(playerStr.indexOf('{') + 1, playerStr.lastIndexOf('}'));
            String[] pairs = body.split(", (?=[A-Za-z])");
            JSONObject jsonObject = new JSONObject();
            for (String pair : pairs) {
                String[] keyValue = pair.split("=", 2);
                jsonObject.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : JSONObject.NULL);
            }
            jsonString = jsonObject.toString(2);
            Log.i("PlayerJson", jsonString);
        } catch (JSONException e) {
        }
        return jsonString;
    }
}
