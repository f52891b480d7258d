package com.lorriria.nt.ability.plugin.game;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lorriria.core.Callback;
import com.lorriria.core.Msg;
import com.lorriria.util.FileUtil;
import com.lorriria.util.SPUtil;

import java.io.File;

/**
 * Keeps the loading-page image that the boot config names, for the loading screen's background.
 */
public class LoadImage {
    private static final String TAG = "LoadImage";
    private static final String KEY_LOADING_IMAGE = "key_loading_image";

    /**
     * Downloads url (kept while the name is unchanged) and stores its path; then calls
     * onSaved(null) on the UI thread. An empty url or a failed download calls nothing.
     */
    public static void saveImage(Activity activity, String url, View.OnClickListener onSaved) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String dest = new File(activity.getFilesDir(), "loading_image/" + RnCodePush.getNameFromUrl(url)).getAbsolutePath();
        FileUtil.DownloadOpt opt = new FileUtil.DownloadOpt();
        opt.checkExists = true;
        FileUtil.download(activity, null, url, dest, 1, opt, "loading_image", new Callback<FileUtil.DownloadResult>() {
            @Override
            protected void onHandler(Msg msg, FileUtil.DownloadResult data) {
                if (msg != null) {
                    Log.w(TAG, "loading image not saved: " + msg);
                    return;
                }
                SPUtil.getInstance(activity).putString(KEY_LOADING_IMAGE, data.realPath);
                activity.runOnUiThread(() -> onSaved.onClick(null));
            }
        });
    }

    /** The saved image's path, or null when there is none. */
    public static String getImagePath(Context context) {
        String path = SPUtil.getInstance(context).getString(KEY_LOADING_IMAGE);
        return !TextUtils.isEmpty(path) && new File(path).isFile() ? path : null;
    }
}
