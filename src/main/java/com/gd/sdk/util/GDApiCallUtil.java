package com.gd.sdk.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Guards against repeated SDK calls. The flags stay set while a call's screen is open; the
 * check...ReplyCall methods drop a call made within {@link #REPEAT_WINDOW_MS} of the one before.
 */
public class GDApiCallUtil {
    public static final long REPEAT_WINDOW_MS = 1000;
    private static final GDApiCallUtil INSTANCE = new GDApiCallUtil();

    public boolean isStartCall, isLoginCall, isBindCall, isCheckServerCall, isServerListCall,
            isInvitationRewardsCall, isInviteLinkCall, isAppReviewCall;
    private final Map<String, Long> lastCalls = new HashMap<>();

    public static GDApiCallUtil getInstance() {
        return INSTANCE;
    }

    /** True when {@code api} was called within the window; otherwise records this call. */
    private synchronized boolean isRepeat(String api) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastCalls.get(api);
        if (last != null && now - last < REPEAT_WINDOW_MS) return true;
        lastCalls.put(api, now);
        return false;
    }

    public boolean checkCheckServerReplyCall() {
        return isRepeat("checkServer");
    }

    public boolean checkMemberCenterReplyCall() {
        return isRepeat("memberCenter");
    }

    public boolean checkPayReplyCall() {
        return isRepeat("pay");
    }

    public boolean checkSinglePayReplyCall() {
        return isRepeat("singlePay");
    }

    public boolean checkWebPayReplyCall() {
        return isRepeat("webPay");
    }

    public boolean checkFacebookShareUrlReplyCall() {
        return isRepeat("facebookShareUrl");
    }

    public boolean checkFacebookShareImageReplyCall() {
        return isRepeat("facebookShareImage");
    }

    public boolean checkLineShareReplyCall() {
        return isRepeat("lineShare");
    }

    public boolean checkStartGameForEventRecordedCall() {
        return isRepeat("startGameForEventRecorded");
    }

    public boolean checkWhatsAppReplyCall() {
        return isRepeat("whatsApp");
    }
}
