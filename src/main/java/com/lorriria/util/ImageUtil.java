/*
 * Loads images as Bitmaps in three ways: decoding a local file with subsampling toward a target
 * size, fetching one URL through Glide center-cropped to 100x100, and fetching many URLs in a
 * batch. A batch reports once every load has finished or 30 seconds have passed. A Bitmap can also
 * be written as JPEG to a content Uri, after which it is recycled. The batch methods count
 * finished loads either with a CountDownLatch that a pool thread waits on or with a counter
 * guarded by the result list's monitor, and both use the static three-thread executor.
 */
package com.lorriria.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.yalantis.ucrop.util.BitmapLoadUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * Shared by every batch call. Each plain batch holds one thread while it waits, and each
     * progress batch holds one for its 30-second sleep, so a fourth concurrent batch queues until
     * a thread frees up.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(3);
    
    /**
     * Returns null instead of throwing when the file cannot be opened, and toBitmap treats that
     * null as its signal to stop early.
     */
    public static InputStream toInputStream(String path) {
        try {
            return new FileInputStream(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decodes the same file in two passes over two separate streams: the first reads only the
     * dimensions, and the second decodes the pixels with the computed sample size. Returns null
     * when the file cannot be opened, when the sample size is negative, or when any step throws.
     */
    public static Bitmap toBitmap(String path, int newWidth, int newHeight) {
        Bitmap result = null;
        try {
            InputStream inputStream = toInputStream(path);
            if (inputStream == null)
                return null;

            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, the decode fills outWidth and outHeight without
            // allocating pixels, but it still consumes the stream, so the file has to be opened
            // again for the real decode.
            options.inJustDecodeBounds = true;

            // 仅读取图片尺寸
            BitmapFactory.decodeStream(inputStream, null, options);
            BitmapLoadUtils.close(inputStream);

            // 计算压缩比例
            int inSampleSize = calculateInSampleSize(options, newWidth, newHeight);
            // A negative value only comes from calculateInSampleSize catching an exception, for
            // example when a zero newWidth or newHeight divides by zero.
            if (inSampleSize < 0)
                return null;
            Log.e("size", String.valueOf(inSampleSize));
            // The same Options object is reused, so it must be switched back to a full decode
            // here, or the second pass would again return no pixels.
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;

            // 读取缩略图
            InputStream fullStream = toInputStream(path);
            result = BitmapFactory.decodeStream(fullStream, null, options);
            BitmapLoadUtils.close(fullStream);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Takes the larger of the integer width and height ratios, so the side that exceeds its target
     * by more sets the reduction. Example: a 4000x3000 source with a 1000x1000 target gives ratios
     * 4 and 3, so 4, which decodes to 1000x750. A source smaller than the target yields 0. Returns
     * -1 only when the division throws.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int newWidth, int newHeight) {
        int inSampleSize = -1;

        try {
            // 源图片的宽度
            int width = options.outWidth;
            // 源图片的高度
            int height = options.outHeight;

            int widthRatio = width / newWidth;
            int heightRatio = height / newHeight;

            // 采用较大的比例
            inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
            Log.e("inSampleSize",String.valueOf(inSampleSize));
        } catch (Exception e) {
            return -1;
        }

        return inSampleSize;
    }

    /**
     * 从URL获取图片并压缩为100x100像素
     *
     * @param context  上下文
     * @param url      图片URL
     * @param callback 图片加载完成回调
     */
    public static void getBitmap(Context context, String url, final BitmapCallback callback) {
        // Glide delivers the result asynchronously. Only onResourceReady is overridden, so the
        // callback runs only when the load succeeds, and a failed load produces no call at all.
        Glide.with(context)
                .asBitmap()
                .apply(new RequestOptions()
                        .centerCrop() // 裁剪图片而不拉伸
                        .override(100, 100)) // 压缩为100x100像素
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // 图片加载成功，回调结果
                        callback.onBitmapLoaded(resource);
                    }
                });
    }

    /**
     * Bitmap保存
     *
     * @param context  上下文
     * @param bitmap   需要保存的Bitmap
     * @param uri      需要保存的地址
     * @return 是否保存成功
     */
    public static boolean saveImage(final Context context,
                                    final Bitmap bitmap,
                                    final Uri uri) {

        OutputStream outputStream = null;
        ByteArrayOutputStream compressStream = null;
        // Stays false unless the whole write path completes; an exception anywhere in the try
        // leaves it false.
        boolean result = false;

        Log.d(TAG, "保存图片 - 开始保存图片处理");

        // 检查bitmap是否已回收
        if (bitmap.isRecycled()) {
            Log.e(TAG, "保存图片 - Bitmap已被回收，无法保存图片");
            return false;
        }

        Log.d(TAG, "保存图片 - 裁剪后的bitmap尺寸: " + bitmap.getWidth() + "x" + bitmap.getHeight());
        Log.d(TAG, "保存图片 - 输出URI: " + uri);

        if (context == null) {
            Log.e(TAG, "保存图片 - Context为空，无法保存图片");
            return false;
        }

        try {
            Log.d(TAG, "保存图片 - 打开输出流");
            final ContentResolver contentResolver = context.getContentResolver();
            outputStream = contentResolver.openOutputStream(uri);

            if (outputStream != null) {
                // The image is compressed into an in-memory buffer and then written to the Uri in
                // one call, so the complete JPEG is held in memory at once.
                compressStream = new ByteArrayOutputStream();
                Log.d(TAG, "保存图片 - 压缩bitmap");
                // The format is fixed to JPEG at the highest quality setting, whatever name the
                // target Uri has.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, compressStream);

                Log.d(TAG, "保存图片 - 将压缩数据写入输出流");
                outputStream.write(compressStream.toByteArray());

                // 适时回收bitmap
                Log.d(TAG, "保存图片 - 回收裁剪后的bitmap");
                // After a successful write the bitmap is recycled, so the caller must not draw or
                // reuse it after a true result. If the write throws first, the bitmap stays
                // unrecycled. An error while recycling is only logged and does not change the true
                // result.
                try {
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    Log.w(TAG, "保存图片 - 回收bitmap时出错: " + e.getMessage());
                }

                Log.d(TAG, "保存图片 - 图片保存成功完成");
                result = true;
            } else {
                Log.e(TAG, "保存图片 - 打开输出流失败");
                result = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "保存图片 - 保存图片时出错: " + e.getLocalizedMessage(), e);
        } finally {
            // 确保流被关闭
            BitmapLoadUtils.close(outputStream);
            BitmapLoadUtils.close(compressStream);
            Log.d(TAG, "保存图片 - 流已关闭");
        }

        return result;
    }

    /**
     * 图片加载回调接口
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 批量下载图片
     * 支持多个URL的同时下载，下载完成后返回Bitmap列表
     */
    public static void downloadImagesInBatch(Context context, List<String> urls, BatchDownloadCallback callback) {
        // Uses the same 100x100 center-crop size as getBitmap.
        downloadImagesInBatch(context, urls, 100, 100, callback);
    }

    /**
     * 批量下载图片
     * 支持多个URL的同时下载，下载完成后返回Bitmap列表
     */
    public static void downloadImagesInBatch(Context context, List<String> urls, int width, int height, BatchDownloadCallback callback) {
        // Null or empty input is answered at once, on the calling thread, with an empty list,
        // provided a callback was given.
        if (context == null || urls == null || urls.isEmpty()) {
            if (callback != null) {
                callback.onBatchComplete(new ArrayList<Bitmap>());
            }
            return;
        }

        // 创建一个copy以避免并发修改问题
        final List<String> urlList = new ArrayList<>(urls);
        // Glide callbacks and the waiting pool thread both touch this list, so it is guarded by
        // its own monitor. Bitmaps are appended in arrival order, not in URL order.
        final List<Bitmap> downloadedBitmaps = new ArrayList<>();
        // Holds one count per URL. Each URL's path below counts down once, on success, failure or
        // a synchronous Glide exception; otherwise the waiter sits out the full timeout. Example:
        // three URLs with one failure reach zero after three events and report two bitmaps.
        final CountDownLatch latch = new CountDownLatch(urlList.size());
        final List<String> failedUrls = new ArrayList<>();

        // 异步下载每个图片
        for (final String url : urlList) {
            try {
                Glide.with(context)
                        .asBitmap()
                        .apply(new RequestOptions().centerCrop().override(width, height))
                        .load(url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                try {
                                    synchronized (downloadedBitmaps) {
                                        // 检查bitmap是否已经回收
                                        if (resource != null && !resource.isRecycled()) {
                                            downloadedBitmaps.add(resource);
                                        } else {
                                            Log.w(TAG, "接收到空或已回收的bitmap，URL: " + url);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e(TAG, "处理下载的bitmap时出错: " + e.getMessage(), e);
                                } finally {
                                    // In finally so the count drops even when handling the bitmap
                                    // throws.
                                    latch.countDown();
                                }
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                Log.w(TAG, "加载图片失败，URL: " + url);
                                latch.countDown();
                            }
                        });
            } catch (Exception e) {
                Log.e(TAG, "使用Glide加载图片时出错: " + e.getMessage(), e);
                latch.countDown();
            }
        }

        // 在后台线程处理结果
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread, so onBatchComplete is delivered off the thread that
                // started the batch, and only this pool thread blocks while waiting.
                try {
                    // 设置超时时间，防止无限等待
                    boolean completed = latch.await(30, TimeUnit.SECONDS);
                    
                    // On timeout the result is whatever arrived in time. Loads that finish later
                    // still add to downloadedBitmaps but are never reported.
                    if (!completed) {
                        Log.w(TAG, "批量下载在30秒后超时");
                    }
                    
                    if (callback != null) {
                        // 创建副本以避免并发修改
                        List<Bitmap> resultBitmaps = new ArrayList<>();
                        // The copy is taken under the lock so that a late Glide callback cannot
                        // change the list while it is iterated. Bitmaps recycled in the meantime
                        // are dropped.
                        synchronized (downloadedBitmaps) {
                            for (Bitmap bitmap : downloadedBitmaps) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    resultBitmaps.add(bitmap);
                                }
                            }
                        }
                        
                        callback.onBatchComplete(resultBitmaps);
                    }
                } catch (InterruptedException e) {
                    // An interruption or any other failure still answers the callback once, with
                    // an empty list even if some bitmaps had already arrived.
                    Log.e(TAG, "批量下载被中断: " + e.getMessage(), e);
                    if (callback != null) {
                        callback.onBatchComplete(new ArrayList<Bitmap>());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "批量下载中发生意外错误: " + e.getMessage(), e);
                    if (callback != null) {
                        callback.onBatchComplete(new ArrayList<Bitmap>());
                    }
                }
            }
        });
    }

    /**
     * 批量下载图片（带进度回调）
     * 支持多个URL的同时下载，下载完成后返回Bitmap列表，并提供下载进度回调
     */
    public static void downloadImagesInBatchWithProgress(Context context, List<String> urls, BatchDownloadWithProgressCallback callback) {
        // Defaults to 100x100, like the plain batch.
        downloadImagesInBatchWithProgress(context, urls, 100, 100, callback);
    }

    /**
     * 批量下载图片（带进度回调，可指定尺寸）
     * 支持多个URL的同时下载，下载完成后返回Bitmap列表，并提供下载进度回调
     */
    public static void downloadImagesInBatchWithProgress(Context context, List<String> urls, int width, int height, BatchDownloadWithProgressCallback callback) {
        // Bad input gets an immediate empty result on the calling thread and no onProgress calls.
        if (context == null || urls == null || urls.isEmpty()) {
            if (callback != null) {
                callback.onBatchComplete(new ArrayList<Bitmap>());
            }
            return;
        }

        // 创建一个copy以避免并发修改问题
        final List<String> urlList = new ArrayList<>(urls);
        final List<Bitmap> downloadedBitmaps = new ArrayList<>();
        // completedCount is read and changed only while holding the downloadedBitmaps monitor.
        // That makes the list the single lock for counting, collecting and completing.
        final int totalCount = urlList.size();
        final int[] completedCount = {0};  // 使用数组以允许在匿名类中修改

        // 创建超时处理任务
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the pool thread after the sleep, so a timed-out batch calls
                // onBatchComplete from that thread while still holding the lock, and never calls
                // onProgress.
                synchronized (downloadedBitmaps) {
                    // When every load finished in time, the count already equals totalCount and
                    // this does nothing.
                    if (completedCount[0] < totalCount) {
                        Log.w(TAG, "带进度的批量下载在30秒后超时，强制完成");
                        // Forcing the count to totalCount makes later arrivals return before
                        // counting, so the batch is not completed twice and reported progress
                        // stays within totalCount.
                        completedCount[0] = totalCount;  // 标记为已完成
                        
                        // 提交结果
                        if (callback != null) {
                            List<Bitmap> resultBitmaps = new ArrayList<>();
                            for (Bitmap bitmap : downloadedBitmaps) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    resultBitmaps.add(bitmap);
                                }
                            }
                            callback.onBatchComplete(resultBitmaps);
                        }
                    }
                }
            }
        };

        // 在后台启动超时检测
        executorService.execute(() -> {
            // The sleep is unconditional, so this task occupies a pool thread for the full 30
            // seconds even when the batch finished earlier.
            try {
                Thread.sleep(30000);  // 30秒超时
                timeoutRunnable.run();
            } catch (InterruptedException e) {
                // An interrupted sleep skips the timeout entirely; completion then depends on
                // every load reporting.
                Log.e(TAG, "超时线程被中断", e);
            }
        });

        // Each URL gets its own target and is counted by whichever of success, failure or a
        // synchronous exception happens to it.
        for (int i = 0; i < urls.size(); i++) {
            final String url = urls.get(i);
            
            try {
                // 创建目标回调
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        synchronized (downloadedBitmaps) {
                            // 检查bitmap是否已经回收
                            if (resource != null && !resource.isRecycled()) {
                                // The bitmap is added before the completion check, so one that
                                // arrives after the timeout still lands in the list but is never
                                // counted or reported.
                                downloadedBitmaps.add(resource);
                            } else {
                                Log.w(TAG, "进度加载 - 接收到空或已回收的bitmap，URL: " + url);
                            }
                            if (completedCount[0] >= totalCount)
                                return;
                            
                            // Example: with four URLs, the second event raises the count to 2 and
                            // reports progress 0.5; the fourth reports 1.0 and then
                            // onBatchComplete with the bitmaps gathered so far.
                            completedCount[0]++;
                            
                            // Counting happens even without a callback, so the timeout task still
                            // sees the batch as finished.
                            if (callback != null) {
                                // 计算进度并通知
                                float progress = (float) completedCount[0] / totalCount;
                                callback.onProgress(progress, completedCount[0], totalCount, url);
                                
                                // 检查是否所有下载都已完成
                                if (completedCount[0] == totalCount) {
                                    // Only the event that brings the count to totalCount builds
                                    // this result, and the timeout task later finds the count full
                                    // and skips.
                                    List<Bitmap> resultBitmaps = new ArrayList<>();
                                    for (Bitmap bitmap : downloadedBitmaps) {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            resultBitmaps.add(bitmap);
                                        }
                                    }
                                    callback.onBatchComplete(resultBitmaps);
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        Log.w(TAG, "进度加载 - 加载图片失败，URL: " + url);
                        
                        synchronized (downloadedBitmaps) {
                            if (completedCount[0] >= totalCount)
                                return;
                            // Failures count toward progress like successes and pass their URL to
                            // onProgress, so progress measures finished attempts, not successful
                            // downloads.
                            completedCount[0]++;
                            
                            if (callback != null) {
                                // 计算进度并通知
                                float progress = (float) completedCount[0] / totalCount;
                                callback.onProgress(progress, completedCount[0], totalCount, url);
                                
                                // 检查是否所有下载都已完成
                                if (completedCount[0] == totalCount) {
                                    List<Bitmap> resultBitmaps = new ArrayList<>();
                                    for (Bitmap bitmap : downloadedBitmaps) {
                                        if (bitmap != null && !bitmap.isRecycled()) {
                                            resultBitmaps.add(bitmap);
                                        }
                                    }
                                    callback.onBatchComplete(resultBitmaps);
                                }
                            }
                        }
                    }
                };

                Glide.with(context)
                        .asBitmap()
                        .apply(new RequestOptions().centerCrop().override(width, height))
                        .load(url)
                        .into(target);
            } catch (Exception e) {
                // Reached when building or starting the Glide request throws synchronously; the
                // URL is counted here instead.
                Log.e(TAG, "进度加载 - 使用Glide加载图片时出错: " + e.getMessage(), e);
                
                synchronized (downloadedBitmaps) {
                    completedCount[0]++;
                    if (callback != null) {
                        float progress = (float) completedCount[0] / totalCount;
                        callback.onProgress(progress, completedCount[0], totalCount, url);
                        
                        if (completedCount[0] == totalCount) {
                            List<Bitmap> resultBitmaps = new ArrayList<>();
                            for (Bitmap bitmap : downloadedBitmaps) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    resultBitmaps.add(bitmap);
                                }
                            }
                            callback.onBatchComplete(resultBitmaps);
                        }
                    }
                }
            }
        }
    }

    /**
     * 批量下载图片回调接口
     */
    public interface BatchDownloadCallback {
        /**
         * Receives only bitmaps that were not recycled. For the plain batch it is called from a
         * pool thread.
         */
        void onBatchComplete(List<Bitmap> bitmaps);
    }

    /**
     * 批量下载图片带进度回调接口
     */
    public interface BatchDownloadWithProgressCallback {
        /**
         * progress is completed divided by total, so it moves in steps of 1/total and reaches 1.0
         * on the last event. currentUrl is the URL whose load just finished, whether it succeeded
         * or not.
         */
        void onProgress(float progress, int completed, int total, String currentUrl);
        void onBatchComplete(List<Bitmap> bitmaps);
    }
}
