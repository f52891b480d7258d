/*
 * Shares through the GD SDK by showing a ShareDialog of the platforms listed in opt.type and
 * acting on the user's pick. Facebook shares a link or an image, LINE shares a link, and the
 * system option opens the Android chooser with plain text. share only checks that opt.type is
 * non-empty. showShareDialog normalizes each entry's name, picks a remote or bundled icon for it,
 * and installs a listener that dispatches on the chosen name. A Facebook image comes either from a
 * base64 payload or from a URL loaded through Glide at 100x100. The caller's Callback receives the
 * SDK's result code 1 or 2, or a Msg_share failure with a distinct negative code for each missing
 * input.
 */
package com.lorriria.nt.ability.plugin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.gd.gdlib.share.GDShareFacebookContent;
import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.ValvivikFacebookShareListener;
import com.lorriria.core.Callback;
import com.lorriria.nt.ability.PluginAdapter;
import com.lorriria.nt.ability.plugin.basic.Msg_basic;
import com.lorriria.nt.ability.plugin.basic.share.ShareDialog;
import com.lorriria.nt.ability.plugin.basic.share.ShareOption;

import java.util.ArrayList;
import java.util.List;

public class PluginAdapter_chuxin extends PluginAdapter<Plugin_share> {

    private static final String TAG = "PluginAdapter_chuxin";

    public PluginAdapter_chuxin() {
        name = "chuxin";
        version = "1.0.0";

        apiList.add("share");
        classPath2CheckEnabled = "com.gd.sdk.GDSDK";
    }
    
    private void doInit() {
        isInited = true;
    }

    /**
     * Only checks that type is non-null and non-empty. A list whose entries all have unsupported
     * names still opens an empty dialog, and a null or empty type fails with code -1.
     */
    public void share(Activity act, Plugin_share.Opt_share opt, Callback<Plugin_share.Result_share> callback) {
        // 仅使用 type 字段以平台名称字符串触发分享
        if (opt.type != null && !opt.type.isEmpty()) {
            showShareDialog(act, opt, callback);
            return;
        }
        
        if (callback != null) {
            callback.fail(new Msg_share("-1", "type is null"));
        }
    }
    
    /**
     * Link share: SDK results 1 and 2 both count as success and are passed through as the result
     * code; any other value fails with -1.
     */
    private void shareFbUrl(Activity act, String url, Callback<Plugin_share.Result_share> callback) {
        GDShareFacebookContent mContent = new GDShareFacebookContent();
        mContent.setLinkUrl(url);
        GDSDK.valvivikFacebookShare(act, mContent, new ValvivikFacebookShareListener() {
            @Override
            public void onFacebookShare(int result) {
                if (result == 1) {
                    if (callback != null) {
                        callback.success(new Plugin_share.Result_share(1));
                    }
                } else if (result == 2) {
                    if (callback != null) {
                        callback.success(new Plugin_share.Result_share(2));
                    }
                } else {
                    if (callback != null) {
                        callback.fail(new Msg_share("-1"));
                    }
                }
            }
        });
    }
    
    /**
     * Same result mapping as shareFbUrl, applied to an in-memory bitmap.
     */
    private void shareFbImage(Activity act, Bitmap bitmap, Callback<Plugin_share.Result_share> callback) {
        GDSDK.valvivikFacebookShareImage(act, bitmap, new ValvivikFacebookShareListener() {
            @Override
            public void onFacebookShare(int result) {
                if (result == 1) {
                    if (callback != null) {
                        callback.success(new Plugin_share.Result_share(1));
                    }
                } else if (result == 2) {
                    if (callback != null) {
                        callback.success(new Plugin_share.Result_share(2));
                    }
                } else {
                    if (callback != null) {
                        callback.fail(new Msg_share("-1"));
                    }
                }
            }
        });
    }

