/*
 * Keeps one shared registry of the listener that each game-facing SDK call registers, plus a weak
 * reference to the context of the latest call, so that screens started later can look up whom to
 * answer. Each listener slot holds only the latest listener; setting a new one replaces the old,
 * and nothing here clears them. It also signs the user out by clearing the stored user and the
 * login flag. It saves the current user's role under their user id, and it forwards host lifecycle
 * and game events to GDAD.
 */
package com.gd.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.gd.gdlib.GDLib;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.ad.GDAD;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.gd.sdk.listener.ValvivikBindListener;
import com.gd.sdk.listener.ValvivikCheckServerControlByGameListener;
import com.gd.sdk.listener.ValvivikCheckServerListener;
import com.gd.sdk.listener.ValvivikFacebookGetInvitableFriListener;
import com.gd.sdk.listener.ValvivikFacebookInviteFriendsListener;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.gd.sdk.listener.ValvivikGetPicUrlListener;
import com.gd.sdk.listener.ValvivikLocalInfoListener;
import com.gd.sdk.listener.ValvivikLoginListener;
import com.gd.sdk.listener.ValvivikMemberBindListener;
import com.gd.sdk.listener.ValvivikMemberListener;
import com.gd.sdk.listener.ValvivikPayListener;
import com.gd.sdk.listener.ValvivikPayResultAndFinishListener;
import com.gd.sdk.listener.ValvivikServerListListener;
import com.gd.sdk.listener.ValvivikStartListener;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds the listener of each SDK call and the context it came from, so that the SDK's screens
 * can answer the caller; fans host events out to the trackers.
 */
public class GDController {
    private static final String TAG = "GDController";
    /**
     * A single instance created up front, so every caller shares the same listener slots; two
     * pending calls of the same kind answer whichever listener was set last.
     */
    private static final GDController INSTANCE = new GDController();

    /**
     * Held weakly so that keeping the latest activity here does not keep it alive after it is
     * destroyed. It starts empty, so getCurrentContext returns null before any call sets it.
     */
    private WeakReference<Context> currentContext = new WeakReference<>(null);
    /**
     * Each listener field is written by its setter and read by whatever finishes the matching
     * call; it stays null until set.
     */
    private ValvivikStartListener valvivikStartListener;
    private ValvivikLoginListener valvivikLoginListener;
    private ValvivikBindListener valvivikBindListener;
    private ValvivikCheckServerListener valvivikCheckServerListener;
    private ValvivikCheckServerControlByGameListener valvivikCheckServerControlByGameListener;
    private ValvivikServerListListener valvivikServerListListener;
    private ValvivikMemberBindListener valvivikMemberBindListener;
    private ValvivikMemberListener valvivikMemberListener;
    private ValvivikPayListener valvivikPayListener;
    private ValvivikPayResultAndFinishListener valvivikPayResultAndFinishListener;
    private ValvivikGetPicUrlListener valvivikGetPicUrlListener;
    private ValvivikFacebookShareListener valvivikFacebookShareListener;
    private ValvivikFacebookGetInvitableFriListener valvivikFacebookGetInvitableFriListener;
    private ValvivikFacebookInviteFriendsListener valvivikFacebookInviteFriendsListener;
    private ValvivikLocalInfoListener valvivikLocalInfoListener;
    private GDNotificationPermissionRequestListener gDNotificationPermissionRequestListener;

    public static GDController getInstance() {
        return INSTANCE;
    }

    public void setCurrentContext(Context context) {
        // Replaces the whole reference, and because the reference is weak, passing an activity
        // here still lets it be collected.
        currentContext = new WeakReference<>(context);
    }

    /** The context of the latest SDK call, or null once it is gone. */
    public Context getCurrentContext() {
        // Reads through the weak reference each time, so a context dropped between two reads
        // yields null on the second read.
        return currentContext.get();
    }

    public void setValvivikStartListener(ValvivikStartListener listener) {
        valvivikStartListener = listener;
    }

    public ValvivikStartListener getValvivikStartListener() {
        return valvivikStartListener;
    }

    public void setValvivikLoginListener(ValvivikLoginListener listener) {
        valvivikLoginListener = listener;
    }

    public ValvivikLoginListener getValvivikLoginListener() {
        return valvivikLoginListener;
    }

    public void setValvivikBindListener(ValvivikBindListener listener) {
        valvivikBindListener = listener;
    }

    public ValvivikBindListener getValvivikBindListener() {
        return valvivikBindListener;
    }

    /**
     * A plain check-server slot, kept apart from the game-controlled one; setting either slot
     * leaves the other as it was.
     */
    public void setValvivikCheckServerListener(ValvivikCheckServerListener listener) {
        valvivikCheckServerListener = listener;
    }

    public ValvivikCheckServerListener getValvivikCheckServerListener() {
        return valvivikCheckServerListener;
    }

    /**
     * A separate slot from the plain check-server listener, so both can hold listeners at the same
     * time.
     */
    public void setValvivikCheckServerControByGameListener(ValvivikCheckServerControlByGameListener listener) {
        valvivikCheckServerControlByGameListener = listener;
    }

