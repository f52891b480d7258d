/*
 * Downloads up to nine image URLs with Glide, saves each as a JPEG in the app cache and turns the
 * files into content URIs through FileProvider for the Weibo share. Glide reports each image to a
 * callback. Every outcome counts down one shared CountDownLatch, and a pool thread waits on that
 * latch before reporting the collected URIs or the failed URLs to the caller's Callback.
 * clearCacheFiles empties the same cache directory on the same pool.
 */
package com.lorriria.nt.ability.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 微博SDK图片下载工具类
 * 负责批量下载图片并转换为Uri格式，专门为微博SDK设计
 */
public class WeiboImageDownloader {
    
    private static final String TAG = "WeiboImageDownloader";
    /**
     * Shared by every batch wait and every cleanup, so at most three such tasks run at once and
     * the rest queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    
    // 图片缓存目录
    private static final String IMAGE_CACHE_DIR = "weibo_share_images";
    
    /**
     * 下载回调接口
     */
    public interface Callback {
        /**
         * 下载成功回调
         * @param uriList 成功下载的图片Uri列表
         */
        void onSuccess(ArrayList<Uri> uriList);
        
        /**
         * 下载失败回调
         * @param failedUrls 失败的图片URL列表
         * @param exception 异常信息
         */
        void onFailure(List<String> failedUrls, Exception exception);
    }
    
    /**
     * 下载图片URL列表并转换为Uri列表
     * @param context 上下文
     * @param imageUrlList 图片URL列表
     * @param callback 下载结果回调
     */
    public static void downloadUrlsToUris(Context context, List<String> imageUrlList, Callback callback) {
        // Invalid input is reported at once on the caller's thread, whereas a started batch
        // reports later on a pool thread.
        if (context == null) {
            Log.e(TAG, "Context为null，无法下载图片");
            if (callback != null) {
                callback.onFailure(imageUrlList != null ? imageUrlList : new ArrayList<>(), 
                                 new IllegalArgumentException("Context为null"));
            }
            return;
        }
        
        // A null list is swapped for an empty one so onFailure never receives null here.
        if (imageUrlList == null || imageUrlList.isEmpty()) {
            Log.e(TAG, "图片URL列表为空");
            if (callback != null) {
                callback.onFailure(imageUrlList != null ? imageUrlList : new ArrayList<>(), 
                                 new IllegalArgumentException("图片URL列表为空"));
            }
            return;
        }
        
        // 限制图片数量（最多9张）
        int maxImages = 9;
        // subList returns a view of the caller's list, so for 12 URLs only entries 0 to 8 are
        // downloaded and the caller should not change the list meanwhile.
        List<String> limitedUrls = imageUrlList;
        if (imageUrlList.size() > maxImages) {
            Log.w(TAG, "图片数量超过" + maxImages + "张，将限制为前" + maxImages + "张");
            limitedUrls = imageUrlList.subList(0, maxImages);
        }
        
        Log.d(TAG, "开始下载图片，共" + limitedUrls.size() + "张");
        
        // 创建缓存目录
        File cacheDir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            Log.e(TAG, "无法创建缓存目录: " + cacheDir.getAbsolutePath());
            if (callback != null) {
                // Unlike the later failure paths, this one reports the full original list, not the
                // trimmed one.
                callback.onFailure(imageUrlList, new IOException("无法创建缓存目录"));
            }
            return;
        }
        
        // 使用CountDownLatch来等待所有图片下载完成
        final CountDownLatch latch = new CountDownLatch(limitedUrls.size());
        // Entries are added as downloads finish, so the URI order follows completion order rather
        // than input order.
        final ArrayList<Uri> resultUris = new ArrayList<>();
        final List<String> failedUrls = new ArrayList<>();
        
