package com.lorriria.tencent.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lorriria.modolibrary.R;
import com.lorriria.tencent.bean.ShareBean;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

/**
 * The app's access to the Tencent Open SDK: one Tencent instance for the app id in the string
 * tencent_qq_app_id, shares to QQ friends and Qzone, and the activity results the SDK waits for.
 */
public class QQ {
    private static QQ instance;

    private final Tencent tencent;
    private IUiListener listener;

    private QQ(Context context) {
        Context app = context.getApplicationContext();
        tencent = Tencent.createInstance(app.getString(R.string.tencent_qq_app_id), app, app.getPackageName() + ".qq.fileprovider");
    }

    public static synchronized QQ getInstance(Context context) {
        if (instance == null) {
            instance = new QQ(context);
        }
        return instance;
    }

    /** The user accepted the privacy terms: the SDK may now run. */
    public void userAgreed(Activity activity) {
        Tencent.setIsPermissionGranted(true);
    }

    public void shareToQQ(Activity activity, ShareBean share, IUiListener listener) {
        this.listener = listener;
        Bundle params = new Bundle();
        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
        params.putString(QQShare.SHARE_TO_QQ_TITLE, share.title);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, share.summary);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, share.targetUrl);
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, share.imageUrl);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, share.extInt);
        tencent.shareToQQ(activity, params, listener);
    }

    public void shareToQzone(Activity activity, ShareBean share, IUiListener listener) {
        this.listener = listener;
        Bundle params = new Bundle();
        params.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE, QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
        params.putString(QzoneShare.SHARE_TO_QQ_TITLE, share.title);
        params.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, share.summary);
        params.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, share.targetUrl);
        ArrayList<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(share.imageUrl)) {
            images.add(share.imageUrl);
        }
        params.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL, images);
        tencent.shareToQzone(activity, params, listener);
    }

    /** Hands a result of the QQ app back to the SDK, which answers the listener of the last share. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
    }
}