    public ValvivikCheckServerControlByGameListener getValvivikCheckServerControByGameListener() {
        return valvivikCheckServerControlByGameListener;
    }

    public void setValvivikServerListListener(ValvivikServerListListener listener) {
        valvivikServerListListener = listener;
    }

    public ValvivikServerListListener getValvivikServerListListener() {
        return valvivikServerListListener;
    }

    public void setValvivikMemberBindListener(ValvivikMemberBindListener listener) {
        valvivikMemberBindListener = listener;
    }

    public ValvivikMemberBindListener getValvivikMemberBindListener() {
        return valvivikMemberBindListener;
    }

    public void setValvivikMemberListener(ValvivikMemberListener listener) {
        valvivikMemberListener = listener;
    }

    public ValvivikMemberListener getValvivikMemberListener() {
        return valvivikMemberListener;
    }

    public void setValvivikPayListener(ValvivikPayListener listener) {
        valvivikPayListener = listener;
    }

    public ValvivikPayListener getValvivikPayListener() {
        return valvivikPayListener;
    }

    /**
     * Kept apart from valvivikPayListener; setting either one leaves the other untouched.
     */
    public void setPayResultAndFinishListener(ValvivikPayResultAndFinishListener listener) {
        valvivikPayResultAndFinishListener = listener;
    }

    public ValvivikPayResultAndFinishListener getPayResultAndFinishListener() {
        return valvivikPayResultAndFinishListener;
    }

    public void setValvivikGetPicUrlListener(ValvivikGetPicUrlListener listener) {
        valvivikGetPicUrlListener = listener;
    }

    public ValvivikGetPicUrlListener getValvivikGetPicUrlListener() {
        return valvivikGetPicUrlListener;
    }

    public void setValvivikFacebookShareListener(ValvivikFacebookShareListener listener) {
        valvivikFacebookShareListener = listener;
    }

    public ValvivikFacebookShareListener getValvivikFacebookShareListener() {
        return valvivikFacebookShareListener;
    }

    public void setValvivikFacebookGetInvitableFriListener(ValvivikFacebookGetInvitableFriListener listener) {
        valvivikFacebookGetInvitableFriListener = listener;
    }

    public ValvivikFacebookGetInvitableFriListener getValvivikFacebookGetInvitableFriListener() {
        return valvivikFacebookGetInvitableFriListener;
    }

    public void setValvivikFacebookInviteFriendsListener(ValvivikFacebookInviteFriendsListener listener) {
        valvivikFacebookInviteFriendsListener = listener;
    }

    public ValvivikFacebookInviteFriendsListener getValvivikFacebookInviteFriendsListener() {
        return valvivikFacebookInviteFriendsListener;
    }

    public void setValvivikLocalInfoListener(ValvivikLocalInfoListener listener) {
        valvivikLocalInfoListener = listener;
    }

    public ValvivikLocalInfoListener getValvivikLocalInfoListener() {
        return valvivikLocalInfoListener;
    }

    public void setGDNotificationPermissionRequestListener(GDNotificationPermissionRequestListener listener) {
        gDNotificationPermissionRequestListener = listener;
    }

    public GDNotificationPermissionRequestListener getGDNotificationPermissionRequestListener() {
        return gDNotificationPermissionRequestListener;
    }

    /** Signs the user out on this device; the next valvivikLogin is accepted again. */
    public void Logout(Context context) {
        // Saving null removes the stored user JSON, so getUserInfo returns null and
        // valvivikSaveRoleInfo stops saving roles until the next sign-in.
        GDLib.getInstance().saveUserInfo(context, null);
        // Only the login flag is reset; the other GDApiCallUtil flags, the role saved for each
        // user and the bound accounts stay stored.
        GDApiCallUtil.getInstance().isLoginCall = false;
    }

    /**
     * Keeps the role of the signed-in user (type 7 a new role, 8 a chosen role); without a user
     * there is nothing to keep it under.
     */
    public void valvivikSaveRoleInfo(Activity activity, String roleId, String roleName, String level, int type) {
        // The stored user is read fresh from preferences on every call, and the role is filed
        // under that user's id, e.g. user "u1" with role "r9" lands under the key "role_u1".
        GDInfoUser user = GDLib.getInstance().getUserInfo(activity);
        if (user == null) {
            // Logged as a warning and dropped rather than thrown, so a call made before sign-in or
            // after Logout returns quietly.
            Log.w(TAG, "valvivikSaveRoleInfo: no user signed in");
            return;
        }
        // Only roleId and roleName are kept, and a later save for the same user overwrites the
        // earlier role.
        GDAppInfo.getInstance().saveRoleInfo(activity, user.getUserid(), new GDRoleIdInfo(roleId, roleName));
    }

    /**
     * Hands a host event to the trackers: 1-5 the host activity's onStart, onResume, onPause,
     * onStop and onDestroy, 6 a game event, 9 start game, 14 app review, 19 ad revenue. params may
     * be null. Safe before the SDK has started.
     */
    public void handlerAD(Activity activity, int code, Map<String, Object> params) {
        // Passes activity, code and params through unchanged; this class adds no checks, so code
        // values outside the listed set also reach GDAD.
        GDAD.onEvent(activity, code, params);
    }
}