    /**
     * Reports success 1 as soon as the SDK call returns; no LINE outcome is observed.
     */
    private void shareLine(Activity act, String lineLink, Callback<Plugin_share.Result_share> callback) {
        GDSDK.valvivikLineShare(act, lineLink);
        if (callback != null) {
            callback.success(new Plugin_share.Result_share(1));
        }
    }

    /**
     * Also reachable directly, not only from the dialog. Success 1 is reported right after the
     * chooser is started, whatever the user then does.
     */
    public void shareSystem(Activity act, Plugin_share.Opt_share opt, Callback<Plugin_share.Result_share> callback) {
        Log.i(TAG, "shareSystem: reserved entry");

        // 优先根据参数构建文案；为空时使用默认文案
        String title = !TextUtils.isEmpty(opt.title) ? opt.title : "種花收真花活動永久開啟！";
        String desc = !TextUtils.isEmpty(opt.desc) ? opt.desc : "歡迎加入我的花園世界，天天來種花吧！";

        // When systemLink is set, the text is title, desc and link on three lines; for example,
        // title "A", desc "B" and link "L" give "A\nB\nL". Without a link, the fixed default text
        // is used and the given title and desc are ignored in the body.
        String text = !TextUtils.isEmpty(opt.systemLink)
                ? title + "\n" + desc + "\n" + opt.systemLink
                : "種花收真花活動永久開啟！\n歡迎加入我的花園世界，天天來種花吧！\nhttps://share.example/invite";

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        // desc becomes the subject and title becomes the chooser heading, even when the body uses
        // the default text.
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, desc);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);

        Intent chooser = Intent.createChooser(shareIntent, title);
        // The chooser is started only if some activity can handle it, yet the success below is
        // reported either way.
        if (chooser.resolveActivity(act.getPackageManager()) != null) {
            act.startActivity(chooser);
        }
        if (callback != null) {
            callback.success(new Plugin_share.Result_share(1));
        }
    }

    /**
     * Lower-cases the name. fb and facebook map to facebook, while line and system map to
     * themselves. Anything else, including null or empty, yields null so the caller skips the
     * entry; for example, "FB" becomes "facebook" and "twitter" becomes null.
     */
    private String canonicalizePlatformName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String lower = name.toLowerCase();
        if ("fb".equals(lower) || "facebook".equals(lower)) {
            return "facebook";
        } else if ("line".equals(lower)) {
            return "line";
        } else if ("system".equals(lower)) {
            return "system";
        } else {
            return null;
        }
    }

    public void showShareDialog(Activity act, Plugin_share.Opt_share opt, Callback<Plugin_share.Result_share> callback) {
        try {
            ShareDialog shareDialog = new ShareDialog(act);
            List<ShareOption> items = new ArrayList<>();
            // 仅使用 type（List<Plugin_share.ChuxinShareContentList>），并以 name 作为平台标识（支持别名标准化）
            for (Plugin_share.ChuxinShareContentList t : opt.type) {
                String rawName = t.name;
                String platformName = canonicalizePlatformName(rawName);
                if (TextUtils.isEmpty(platformName)) {
                    // skip invalid/unsupported platform
                    continue;
                }
                // 优先使用 iconUrl（http/https）作为网络图标；否则回退本地资源
                if (!TextUtils.isEmpty(t.iconUrl) && (t.iconUrl.startsWith("http://") || t.iconUrl.startsWith("https://"))) {
                    ShareOption option = new ShareOption(platformName, 0);
                    option.setIconUrl(t.iconUrl);
                    items.add(option);
                } else {
                    int iconResId = com.lorriria.modolibrary.R.mipmap.icon_push_logo;
                    if ("facebook".equals(platformName)) {
                        iconResId = com.lorriria.modolibrary.R.mipmap.icon_facebook;
                    } else if ("line".equals(platformName)) {
                        iconResId = com.lorriria.modolibrary.R.mipmap.icon_line;
                    } else if ("system".equals(platformName)) {
                        iconResId = com.lorriria.modolibrary.R.mipmap.icon_more;
                    }
                    items.add(new ShareOption(platformName, iconResId));
                }
            }

            shareDialog.addShareOptions(items);

            // The whole dispatch sits inside the callback null check, so with a null callback a
            // tap shares nothing. Failure codes: -2 base64 decode error, -3 no image source, -4
            // empty link content, -5 missing lineLink, -6 unknown name.
            shareDialog.setOnShareListener(option -> {
                if (callback != null) {
                    if ("facebook".equalsIgnoreCase(option.getName())) {
                        // contentType "1" selects an image share; any other value, including null,
                        // shares opt.content as a link.
                        if ("1".equals(opt.contentType)) {
                            // 图片分享
                            if (!TextUtils.isEmpty(opt.base64)) {
                                try {
                                    String base64 = opt.base64;
                                    // Drops a data-URI prefix: for "data:image/png;base64,AAAA"
                                    // only the text after the first comma is decoded.
                                    if (base64.contains(",")) {
                                        base64 = base64.split(",")[1];
                                    }
                                    byte[] decodedBytes = Base64.decode(base64, Base64.DEFAULT);
                                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                    shareFbImage(act, bitmap, callback);
                                } catch (Exception e) {
                                    Log.e(TAG, "Error converting base64 to bitmap: " + e.getMessage());
                                    callback.fail(new Msg_share("-2", "Error converting base64 to bitmap: " + e.getMessage()));
                                }
                            } else if (!TextUtils.isEmpty(opt.content)) {
                                // With no base64, opt.content is loaded as an image URL; a failed
                                // load reports -1 through the null-bitmap branch.
                                getBitmap(act, opt.content, new GlideLoadBitmapCallback() {
                                    @Override
                                    public void getBitmapCallback(Bitmap bitmap) {
                                        if (bitmap == null) {
                                            callback.fail(new Msg_share("-1", "Facebook image share: failed to load image"));
                                            return;
                                        }
                                        shareFbImage(act, bitmap, callback);
                                    }
                                });
                            } else {
                                callback.fail(new Msg_share("-3", "Facebook image share: both base64 and content are empty"));
                            }
                        } else {
                            // 链接分享
                            if (!TextUtils.isEmpty(opt.content)) {
                                shareFbUrl(act, opt.content, callback);
                            } else {
                                callback.fail(new Msg_share("-4", "Facebook link share: content is empty"));
                            }
                        }
                    } else if ("line".equalsIgnoreCase(option.getName())) {
                        if (!TextUtils.isEmpty(opt.lineLink)) {
                            shareLine(act, opt.lineLink, callback);
                        } else {
                            callback.fail(new Msg_share("-5", "Line share: lineLink is null"));
                        }
                    } else if ("system".equalsIgnoreCase(option.getName())) {
                        // Handle system share
                        shareSystem(act, opt, callback);
                    } else {
                        callback.fail(new Msg_share("-6", "Unknown share platform: " + option.getName()));
                    }
                }
            });

            shareDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.fail(new Msg_basic("error", e.getMessage()));
            }
        }
    }

    public interface GlideLoadBitmapCallback {
        void getBitmapCallback( Bitmap bitmap );
    }

    /**
     * Loads url asynchronously, center-cropped and scaled to 100x100, then hands mListener the
     * bitmap, or null when loading fails. The raw target's resource is cast to Bitmap, a type that
     * asBitmap fixes.
     */
    private void getBitmap(Context context, String url, GlideLoadBitmapCallback mListener) {
        RequestOptions options = new RequestOptions();
        options.centerCrop();
        options.override(100, 100);
        Glide.with(context).asBitmap().apply(options).load(url).into(new SimpleTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                mListener.getBitmapCallback((Bitmap) resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                mListener.getBitmapCallback(null);
            }
        });
    }
}
