/*
 * Glide-based image loader for the picture selector library, handed out as one lazily created
 * shared instance that NewFlowActivity stores in PluginMgr. Each method starts a Glide request
 * tied to the given context; cover and grid loads decode bitmaps at a fixed size with a
 * placeholder, and covers also get rounded corners. pauseRequests and resumeRequests stop and
 * restart the requests tied to a context.
 */
package com.lorriria.cocos;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;

public class PickerEngineUtil implements ImageEngine {

    private static PickerEngineUtil instance;

    private PickerEngineUtil() {

    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and every call
     * after the first returns the same object.
     */
    public static PickerEngineUtil createGlideEngine() {
        if (null == instance) {
            synchronized (PickerEngineUtil.class) {
                if (null == instance) {
                    instance = new PickerEngineUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       资源url
     * @param imageView 图片承载控件
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        // override limits the decoded size to maxWidth by maxHeight pixels, so large images are
        // not loaded at full resolution.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().override(maxWidth, maxHeight))
                .into(imageView);
    }

    /**
     * 加载相册目录封面
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Bitmaps are center-cropped to 180x180, and sizeMultiplier 0.5 halves that to 90x90
        // pixels. A custom target replaces the plain bitmap with a RoundedBitmapDrawable with an 8
        // pixel corner radius before it is shown.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(com.lorriria.modolibrary.R.drawable.picker_placeholder)
                        .override(180, 180)
                        .centerCrop()
                        .sizeMultiplier(0.5f))
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    /**
     * 加载图片列表图片
     *
     * @param context   上下文
     * @param url       图片路径
     * @param imageView 承载图片ImageView
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Same 180x180 center crop and placeholder as album covers, but without the size
        // multiplier or rounding.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(new RequestOptions()
                        .placeholder(com.lorriria.modolibrary.R.drawable.picker_placeholder)
                        .override(180, 180)
                        .centerCrop())
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