        // 下载每张图片
        for (int i = 0; i < limitedUrls.size(); i++) {
            // The index keeps file names apart when two images finish within the same millisecond.
            final int index = i;
            final String imageUrl = limitedUrls.get(i);
            
            Log.d(TAG, "开始下载图片 #" + index + ": " + imageUrl);
            
            // The latch is sized to the URL count, so each URL must count down exactly once
            // through one of three paths: the finally block after saving, onLoadFailed, or the
            // catch below.
            try {
                // 使用Glide下载图片
                Glide.with(context.getApplicationContext())
                        .asBitmap()
                        .load(imageUrl)
                        .apply(new RequestOptions()
                                .override(1024, 1024) // 设置合理的图片大小
                                .timeout(15000)) // 15秒超时
                        .into(new SimpleTarget<Bitmap>() {
                            // Glide delivers targets on the main thread, so the JPEG compression
                            // and file write below run there.
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Log.d(TAG, "图片 #" + index + " 下载成功，大小: " + resource.getWidth() + "x" + resource.getHeight());
                                
                                try {
                                    // 生成唯一的文件名
                                    String fileName = "weibo_share_" + System.currentTimeMillis() + "_" + index + ".jpg";
                                    // For index 3 the name looks like weibo_share_<millis>_3.jpg
                                    // inside cacheDir.
                                    File imageFile = new File(cacheDir, fileName);
                                    
                                    // 保存图片到本地文件
                                    try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                                        // Quality 85 on a bitmap already capped at 1024 by 1024
                                        // keeps the shared files small.
                                        resource.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                                        fos.flush();
                                    }
                                    
                                    // 获取Uri（使用FileProvider）
                                    Uri imageUri;
                                    try {
                                        // Three authority suffixes are tried in turn
                                        // (".HyFileprovider", ".fileprovider", then
                                        // ".qq.fileprovider"), because getUriForFile throws
                                        // IllegalArgumentException when no provider with that
                                        // authority covers the file.
                                        imageUri = FileProvider.getUriForFile(context, 
                                                context.getPackageName() + ".HyFileprovider", imageFile);
                                    } catch (IllegalArgumentException e) {
                                        // 如果HyFileprovider配置不正确，尝试使用fileprovider
                                        try {
                                            Log.w(TAG, "使用 HyFileprovider 失败，尝试使用 fileprovider", e);
                                            imageUri = FileProvider.getUriForFile(context,
                                                    context.getPackageName() + ".fileprovider", imageFile);
                                        } catch (IllegalArgumentException e2) {
                                            // 最后尝试使用QQ的fileprovider
                                            try {
                                                Log.w(TAG, "使用 fileprovider 失败，尝试使用 qq.fileprovider", e2);
                                                imageUri = FileProvider.getUriForFile(context,
                                                        context.getPackageName() + ".qq.fileprovider", imageFile);
                                            } catch (IllegalArgumentException e3) {
                                                Log.e(TAG, "所有 FileProvider 尝试均失败", e3);
                                                // Rethrowing sends the URL to the outer catch, which
                                                // records it as failed instead of losing it.
                                                throw e3;
                                            }
                                        }
                                    }
                                    
                                    Log.d(TAG, "图片 #" + index + " 保存成功: " + imageUri);
                                    
                                    // Lists are locked because results can arrive from Glide's
                                    // callback while the launch loop's catch also writes
                                    // failedUrls.
                                    synchronized (resultUris) {
                                        resultUris.add(imageUri);
                                    }
                                    
                                } catch (IOException | IllegalArgumentException e) {
                                    Log.e(TAG, "保存图片 #" + index + " 失败", e);
                                    synchronized (failedUrls) {
                                        failedUrls.add(imageUrl);
                                    }
                                } finally {
                                    // Counting down in finally keeps the waiting thread from
                                    // hanging when saving throws.
                                    latch.countDown();
                                }
                            }
                            
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A load that fails, for example on timeout or a bad URL, still
                                // releases its latch slot.
                                Log.e(TAG, "图片 #" + index + " 下载失败: " + imageUrl);
                                synchronized (failedUrls) {
                                    failedUrls.add(imageUrl);
                                }
                                latch.countDown();
                            }
                        });
                        
            } catch (Exception e) {
                // Covers errors thrown while starting the request, such as Glide refusing the
                // context.
                Log.e(TAG, "启动图片下载时发生异常: " + imageUrl, e);
                synchronized (failedUrls) {
                    failedUrls.add(imageUrl);
                }
                latch.countDown();
            }
        }
        
        // The anonymous Runnable can only capture an effectively final variable, and limitedUrls
        // is reassigned above.
        final List<String> finalLimitedUrls = limitedUrls;
        // 在后台线程等待所有下载完成
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waiting on a pool thread rather than the caller's keeps the caller from
                    // blocking while Glide delivers results, and it means the Callback runs on
                    // this pool thread.
                    latch.await();
                    
                    Log.d(TAG, "所有图片下载完成，成功: " + resultUris.size() + "，失败: " + failedUrls.size());
                    
                    // 回调结果
                    if (callback != null) {
                        // Any saved image counts as success, so with 5 saved and 2 failed
                        // onSuccess gets 5 URIs and the two failed URLs only appear in the log.
                        if (resultUris.isEmpty()) {
                            callback.onFailure(failedUrls, new Exception("所有图片下载失败"));
                        } else if (failedUrls.isEmpty()) {
                            callback.onSuccess(resultUris);
                        } else {
                            // 部分成功，仍然回调成功但记录失败情况
                            Log.w(TAG, "部分图片下载失败，但仍有 " + resultUris.size() + " 张可用");
                            callback.onSuccess(resultUris);
                        }
                    }
                    
                } catch (InterruptedException e) {
                    Log.e(TAG, "图片批量下载被中断", e);
                    if (callback != null) {
                        // Reports the trimmed list, since it is unknown which downloads finished.
                        callback.onFailure(finalLimitedUrls, e);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "图片下载过程中发生未预期异常", e);
                    if (callback != null) {
                        callback.onFailure(finalLimitedUrls, e);
                    }
                }
            }
        });
    }
    
    /**
     * 清理缓存的图片文件
     * @param context 上下文
     */
    public static void clearCacheFiles(Context context) {
        // Files from every earlier batch live in this one directory, so clearing while a share
        // still uses the returned URIs removes their files.
        if (context == null) {
            Log.e(TAG, "Context为null，无法清理缓存文件");
            return;
        }
        
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File cacheDir = new File(context.getCacheDir(), IMAGE_CACHE_DIR);
                    if (cacheDir.exists() && cacheDir.isDirectory()) {
                        // listFiles returns null on an I/O error, and only direct children are
                        // deleted.
                        File[] files = cacheDir.listFiles();
                        if (files != null) {
                            for (File file : files) {
                                try {
                                    if (!file.delete()) {
                                        Log.w(TAG, "无法删除缓存文件: " + file.getAbsolutePath());
                                    }
                                } catch (Exception e) {
                                    Log.w(TAG, "删除缓存文件时发生异常: " + file.getAbsolutePath(), e);
                                }
                            }
                        }
                    }
                    Log.d(TAG, "缓存文件清理完成");
                } catch (Exception e) {
                    Log.e(TAG, "清理缓存文件时发生异常", e);
                }
            }
        });
    }
}
