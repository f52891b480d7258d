/*
 * Handles a tap on a push notification: it finds the payload of the tapped push, records it in
 * shared preferences under last_clicked_notification_data and last_clicked_notification_id, and
 * relaunches the app with it. The payload comes from the intent's customData extra when present.
 * Otherwise it falls back to the first id from RustorePushListenerService.getAllNotificationIds
 * and the data stored for that id. Every path, including the exception handler, ends by trying to
 * start the launcher activity, with or without data.
 */
package com.lorriria.nt.ability.plugin.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lorriria.util.SPUtil;

/**
 * RuStore推送通知点击接收器
 * 
 * 功能：
 * 1. 接收通知点击广播
 * 2. 解析点击意图中的自定义数据
 * 3. 缓存点击数据到SharedPreferences
 * 4. 启动或恢复应用主界面
 */
public class RustorePushClickReceiver extends BroadcastReceiver {
    private static final String TAG = "RustorePushClickReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "接收到通知点击广播");
        
        try {
            // 记录Intent信息
            logIntent(intent);
            
            // 尝试从Intent中直接获取数据
            String customData = intent.getStringExtra("customData");
            String notificationId = intent.getStringExtra("notificationId");
            
            if (!TextUtils.isEmpty(customData)) {
                // 从Intent中直接获取到数据
                Log.d(TAG, "从Intent获取到直接数据: " + customData);
                
                // 保存到SharedPreferences
                SPUtil.getInstance(context).putString("last_clicked_notification_data", customData);
                
                // Without an id, the data is still saved and passed on, but the previously saved
                // last_clicked_notification_id stays as it was and nothing is marked clicked.
                if (!TextUtils.isEmpty(notificationId)) {
                    SPUtil.getInstance(context).putString("last_clicked_notification_id", notificationId);
                    RustorePushListenerService.markNotificationClicked(context, notificationId);
                }
                
                // 启动或恢复应用
                launchAppWithData(context, customData, notificationId);
                return;
            }
            
            // 尝试从缓存的通知数据中获取
            String[] allIds = RustorePushListenerService.getAllNotificationIds(context);
            // Only the first id is tried: if its stored data is empty, later ids are not consulted
            // and the app opens without data.
            if (allIds.length > 0) {
                // 获取最新的通知ID
                String latestId = allIds[0];
                Log.d(TAG, "使用最新通知ID: " + latestId);
                
                // 获取通知数据
                String notificationData = RustorePushListenerService.getNotificationData(context, latestId);
                if (!TextUtils.isEmpty(notificationData)) {
                    Log.d(TAG, "找到通知数据: " + notificationData);
                    
                    // 保存到SharedPreferences
                    SPUtil.getInstance(context).putString("last_clicked_notification_data", notificationData);
                    SPUtil.getInstance(context).putString("last_clicked_notification_id", latestId);
                    
                    // 标记为已点击
                    RustorePushListenerService.markNotificationClicked(context, latestId);
                    
                    // 启动或恢复应用
                    launchAppWithData(context, notificationData, latestId);
                    return;
                } else {
                    Log.e(TAG, "未找到通知数据，通知ID: " + latestId);
                }
            } else {
                Log.e(TAG, "未找到任何通知ID");
            }
            
            // 如果没有找到通知数据，尝试直接启动应用
            launchAppWithData(context, null, null);
            
        } catch (Exception e) {
            Log.e(TAG, "处理通知点击时出错: " + e.getMessage());
            e.printStackTrace();
            
            // 出错时尝试启动应用
            launchAppWithData(context, null, null);
        }
    }
    
    /**
     * 启动应用并传递数据
     */
    private void launchAppWithData(Context context, String customData, String notificationId) {
        try {
            // 获取应用启动Intent
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            
            if (launchIntent != null) {
                // 设置标志，确保正确处理
                Log.d(TAG, "准备启动应用: " + context.getPackageName());
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.putExtra("notification_click", true);
                
                // 如果有自定义数据，添加到Intent
                if (!TextUtils.isEmpty(customData)) {
                    launchIntent.putExtra("customData", customData);
                    Log.d(TAG, "添加自定义数据: " + customData);
                }
                
                // 如果有通知ID，添加到Intent
                if (!TextUtils.isEmpty(notificationId)) {
                    launchIntent.putExtra("notificationId", notificationId);
                    Log.d(TAG, "添加通知ID: " + notificationId);
                }
                
                // 启动应用
                context.startActivity(launchIntent);
                Log.d(TAG, "成功启动应用");
            } else {
                Log.e(TAG, "无法获取应用启动Intent: " + context.getPackageName());
            }
        } catch (Exception e) {
            Log.e(TAG, "启动应用时出错: " + e.getMessage());
            e.printStackTrace();
        }
    }
    
    /**
     * 记录Intent信息，用于调试
     */
    private void logIntent(Intent intent) {
        try {
            if (intent == null) {
                Log.d(TAG, "Intent为空");
                return;
            }
            
            Log.d(TAG, "Intent Action: " + intent.getAction());
            Log.d(TAG, "Intent Categories: " + (intent.getCategories() != null ? 
                  intent.getCategories().toString() : "null"));
            
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Log.d(TAG, "Intent Extras:");
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    Log.d(TAG, "  " + key + " = " + (value != null ? value.toString() : "null"));
                }
            } else {
                Log.d(TAG, "Intent不包含Extras");
            }
        } catch (Exception e) {
            Log.e(TAG, "记录Intent信息时出错: " + e.getMessage());
        }
    }
}
