/*
 * Static entry point through which game code drives start-up, login, binding, server checks,
 * payments, sharing, invites, event reporting and ad consent. Most public methods follow one
 * pattern: return on a null context, reject repeat calls through GDApiCallUtil, store the caller's
 * listener and context in the GDController singleton, then open a screen through a launchActivity
 * overload with any parameters under the PROXY_INTENT_DATA extra. For these methods the result
 * arrives later through the stored listener, not through a return value. Static fields carry state
 * between calls: sServerCode, set by valvivikCheckServer, is required by the invite and reward
 * methods, and sFacebookShareBitmap hands an image to the share screen. The activity lifecycle
 * hooks at the end forward fixed codes to GDController.handlerAD.
 */
package com.gd.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.gdlib.invite.GDFacebookInviteFrisContent;
import com.gd.gdlib.invite.GDGetFBFriendsMode;
import com.gd.gdlib.share.GDShareFacebookContent;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.activity.GdCheckUserServerActivity;
import com.gd.platform.activity.GdFacebookGetInvitableFriActivity;
import com.gd.platform.activity.GdFacebookGetPicUrlActivity;
import com.gd.platform.activity.GdFacebookInviteFriendsActivity;
import com.gd.platform.activity.GdFacebookShareActivity;
import com.gd.platform.activity.GdMemberCenterActivity;
import com.gd.platform.activity.GdNewBindActivity;
import com.gd.platform.activity.GdNotificationPermissionRequestActivity;
import com.gd.platform.activity.GdPayActivity;
import com.gd.platform.activity.GdSdkLoginActivity;
import com.gd.platform.activity.GdServerActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDAdsSettingDialog;
import com.gd.platform.dto.GDBindingUserRecord;
import com.gd.platform.pay.billingv3.service.PayMainServices;
import com.gd.platform.pay.billingv3.service.PayMissManager;
import com.gd.platform.pay.billingv3.service.PreRegistrationRewardsService;
import com.gd.platform.pay.billingv3.service.SkuDetailServices;
import com.gd.platform.util.GDDomains;
import com.gd.platform.util.GDToast;
import com.gd.sdk.activity.GdCheckVersionActivity;
import com.gd.sdk.activity.GdFacebookImageShareActivity;
import com.gd.sdk.activity.GdMediaPlayerActivity;
import com.gd.sdk.activity.GdWPActivity;
import com.gd.sdk.ad.AfAd;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.appsflyer.GDAppsFlyer;
import com.gd.sdk.appsflyer.service.GDActiveInviteService;
import com.gd.sdk.dto.GDAdsSettings;
import com.gd.sdk.firebase.analytics.GDFirebaseAnalytics;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.ValvivikAdsTipWithCompletionListener;
import com.gd.sdk.listener.ValvivikBindListener;
import com.gd.sdk.listener.ValvivikCheckServerControlByGameListener;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikCommentListener;
import com.gd.sdk.listener.ValvivikFacebookGetInvitableFriListener;
import com.gd.sdk.listener.ValvivikFacebookInviteFriendsListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikGetAdsSettingListener;
import com.gd.sdk.listener.ValvivikGetBindDataListener;
import com.gd.sdk.listener.ValvivikGetPicUrlListener;
import com.gd.sdk.listener.ValvivikInvitationRewardsListener;
import com.gd.sdk.listener.ValvivikInviteLinkListener;
import com.gd.sdk.listener.ValvivikLocalInfoListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberBindListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikPayResultAndFinishListener;
import com.gd.sdk.listener.ValvivikServerListListener;
import com.gd.sdk.listener.ValvivikStartListener;
import com.gd.sdk.sp.GDCommentOnSharePreferences;
import com.gd.sdk.tapdb.GDTapDB;
import com.gd.sdk.util.GDApiCallUtil;
import com.gd.sdk.util.GDCSUtil;
import com.gd.sdk.util.GDController;
import com.gd.sdk.util.GDUtil;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDSDK {
    private static final String TAG = "GDSDK";

    /**
     * Holds the listener from the most recent valvivikInvitationRewards call.
     */
    public static ValvivikInvitationRewardsListener sInvitationRewardsListener;

    /**
     * Set by valvivikFacebookShareImage just before it opens GdFacebookImageShareActivity with a
     * bare Intent. That Intent carries no extras, so in this class the image reaches that activity
     * only through this field. The field keeps the last bitmap until a later share overwrites it.
     */
    public static Bitmap sFacebookShareBitmap;

    /**
     * Guards the one-time tracker setup in valvivikADInit. It is set only after every init call
     * has returned, so if one of them throws, the next call runs the whole setup again.
     */
    private static boolean sIsADInit;

    /**
     * sServerCode stays null until valvivikCheckServer has run. valvivikInvitationRewards
     * and valvivikInviteLink throw while it is null.
     */
    public static String sServerCode, sServerName;

    /**
     * Sets up domains and trackers once per process, and later calls with a non-null context only
     * log. A null context returns before the flag is read, so it neither initialises anything nor
     * marks setup as done.
     */
    public static void valvivikADInit(Context context) {
        Log.i(TAG, "valvivikADInit() called with: context = [" + context + "]");
        if (context == null) return;
        if (!sIsADInit) {
            GDDebug.debugs(context, "valvivikADInit");
            GDDomains.setUrl(context);
            GDAppsFlyer.init(context);
            GDTapDB.init(context);
            GDFirebaseAnalytics.getInstance().init(context);

            // Turns on Facebook SDK debug mode and adds app-event logging for the whole process,
            // whatever build the game is.
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);

            sIsADInit = true;
        }
    }

    /**
     * Usually the game's first call. It records the listener and context in GDController and opens
     * either the intro video or the version-check screen, and the result arrives later through the
     * ValvivikStartListener. While isStartCall is set, a second call is ignored, and nothing in
     * this class clears that flag.
     */
    public static void valvivikStart(Context context, ValvivikStartListener valvivikStartListener) {
        Log.i(TAG, "valvivikStart() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().isStartCall) {
            Log.w(TAG, "valvivikStart: 重複調用");
            return;
        }
        // The flag is set before any work, so a start that throws further down still counts as
        // called.
        GDApiCallUtil.getInstance().isStartCall = true;
        // initUrl runs before valvivikADInit. valvivikADInit does nothing if an earlier call
        // already ran it.
        GDDomains.initUrl(context);
        GDSDK.valvivikADInit(context);
        GDController.getInstance().setValvivikStartListener(valvivikStartListener);

        GDController.getInstance().setCurrentContext(context);

        // The resource gd_is_play_media picks the first screen. A value of "1" opens
        // GdMediaPlayerActivity. "0" or "2" parse to numbers other than 1 and open
        // GdCheckVersionActivity. A blank or non-numeric value throws NumberFormatException, which
        // is caught, so the default 0 stays and the version check opens.
        int boolVideo = 0;
        try {
            boolVideo = Integer.parseInt(ResLoader.getString(context, "gd_is_play_media")); //0 不播  1 播放视频
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (boolVideo == 1) {
            launchActivity(context, GdMediaPlayerActivity.class);
            return;
        }
        launchActivity(context, GdCheckVersionActivity.class);
    }

    /**
     * Delegates to GDAppInfo with no checks of its own, so a null context is passed straight
     * through.
     */
    public static String valvivikGetMachineID(Context context) {
        return GDAppInfo.getInstance().getMachineID(context);
    }

    /**
     * Opens GdSdkLoginActivity after storing the listener. The isLoginCall flag blocks repeat
     * calls, and nothing in this class clears it, so this method cannot reopen the login screen
     * until the flag is reset.
     */
    public static void valvivikLogin(Context context, ValvivikLoginListener valvivikLoginListener) {
        Log.i(TAG, "valvivikLogin() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().isLoginCall) {
            Log.w(TAG, "valvivikLogin: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isLoginCall = true;
        GDController.getInstance().setValvivikLoginListener(valvivikLoginListener);
        GDController.getInstance().setCurrentContext(context);

        launchActivity(context, GdSdkLoginActivity.class);
    }

    /**
     * Change language
     *
     * @param context
     * @param language (e.g en)
     */
    public static void valvivikSwitchLanguage(Context context, String language) {
        // The language tag goes to GDUtil unchecked. Its format, for example "en", is not
        // validated here.
        Log.i(TAG, "valvivikSwitchLanguage() called with: context = [" + context + "]");
        if (context == null) return;
        GDUtil.setSwitchLanguage(context, language);
    }

    /**
     * Opens the bind screen only when isErrorBind accepts the requested methods. Otherwise the
     * busy flag is cleared again and a failure toast names the rejected array, and the listener is
     * not called in that branch.
     */
    public static void valvivikBind(Context context, String[] bindArray, ValvivikBindListener valvivikBindListener) {
        Log.i(TAG, "valvivikBind() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().isBindCall) {
            Log.w(TAG, "valvivikBind:  重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isBindCall = true;
        GDDebug.debug(context, "valvivikBind:" + Arrays.toString(bindArray));
        GDController.getInstance().setValvivikBindListener(valvivikBindListener);
        GDController.getInstance().setCurrentContext(context);

        // Worked example with config login types "fb,google,account". A request of {"phone"} opens
        // GdNewBindActivity with the array as PROXY_INTENT_DATA. A request of {"line"} shows the
        // fail toast followed by "[line]". An empty array shows the fail toast followed by "null".
        if (isErrorBind(context, bindArray)) {
            launchActivity(context, GdNewBindActivity.class, bindArray);
        } else {
            // No screen will finish this call, so the flag is cleared here. If it stayed set,
            // every later valvivikBind call would return at the repeat check.
            GDApiCallUtil.getInstance().isBindCall = false;
            if (bindArray.length == 0) {
                GDToast.showToast(context, ResLoader.getString(context, "gd_bind_center_fail") + "null");
                GDDebug.debug(context, "不支持的绑定方式：null");
            } else {
                GDToast.showToast(context, ResLoader.getString(context, "gd_bind_center_fail") + Arrays.toString(bindArray));
                GDDebug.debug(context, "不支持的绑定方式：" + Arrays.toString(bindArray));
            }

        }
    }

    /**
     * Returns true when the request can be served: when bindArray contains "all", or when at least
     * one entry is a method enabled in the config's comma-separated login types. It returns false
     * for an empty array or when nothing matches. "phone" and "email" both depend on the single
     * config entry "account".
     */
    private static boolean isErrorBind(Context context, String[] bindArray) {
        boolean isError = false;
        String[] loginTypeArray = GDLib.getInstance().getConfigSP(context).getLoginType().split(",");
        List<String> loginTypes = new ArrayList<>(Arrays.asList(loginTypeArray));

        // Each flag needs the method to be both requested and enabled. For example, request
        // {"email","line"} against config "line,account" sets lineBind and emailBind. The config
        // is split on "," without trimming, so "fb, google" yields " google", which never matches
        // "google". Entries with no flag here, such as "sms", match nothing.
        boolean lineBind = Arrays.asList(bindArray).contains("line") && loginTypes.contains("line");
        boolean facebookBind = Arrays.asList(bindArray).contains("fb") && loginTypes.contains("fb");
        boolean googleBind = Arrays.asList(bindArray).contains("google") && loginTypes.contains("google");
        boolean twitterBind = Arrays.asList(bindArray).contains("twitter") && loginTypes.contains("twitter");
        boolean appleBind = Arrays.asList(bindArray).contains("apple") && loginTypes.contains("apple");
        boolean whatsappBind = Arrays.asList(bindArray).contains("whatsapp") && loginTypes.contains("whatsapp");
        boolean phoneBind = Arrays.asList(bindArray).contains("phone") && loginTypes.contains("account");
        boolean emailBind = Arrays.asList(bindArray).contains("email") && loginTypes.contains("account");

        if (bindArray.length > 0) {
            if (Arrays.asList(bindArray).contains("all")) {
                return true;
            } else {
                if (lineBind || facebookBind || googleBind || twitterBind || appleBind || whatsappBind || phoneBind || emailBind) {
                    return true;
                }
            }
        }

        return isError;
    }


    /**
     * Opens the server-check screen with the game's parameters and the standard listener.
     * launchCheckUserServerActivity copies the map's "serverCode" into sServerCode, which the
     * invite and reward methods need later.
     */
    public static void valvivikCheckServer(Context context, HashMap<String, String> paramsMap,
                                              ValvivikCheckServerListener valvivikCheckServerListener) {
        Log.i(TAG, "valvivikCheckServer() called with: context = [" + context + "]");
        if (context == null) return;
        // This overload's repeat guard asks GDApiCallUtil, while the control-by-game overload
        // below reads the isCheckServerCall flag directly. Both overloads set that flag through
        // launchCheckUserServerActivity.
        if (GDApiCallUtil.getInstance().checkCheckServerReplyCall()) {
            Log.w(TAG, "valvivikCheckServer: 重複調用");
            return;
        }

        GDController.getInstance().setValvivikCheckServerListener(valvivikCheckServerListener);
        GDDebug.debugs(context, "valvivikCheckServer", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikCheckServer", paramsMap);

        launchCheckUserServerActivity(context, paramsMap);
    }

    /**
     * Variant in which the game keeps control after the check. Before launching, it writes
     * "isControlByGame"="true" into the caller's own map, so a map reused for a later call still
     * carries that entry.
     */
    public static void valvivikCheckServer(Context context, HashMap<String, String> paramsMap,
                                              ValvivikCheckServerControlByGameListener controlByGameListener) {
        Log.i(TAG, "valvivikCheckServer() ValvivikCheckServerControlByGameListener called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().isCheckServerCall) {
            Log.w(TAG, "valvivikCheckServer: 重複調用");
            return;
        }

        GDController.getInstance().setValvivikCheckServerControByGameListener(controlByGameListener);
        GDDebug.debugs(context, "valvivikCheckServer,ControlByGameListener", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikCheckServer,ControlByGameListener", paramsMap);
        paramsMap.put("isControlByGame", "true");
        launchCheckUserServerActivity(context, paramsMap);
    }

    /**
     * Opens GdServerActivity for server selection. The isServerListCall flag blocks repeat calls,
     * and nothing in this class clears it.
     */
    public static void valvivikServerList(Context context, ValvivikServerListListener valvivikServerListListener) {
        Log.i(TAG, "valvivikServerList() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().isServerListCall) {
            Log.w(TAG, "valvivikServerList: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isServerListCall = true;
        GDDebug.debugs(context, "valvivikServerList");
        GDToast.debugToast(context, "valvivikServerList");
        GDController.getInstance().setValvivikServerListListener(valvivikServerListListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdServerActivity.class);
    }

    /**
     * Builds a new GDCSUtil on every call and keeps no reference to it.
     */
    public static GDCSUtil valvivikCs(Context context) {
        return new GDCSUtil(context);
    }

    /**
     * Both member-center overloads open the same activity and share one short-interval repeat
     * check. They differ only in which GDController setter receives the listener.
     */
    public static void valvivikMemberCenter(Context context, ValvivikMemberBindListener valvivikMemberBindListener) {
        Log.i(TAG, "valvivikMemberCenter() ValvivikMemberBindListener called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkMemberCenterReplyCall()) {
            Log.w(TAG, "valvivikMemberCenter: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "valvivikMemberCenter");
        GDToast.debugToast(context, "valvivikMemberCenter");
        GDController.getInstance().setValvivikMemberBindListener(valvivikMemberBindListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdMemberCenterActivity.class);
    }

    public static void valvivikMemberCenter(Context context, ValvivikMemberListener valvivikMemberListener) {
        Log.i(TAG, "valvivikMemberCenter() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkMemberCenterReplyCall()) {
            Log.w(TAG, "valvivikMemberCenter: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "valvivikMemberCenter");
        GDToast.debugToast(context, "valvivikMemberCenter");
        GDController.getInstance().setValvivikMemberListener(valvivikMemberListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdMemberCenterActivity.class);
    }

    /**
     * Store payment. The payment-entry event goes to GDAD before the activity opens, so it is
     * reported whatever the purchase outcome. The map travels to GdPayActivity as a Serializable
     * under PROXY_INTENT_DATA.
     */
    public static void valvivikPay(Context context, HashMap<String, String> paramsMap, ValvivikPayListener valvivikPayListener) {
        Log.i(TAG, "valvivikPay() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkPayReplyCall()) {
            Log.w(TAG, "valvivikPay: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "valvivikPay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikPay", paramsMap);
        GDAD.adEnterPayment(context);
        GDController.getInstance().setValvivikPayListener(valvivikPayListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdPayActivity.class, paramsMap);
    }

    /**
     * Opens PayMainServices directly and skips the GDAD payment-entry report that valvivikPay
     * makes. This overload fills the ValvivikPayListener slot and the one below fills the
     * result-and-finish slot. Both use the same repeat check, so a call to either blocks the other
     * for that interval.
     */
    public static void valvivikSinglePay(Context context, HashMap<String, String> paramsMap, ValvivikPayListener valvivikPayListener) {
        Log.i(TAG, "valvivikSinglePay() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkSinglePayReplyCall()) {
            Log.w(TAG, "valvivikSinglePay: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "valvivikSinglePay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikSinglePay", paramsMap);
        GDController.getInstance().setValvivikPayListener(valvivikPayListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, PayMainServices.class, paramsMap);
    }

    public static void valvivikSinglePay(Context context, HashMap<String, String> paramsMap, ValvivikPayResultAndFinishListener payResultAndFinishListener) {
        Log.i(TAG, "valvivikSinglePay() ValvivikPayResultAndFinishListener called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkSinglePayReplyCall()) {
            Log.w(TAG, "valvivikSinglePay: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "valvivikSinglePay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikSinglePay", paramsMap);
        GDController.getInstance().setPayResultAndFinishListener(payResultAndFinishListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, PayMainServices.class, paramsMap);
    }

    /**
     * There is no repeat guard, so each call replaces the stored listener and opens
     * GdFacebookGetPicUrlActivity again.
     */
    public static void valvivikGetPicUrl(Context context, ValvivikGetPicUrlListener valvivikGetPicUrlListener) {
        Log.i(TAG, "valvivikGetPicUrl() called with: context = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikGetPicUrl");
        GDToast.debugToast(context, "valvivikGetPicUrl");
        GDController.getInstance().setValvivikGetPicUrlListener(valvivikGetPicUrlListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetPicUrlActivity.class);
    }

    /**
     * Payment through a web page. paramsMap must hold "proItemid", spelled with a lower-case i.
     * "level" and "extend_data" may be absent and are then passed on as null. A missing or empty
     * id shows a toast and returns without calling the listener.
     */
    public static void valvivikWebPay(Context context, HashMap<String, String> paramsMap, ValvivikPayListener valvivikPayListener) {
        Log.i(TAG, "valvivikWebPay() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkWebPayReplyCall()) {
            Log.w(TAG, "valvivikWebPay: 短時間重複調用");
            return;
        }

        GDDebug.debugs(context, "valvivikWebPay", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikWebPay", paramsMap);
        GDController.getInstance().setValvivikPayListener(valvivikPayListener);
        GDController.getInstance().setCurrentContext(context);

        //初始化参数,开发者自己定义自己游戏的参数
        String proItemId = paramsMap.get("proItemid"); //购买的礼包ID（必传项）
        String level = paramsMap.get("level");
        String extendData = paramsMap.get("extend_data");  //回传参数，可不传

        if (proItemId == null || proItemId.isEmpty()) {
            GDToast.showToast(context, "ProItemId 不能為null。");
            return;
        }
        // If GDUtil returns no URL, the listener gets onPayResult(false, 0) at once. Otherwise the
        // URL goes to GdWPActivity under the "URL" extra and the result comes later.
        String vipH5Url = GDUtil.getWebPayUrl(context, proItemId, level, extendData);  //生成URL
        if (vipH5Url != null && !vipH5Url.isEmpty()) {
            // context must be an Activity, because the transition override after the start casts
            // it.
            Intent intent = new Intent(context, GdWPActivity.class); //创建一个Intent
            intent.putExtra("URL", vipH5Url); //设置Url：
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            GDToast.showToast(context, "Error, Url Null! Retry Later Please Or Connect Developer!");
            valvivikPayListener.onPayResult(false, 0);
        }
    }

    /**
     * Asks PayMissManager to query purchases. There is no listener and no repeat guard, and
     * nothing is returned to the caller here.
     */
    public static void valvivikCheckPurchase(Context context) {
        Log.i(TAG, "valvivikCheckPurchase() called with: context = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikCheckPurchase");
        GDToast.debugToast(context, "valvivikCheckPurchase");
        PayMissManager.getInstance(context).query();
    }

    /**
     * The share content is turned into a String by GDUtil.toExtraJson and passed as a String
     * extra, so the share activity receives that text rather than the object.
     */
    public static void valvivikFacebookShare(Context context, GDShareFacebookContent contentObject, ValvivikFacebookShareListener sharedCallback) {
        Log.i(TAG, "valvivikFacebookShare() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkFacebookShareUrlReplyCall()) {
            Log.w(TAG, "valvivikFacebookShare: 短時間重複調用");
            return;
        }
        GDDebug.debugs(context, "valvivikFacebookShare", new Object[]{"GDShareFacebookContent", contentObject});
        GDController.getInstance().setValvivikFacebookShareListener(sharedCallback);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookShareActivity.class, GDUtil.toExtraJson(contentObject));
    }

    /**
     * Opens the friend-list activity without a mode extra. facebookGetFriList below opens the same
     * activity with a mode string. This method has no repeat guard.
     */
    public static void valvivikFacebookInvitableFriendList(Context context, ValvivikFacebookGetInvitableFriListener valvivikFacebookGetInvitableFriListener) {
        Log.i(TAG, "valvivikFacebookInvitableFriendList() called with: context = [" + context + "]");
        if (context == null) return;
        GDController.getInstance().setValvivikFacebookGetInvitableFriListener(valvivikFacebookGetInvitableFriListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetInvitableFriActivity.class);
    }

    /**
     * Opens the same activity as the method above. The difference is that getFBFriendsMode, with
     * its enum values written as strings by GDUtil, goes along as the PROXY_INTENT_DATA String.
     */
    public static void facebookGetFriList(Context context, GDGetFBFriendsMode getFBFriendsMode, ValvivikFacebookGetInvitableFriListener listener) {
        Log.i(TAG, "facebookGetFriList() called with: context = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikFBGetFriList", new Object[]{"GetFBFriendsMode", getFBFriendsMode});
        GDController.getInstance().setCurrentContext(context);
        GDController.getInstance().setValvivikFacebookGetInvitableFriListener(listener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookGetInvitableFriActivity.class, GDUtil.toExtraJsonWithEnumToString(getFBFriendsMode));
    }

    /**
     * No repeat guard. The invite content is sent as the String built by GDUtil.toExtraJson.
     */
    public static void valvivikFacebookInviteWithFriends(Context context, GDFacebookInviteFrisContent content, ValvivikFacebookInviteFriendsListener valvivikFacebookInviteFriendsListener) {
        Log.i(TAG, "valvivikFacebookInviteWithFriends() called with: context = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikFacebookInviteWithFriends", new Object[]{"GDFacebookInviteFrisContent", content});
        GDToast.debugToast(context, "valvivikFacebookInviteWithFriends");
        GDController.getInstance().setValvivikFacebookInviteFriendsListener(valvivikFacebookInviteFriendsListener);
        GDController.getInstance().setCurrentContext(context);
        launchActivity(context, GdFacebookInviteFriendsActivity.class, GDUtil.toExtraJson(content));
    }

    /**
     * GDController performs the logout. This method only records the context first so that call
     * has a current screen.
     */
    public static void valvivikLogout(Context context) {
        Log.i(TAG, "valvivikLogout() called with: context = [" + context + "]");
        if (context == null) return;
        GDDebug.debug(context, "valvivikLogout");
        GDToast.debugToast(context, "valvivikLogout");
        GDController.getInstance().setCurrentContext(context);
        GDController.getInstance().Logout(context);
    }

    /**
     * Records a newly created role. It stores the role through GDController with level "1" and
     * code 7, writes a debug-preference entry, then reports the creation through GDAD. roleId and
     * roleName are not checked for null.
     */
    public static void valvivikNewRoleName(Activity context, String roleId, String roleName) {
        Log.i(TAG, "valvivikNewRoleName() called with: activity = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikNewRoleName", new Object[]{"roleId", roleId}, new Object[]{"roleName", roleName});
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleId", roleId);
        paramsMap.put("roleName", roleName);
        GDToast.debugToast(context, "valvivikNewRoleName", paramsMap);
        new GDDebugSharedPreferences(context).addRequiredMethod(GDDebugSharedPreferences.GD_NEW_ROLE, GDDebugSharedPreferences.GD_NEW_ROLE_EXPLAIN, "{roleId:" + roleId + ", roleName:" + roleName + "}");
        GDController.getInstance().valvivikSaveRoleInfo(context, roleId, roleName, "1", 7);
        GDAD.adCreateRole(context, roleId, roleName);
    }

    /**
     * Same as valvivikNewRoleName, but with the caller's level and without the debug-preference
     * record.
     */
    public static void valvivikSaveRoleName(Activity context, String roleId, String roleName, String roleLevel) {
        // roleLevel is passed through unchanged, and the code given to valvivikSaveRoleInfo is 8
        // where the new-role call uses 7.
        Log.i(TAG, "valvivikSaveRoleName() called with: activity = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikSaveRoleName", new Object[]{"roleId", roleId}, new Object[]{"roleName", roleName}, new Object[]{"roleLevel", roleLevel});
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roleId", roleId);
        paramsMap.put("roleName", roleName);
        paramsMap.put("roleLevel", roleLevel);
        GDToast.debugToast(context, "valvivikSaveRoleName", paramsMap);
        GDController.getInstance().valvivikSaveRoleInfo(context, roleId, roleName, roleLevel, 8);
        GDAD.adSaveRole(context, roleId, roleName, roleLevel);
    }

    /**
     * Custom event reporting. Fourteen names that the SDK reports itself are only recorded in the
     * debug preferences and not forwarded. Any other name must pass the pattern checks before it
     * goes to GDController with code 6 and to GDAD.
     */
    public static void valvivikEvent(Activity context, String eventType, Map<String, Object> mapEvent) {
        Log.i(TAG, "valvivikEvent() called with: activity = [" + context + "]");
        if (context == null) return;
        GDDebug.debug(context, "valvivikEvent,eventType={" + eventType + "}");
        // eventType must be non-null, because calling equals on a null reference throws
        // NullPointerException.
        if (eventType.equals("gd_first_open") || eventType.equals("open_sdk_startview") || eventType.equals("sdk_startview_finish") || eventType.equals("show_sdk_loginview") || eventType.equals("sdk_start_login") || eventType.equals("af_login") || eventType.equals("start_game") || eventType.equals("click_login") || eventType.equals("create_role") || eventType.equals("save_role")
                || eventType.equals("af_purchase") || eventType.equals("share") || eventType.equals("gd_child_reg_phone") || eventType.equals("gd_child_reg_email")) {
            new GDDebugSharedPreferences(context).addRequiredMethod(GDDebugSharedPreferences.GD_EVENT, GDDebugSharedPreferences.GD_EVENT_EXPLAIN, "{event:" + eventType + "}");
            return;
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("eventType", eventType);
        if (mapEvent != null) {
            paramsMap.put("mapEvent", mapEvent.toString());
        }
        GDToast.debugToast(context, "valvivikEvent", paramsMap);

        // An accepted name has one or more ASCII letters, digits, underscores or CJK ideographs,
        // and is not made only of underscores. "level_up" passes. "level-up" fails the first check
        // on the hyphen, "___" fails the second check, and "" fails the first.
        boolean hasAlphaChinaAndNum = GDUtil.patternMatches("^[\\u4e00-\\u9fa5a-zA-Z0-9_]+$", eventType);
        boolean hasUnderline = GDUtil.patternMatches("^[_]+$", eventType);

        if (hasAlphaChinaAndNum && !hasUnderline) {
            // A name longer than 40 characters only logs a warning. A valid 45-character name, for
            // example, is still sent.
            if (eventType.length() > 40) {
                Log.w(TAG, String.format("警告，調用gamedreamerEvent接口，eventType值：\n{%s}\n過長。", eventType));
            }

            // The forwarded map holds the Activity itself under "activity" and the caller's map
            // object under "mapEvent". The debug map above holds only mapEvent.toString().
            Map<String, Object> paramsMap2 = new HashMap<>();
            paramsMap2.put("activity", context);
            paramsMap2.put("event", eventType);
            if (mapEvent != null) {
                paramsMap2.put("mapEvent", mapEvent);
            }

            GDController.getInstance().handlerAD(context, 6, paramsMap2);
            GDAD.adGameEvent(context, eventType, mapEvent);
            return;
        }
        // A rejected name only logs an error, so the caller gets no signal that the event was
        // dropped.
        Log.e(TAG, String.format("錯誤，調用gamedreamerEvent接口，eventType值：\n{%s}\n不符合規則要求。", eventType));
    }

    /**
     * Reported ads profit
     *
     * @param context
     * @param source
     * @param revenue                 ad profit
     * @param additionalParameters    Map object type(same as valvivikEvent)
     */
    public static void valvivikAdRevenue(Activity context, String source, double revenue, Map<String, Object> additionalParameters) {
        Log.i(TAG, "valvivikAdRevenue() called with: activity = [" + context + "]");
        GDDebug.debug(context, "valvivikAdRevenue() called with: activity = [" + context + "], adNetWork = [" + source + "], revenue = [" + revenue + "], additionalParameters = [" + additionalParameters + "]");
        if (context == null) return;

        // Revenue goes to AfAd first. Then "activity" is added to the caller's own map before code
        // 19 is sent, so additionalParameters must be non-null and mutable, and the caller sees
        // the change.
        AfAd.adRevenue(context, source, revenue, additionalParameters);

        additionalParameters.put("activity", context);
        GDController.getInstance().handlerAD(context, 19, additionalParameters);
    }

    /**
     * Opens LINE's text-message link with the message form-encoded. "hi there & more" becomes
     * "hi+there+%26+more". If encoding throws, the text stays empty and the link still opens.
     */
    public static void valvivikLineShare(Activity context, String message) {
        Log.i(TAG, "valvivikLineShare() called with: activity = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkLineShareReplyCall()) {
            Log.w(TAG, "valvivikLineShare: 短時間重複調用");
            return;
        }
        GDDebug.debug(context, "valvivikLineShare");
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("message", message);
        GDToast.debugToast(context, "valvivikLineShare", paramsMap);

        String encodeMSG = "";
        try {
            encodeMSG = URLEncoder.encode(message, "UTF-8");
            Log.e(TAG, "line encodeMSG:" + encodeMSG);
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "line share", e);
        }
        Uri line = Uri.parse("https://line.me/R/msg/text/?" + encodeMSG);
        Log.e(TAG, "line Url:" + line);
        Intent lineIntent = new Intent(Intent.ACTION_VIEW, line);
        context.startActivity(lineIntent);
    }

    /**
     * A null bitmap is rejected with a toast, and the listener is not called.
     */
    public static void valvivikFacebookShareImage(Context context, Bitmap shareBitmap, ValvivikFacebookShareListener facebookShareListener) {
        Log.i(TAG, "valvivikFacebookShareImage() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkFacebookShareImageReplyCall()) {
            Log.w(TAG, "valvivikFacebookShareImage: 短時間重複調用");
            return;
        }

        if (shareBitmap == null) {
            GDToast.showToast(context, "Facebook Share Image Error:Bitmap Null!");
            return;
        }
        GDDebug.debug(context, "valvivikFacebookShareImage");
        Map<String, String> paramsMap = new HashMap<>();
        // The debug map reports getByteCount, which is width × height × bytes per pixel. A 100×100
        // ARGB_8888 bitmap, for example, gives 40000.
        paramsMap.put("bitmap大小", shareBitmap.getByteCount() + "");
        GDToast.debugToast(context, "valvivikFacebookShareImage", paramsMap);

        GDController.getInstance().setValvivikFacebookShareListener(facebookShareListener);

        sFacebookShareBitmap = shareBitmap;
        launchActivity(context, GdFacebookImageShareActivity.class);
    }

    /**
     * Returns true for a non-null string with at least one character. valvivikGetBindData uses it
     * to test the binding names in a record.
     */
    private static boolean isNotEmpty(String source) {
        return source != null && !source.isEmpty();
    }

    /**
     * Turns on debug toasts and debug logging. There is no repeat guard, so this can be called at
     * any time.
     */
    public static void valvivikDebug(Context context) {
        Log.i(TAG, "valvivikDebug() called with: context = [" + context + "]");
        if (context == null) return;
        Log.w(TAG, "調用了gamedreamerDebug()");
        GDToast.openDebug(context);
        GDDebug.openDebug(context);
    }

    /**
     * Reports that play has started, using the current user, the stored role and sServerCode. If
     * valvivikCheckServer has not run, sServerCode is passed on as null.
     */
    public static void valvivikStartGameForEventRecorded(Activity context) {
        Log.i(TAG, "valvivikStartGameForEventRecorded() called with: activity = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkStartGameForEventRecordedCall()) {
            Log.w(TAG, "valvivikStartGameForEventRecorded: 短時間重複調用");
            return;
        }

        GDDebug.debug(context, "valvivikStartGameForEventRecorded");
        Map<String, Object> paramsMap = new HashMap<>();
        // The results of getUserInfo and getRoleInfo are dereferenced directly, so both must be
        // non-null at this point.
        String userid = GDLib.getInstance().getUserInfo(context).getUserid();
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userid);
        String roleid = roleIdInfo.getRoleId();
        String rolename = roleIdInfo.getRoleName();
        GDDebug.debug(context, "Params: roleId=" + roleid + " roleName=" + rolename + " serverCode=" + sServerCode);
        paramsMap.put("activity", context);
        paramsMap.put("roleid", roleid);
        paramsMap.put("rolename", rolename);
        paramsMap.put("servercode", sServerCode);
        paramsMap.put("userid", userid);

        GDController.getInstance().handlerAD(context, 9, paramsMap);
        GDAD.adStartGame(context, roleid, rolename, sServerCode, userid);
        // Pre-registration rewards start only when both the server code and the role id are known.
        // The reports above go out in either case.
        if (sServerCode != null && roleid != null) {
            PreRegistrationRewardsService.startAction(context, userid, sServerCode, roleid);
        }
    }

    /**
     * sServerCode is checked before the repeat flag, so a call made before valvivikCheckServer
     * throws instead of returning quietly. The listener is kept in the static
     * sInvitationRewardsListener, and the work goes to GDActiveInviteService with the server code.
     */
    public static void valvivikInvitationRewards(Context context, ValvivikInvitationRewardsListener invitationRewardsListener) {
        Log.i(TAG, "valvivikInvitationRewards() called with: context = [" + context + "]");
        if (context == null) return;
        if (sServerCode == null) {
            throw new NullPointerException("請確認是否調用了GDSDK.valvivikCheckServer接口！");
        }
        if (GDApiCallUtil.getInstance().isInvitationRewardsCall) {
            Log.w(TAG, "valvivikInvitationRewards: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isInvitationRewardsCall = true;
        sInvitationRewardsListener = invitationRewardsListener;
        GDActiveInviteService.startActionReward(context, sServerCode);
    }

    /**
     * Builds an invite link through AppsFlyer. valvivikCheckServer must have set sServerCode
     * first; otherwise this throws before the duplicate check. inviteEventKey and inviteChannel
     * must be non-null.
     */
    public static void valvivikInviteLink(Context context, String inviteEventKey, String inviteEventValue, String inviteChannel, ValvivikInviteLinkListener inviteLinkListener) {
        Log.i(TAG, "valvivikInviteLink() called with: context = [" + context + "]");
        if (context == null) return;
        if (sServerCode == null) {
            throw new NullPointerException("請確認是否調用了GDSDK.valvivikCheckServer接口！");
        }
        // isInviteLinkCall is cleared in the builder's callback and on each validation failure
        // below, so only one link can be built at a time.
        if (GDApiCallUtil.getInstance().isInviteLinkCall) {
            Log.w(TAG, "valvivikInviteLink: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isInviteLinkCall = true;

        Map<String, String> paramsMap = new HashMap<>();
        // The debug map keeps the key as given, and only the value sent to the builder has "&"
        // replaced. For example, "a&b" is logged as "a&b" and sent as "a%26b".
        paramsMap.put("event key", inviteEventKey);

        if (inviteEventKey.contains("&")) {
            inviteEventKey = inviteEventKey.replace("&", "%26");
        }

        paramsMap.put("event value", inviteEventValue == null ? "" : inviteEventValue);
        paramsMap.put("channel", inviteChannel);

        GDDebug.debugs(context, "valvivikInviteLink", new Object[]{"paramsMap", paramsMap});
        GDToast.debugToast(context, "valvivikInviteLink", paramsMap);

        // The empty checks run after the flag is set, so each one resets the flag before throwing.
        // Without the reset, every later call would return at the repeat check.
        if (inviteEventKey.isEmpty()) {
            GDApiCallUtil.getInstance().isInviteLinkCall = false;
            throw new NullPointerException("inviteEventKey不能為空！");
        }

        if (inviteChannel.isEmpty()) {
            GDApiCallUtil.getInstance().isInviteLinkCall = false;
            throw new NullPointerException("inviteChannel不能為空！");
        }

        String userid = GDLib.getInstance().getUserInfo(context).getUserid();
        GDRoleIdInfo roleIdInfo = GDAppInfo.getInstance().getRoleInfo(context, userid);
        String roleid = roleIdInfo.getRoleId();
        String rolename = roleIdInfo.getRoleName();
        String machineID = GDAppInfo.getInstance().getMachineID(context);

        // The callback clears the flag first, then logs and passes the result straight to
        // inviteLinkListener, which must therefore be non-null.
        GDAppsFlyer.buildInviteLink(context, userid, sServerCode, roleid, rolename, inviteEventKey,
                inviteEventValue, inviteChannel, machineID, new GDAppsFlyer.BuildInviteLinkListener() {
                    @Override
                    public void onResult(boolean isSuccess, String url, String message) {
                        GDApiCallUtil.getInstance().isInviteLinkCall = false;
                        Log.d(TAG, "valvivikInviteLink, onResult() called with: " +
                                "isSuccess = [" + isSuccess + "], message = [" + message + "]");
                        if (isSuccess) {
                            GDDebug.debug(context, "生成AF邀請鏈接成功：{" + url + "}");
                        } else {
                            GDDebug.debug(context, "生成AF邀請鏈接失敗：{" + message + "}");
                        }
                        inviteLinkListener.onResult(isSuccess, url, message);
                    }
                });
    }

    /**
     * Sends plain text to the WhatsApp package only. If that app is not installed, the
     * ActivityNotFoundException is caught and a toast is shown instead.
     */
    public static void valvivikWhatsAppShare(Context context, String message) {
        Log.i(TAG, "valvivikWhatsAppShare() called with: context = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().checkWhatsAppReplyCall()) {
            Log.w(TAG, "valvivikWhatsAppShare: 短時間重複調用");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.whatsapp");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            GDToast.showToast(context, ResLoader.getString(context, "gd_not_found_whats_app"));
        }
    }

    /**
     * In-app review through the Play Core review API. It is skipped when the stored comment-on
     * setting is off. Every exit after the flag is set clears isAppReviewCall and calls onFinish
     * once if a listener was given.
     */
    public static void valvivikAppReview(Activity context, ValvivikCommentListener commentListener) {
        Log.i(TAG, "valvivikAppReview() called with: activity = [" + context + "]");
        if (context == null) return;
        if (GDApiCallUtil.getInstance().isAppReviewCall){
            Log.w(TAG, "valvivikAppReview: 重複調用");
            return;
        }
        GDApiCallUtil.getInstance().isAppReviewCall = true;
        if (!new GDCommentOnSharePreferences(context).getCommentOn()) {
            Log.e(TAG, "commentOn False! valvivikAppReview: Connect Dev To Open CommentOn!");
            GDApiCallUtil.getInstance().isAppReviewCall = false;
            if (commentListener != null) {
                commentListener.onFinish();
            }
            return;
        }
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("context", context);
        // Code 14 goes to handlerAD before the review is requested, so it is sent whether or not
        // the review UI ever appears.
        GDController.getInstance().handlerAD(context, 14, paramsMap);

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> laungReviewFlowTask = manager.launchReviewFlow(context, reviewInfo);
                // The launch task completes without saying whether the user rated, so onFinish
                // carries no result.
                laungReviewFlowTask.addOnCompleteListener(task2 -> {
                    Log.v(TAG, "aunchReviewFlowTask: " + task2.toString());

                    GDApiCallUtil.getInstance().isAppReviewCall = false;
                    if (commentListener != null) {
                        commentListener.onFinish();
                    }
                });
            } else {
                GDApiCallUtil.getInstance().isAppReviewCall = false;
                Log.e(TAG, "inAppReview: ", task.getException());
                if (commentListener != null) {
                    commentListener.onFinish();
                }
            }
        });
    }

    /**
     * Stores the listener and starts SkuDetailServices. The result reaches the game through the
     * stored listener, not through this call.
     */
    public static void valvivikLocalInfo(Context context, ValvivikLocalInfoListener localInfoListener) {
        Log.i(TAG, "valvivikLocalInfo() called with: activity = [" + context + "]");
        if (context == null) return;
        GDDebug.debug(context, "valvivikLocalInfo");
        GDToast.debugToast(context, "valvivikLocalInfo");
        GDController.getInstance().setValvivikLocalInfoListener(localInfoListener);
        GDController.getInstance().setCurrentContext(context);
        SkuDetailServices.startAction(context);
    }

    /**
     * Hands two lists to the listener synchronously: the login channels the current user has bound
     * and those still unbound. If no user is logged in, it logs and returns, and the listener is
     * never called.
     */
    public static void valvivikGetBindData(Context context, ValvivikGetBindDataListener bindDataListener) {
        Log.i(TAG, "valvivikGetBindData() called with: activity = [" + context + "]");
        if (context == null) return;
        GDDebug.debugs(context, "valvivikGetBindData");
        GDToast.debugToast(context, "valvivikGetBindData");
        GDInfoUser info = GDLib.getInstance().getUserInfo(context);
        if (info == null || info.getUserid().isEmpty()) {
            Log.e(TAG, "valvivikGetBindData: user info null，please call this after user login.");
            return;
        }

        String userid = info.getUserid();
        int loginType = info.getLoginType();
        String userInfoSource = com.gd.platform.util.GDUtil.getSiteCode(info.getThirdType());
        List<String> bind = new ArrayList<>();
        List<String> unbind = new ArrayList<>();
        String[] loginTypeArray = GDLib.getInstance().getConfigSP(context).getLoginType().split(",");
        List<String> loginTypes = new ArrayList<>(Arrays.asList(loginTypeArray));

        // "account" 拆分為 phone 與 email
        if (loginTypes.contains("account")) {
            // Config "fb,account,tourist", for example, becomes [fb, tourist, phone, email].
            // "phone" and "email" are appended at the end, so they come last in both result lists.
            loginTypes.remove("account");
            loginTypes.add("phone");
            loginTypes.add("email");
        }

        GDBindingUserRecord record = GDAppInfo.getInstance().getUserBindingAccount(context, userid);
        // Without a binding record, every enabled channel except "tourist" starts unbound, and
        // only the channel of the current login type moves to bound. For types [fb, google, phone,
        // email] and loginType 4, bound is [phone] and unbound is [fb, google, email]. Login types
        // other than 1, 3 and 4 leave bound empty.
        if (record == null) {
            unbind.addAll(loginTypes);
            unbind.remove("tourist");
            switch (loginType) {
                case 1:
                    bind.add(userInfoSource);
                    unbind.remove(userInfoSource);
                    break;
                case 3:
                    bind.add("email");
                    unbind.remove("email");
                    break;
                case 4:
                    bind.add("phone");
                    unbind.remove("phone");
                    break;
            }

            bindDataListener.onResult(bind, unbind);
            return;
        }

        // With a record, a channel counts as bound when the record's name for it is non-empty.
        // "tourist" and any channel without a case here, such as "whatsapp", end up in neither
        // list.
        for (String loginTp : loginTypes) {
            switch (loginTp) {
                case "phone":
                    if (isNotEmpty(record.getUserPhoneName())) {
                        bind.add("phone");
                    } else {
                        unbind.add("phone");
                    }
                    break;

                case "fb":
                    if (isNotEmpty(record.getUserFacebookName())) {
                        bind.add("fb");
                    } else {
                        unbind.add("fb");
                    }
                    break;

                case "email":
                    if (isNotEmpty(record.getUserEmailName())) {
                        bind.add("email");
                    } else {
                        unbind.add("email");
                    }
                    break;

                case "line":
                    if (isNotEmpty(record.getUserLineName())) {
                        bind.add("line");
                    } else {
                        unbind.add("line");
                    }
                    break;

                case "twitter":
                    if (isNotEmpty(record.getUserTwitterName())) {
                        bind.add("twitter");
                    } else {
                        unbind.add("twitter");
                    }
                    break;

                case "google":
                    if (isNotEmpty(record.getUserGoogleName())) {
                        bind.add("google");
                    } else {
                        unbind.add("google");
                    }
                    break;

                case "apple":
                    if (isNotEmpty(record.getUserAppleName())) {
                        bind.add("apple");
                    } else {
                        unbind.add("apple");
                    }
                    break;

                default:
                    break;
            }
        }

        // For loginType 1, the channel derived from the third-party type is forced into bound, so
        // the login channel shows as bound even when the record has no name for it.
        if (loginType == 1 && !bind.contains(userInfoSource)) {
            bind.add(userInfoSource);
            unbind.remove(userInfoSource);
        }

        GDDebug.debug(context, String.format("绑定渠道：%s\n未绑定渠道：%s", bind, unbind));
        bindDataListener.onResult(bind, unbind);
    }

    /**
     * Answers at once with two flags. When the gd_ads_tips resource is "0", the stored settings
     * are not read and the answer is false, true. Otherwise the values from GDGetAdsSettingSP are
     * returned.
     */
    public static void valvivikGetAdsSetting(Context context, ValvivikGetAdsSettingListener listener) {
        Log.i(TAG, "valvivikGetAdsSetting() called with: activity = [" + context + "]");
        if (context == null) return;
        boolean isChild, isShare;
        // The comparison calls equals on the resource value, so the resource must exist as a
        // non-null string.
        if (ResLoader.getString(context, "gd_ads_tips").equals("0")) {
            //gd_ads_tips 為 0 時允許所有廣告
            isChild = false;
            isShare = true;
        } else {
            GDAdsSettings settings = new GDGetAdsSettingSP(context).getSettings();
            isChild = settings.isChild;
            isShare = settings.isShare;
        }
        listener.onResult(isChild, isShare);
    }

    /**
     * Continues the game through listener.onCallBack either at one of three early exits or from
     * the dialog's callback after the choice is saved. The dialog shows only when tips are
     * enabled, the stored show-tip flag is on and the settings do not yet report isShow.
     */
    public static void valvivikAdsTipWithCompletion(Context context, ValvivikAdsTipWithCompletionListener listener) {
        Log.i(TAG, "valvivikAdsTipWithCompletion() called with: activity = [" + context + "]");
        if (context == null) return;
        if (ResLoader.getString(context, "gd_ads_tips").equals("0")) {
            //gd_ads_tips 為 0 時不顯示廣告跳窗
            GDToast.debugToast(context, "gd_ads_tips = 0");
            listener.onCallBack();
            return;
        }

        if (!new GDGetAdsSettingSP(context).getIsShowTip()) { //是否顯示廣告跳窗
            GDToast.debugToast(context, "get is show tip return false");
            listener.onCallBack();
            return;
        }

        // Once the stored settings report isShow, every later call skips the dialog.
        if (new GDGetAdsSettingSP(context).getSettings().isShow) {
            GDToast.debugToast(context, "ads was showed.");
            listener.onCallBack();
            return;
        }

        // The dialog callback saves both choices with a third argument of true, then hands control
        // back through the listener.
        GDAdsSettingDialog dialog = new GDAdsSettingDialog(context, (isChild, isShare) -> {
            GDToast.debugToast(context, isChild + "," + isShare);
            new GDGetAdsSettingSP(context).saveAdsSettings(new GDAdsSettings(isChild, isShare, true));
            listener.onCallBack();
        });
        dialog.show();
    }

    /**
     * Notification permission needs a runtime request only from Android 13 (TIRAMISU). On older
     * versions, onGranted is called at once, with no UI and no stored listener.
     */
    public static void valvivikNotificationPermissionRequest(Context context, GDNotificationPermissionRequestListener listener) {
        Log.i(TAG, "valvivikNotificationPermissionRequest() called with: activity = [" + context + "]");
        if (context == null) return;
        GDDebug.debug(context, "valvivikNotificationPermissionRequest");
        GDToast.debugToast(context, "valvivikNotificationPermissionRequest");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            GDController.getInstance().setGDNotificationPermissionRequestListener(listener);
            GdNotificationPermissionRequestActivity.launch(context);
        } else {
            listener.onGranted();
        }
    }

    /**
     * All four launch helpers start the activity from context and cast it to Activity to turn off
     * the transition animation. context must therefore be an Activity, or the cast throws
     * ClassCastException after the start. This helper puts the map into a Bundle as a Serializable
     * under PROXY_INTENT_DATA.
     */
    private static void launchActivity(Context context, Class<?> therActivity, HashMap<String, String> params) {
        Intent i = new Intent(context, therActivity);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY_INTENT_DATA", params);
        i.putExtras(bundle);
        context.startActivity(i);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * String-array variant, used by valvivikBind. The array is stored as a string-array extra
     * under the same key.
     */
    private static void launchActivity(Context context, Class<?> theActivity, String[] value) {
        Intent intent = new Intent(context, theActivity);
        intent.putExtra("PROXY_INTENT_DATA", value);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * String variant for payloads already turned into text, such as share content or a friend-list
     * mode, stored under the same key.
     */
    private static void launchActivity(Context context, Class<?> theActivity, String value) {
        Intent intent = new Intent(context, theActivity);
        intent.putExtra("PROXY_INTENT_DATA", value);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Starts the activity with no extras. Any input must already be in GDController or in a static
     * field such as sFacebookShareBitmap.
     */
    private static void launchActivity(Context context, Class<?> theActivity) {
        context.startActivity(new Intent(context, theActivity));
        ((Activity) context).overridePendingTransition(0, 0);
    }

    /**
     * Shared by both valvivikCheckServer overloads. It sets isCheckServerCall and copies
     * "serverCode" into sServerCode before launching, so sServerCode changes even if the check
     * later fails. A map without "serverCode" sets it back to null.
     */
    private static void launchCheckUserServerActivity(Context context, HashMap<String, String> paramsMap) {
        //checkServer
        GDApiCallUtil.getInstance().isCheckServerCall = true;
        GDController.getInstance().setCurrentContext(context);
        sServerCode = paramsMap.get("serverCode");
        launchActivity(context, GdCheckUserServerActivity.class, paramsMap);
    }

    public static final String SESSION_ID_ACTION = "com.gd.session.action";

    /**
     * Please call this on the activity where valvivikSDK called.
     */
    public static void onStart(Activity context) {
        GDController.getInstance().handlerAD(context, 1, null);
    }

    /**
     * Like onStart, each of these hooks passes a fixed code and null parameters to handlerAD: 2
     * here, then 3, 4 and 5 for pause, stop and destroy.
     */
    public static void onResume(Activity context) {
        GDController.getInstance().handlerAD(context, 2, null);
    }

    public static void onPause(Activity context) {
        GDController.getInstance().handlerAD(context, 3, null);
    }

    public static void onStop(Activity context) {
        GDController.getInstance().handlerAD(context, 4, null);
    }

    public static void onDestroy(Activity context) {
        GDController.getInstance().handlerAD(context, 5, null);
    }

    /**
     * Returns true unconditionally and does nothing else.
     */
    public static boolean onBackPressed() {
        return true;
    }
}
