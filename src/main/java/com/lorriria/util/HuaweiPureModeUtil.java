package com.lorriria.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

/**
 * 华为纯净模式设置工具类
 */
public final class HuaweiPureModeUtil {
    private static final String TAG = "HuaweiPureModeUtil";

    // 公开通用的PureModeIntent
    private static final String PURE_MODE_ACTION = "com.huawei.intent.action.PURE_MODE";
    private static final String PURE_MODE_PACKAGE = "com.huawei.systemmanager";
    /**
     * Tried in order; the first component that resolves wins.
     */
    private static final String[] PURE_MODE_COMPONENTS = {
            "com.huawei.security.puremode.PureModeActivity"
    };

    /**
     * 跳转到华为纯净模式设置界面
     * <p>
     * 该方法首先尝试定位已知的纯净模式Activity，如果找不到则使用通用的Action，
     * 如果仍找不到，则跳转到系统设置页面作为兜底逻辑。
     *
     * @param context 上下文
     */
    public static void openPureModeSettings(Context context) {
        // Each candidate is checked with resolveActivity before starting, so only the last
        // fallback, plain system settings, is started unchecked.
        PackageManager pm = context.getPackageManager();
        Intent intent = null;

        // 1. 尝试通过特定系统管理应用Activity查找
        for (String component : PURE_MODE_COMPONENTS) {
            Intent candidate = new Intent();
            candidate.setComponent(new ComponentName(PURE_MODE_PACKAGE, component));
            if (pm.resolveActivity(candidate, 0) != null) {
                intent = candidate;
                break;
            }
        }

        // 2. 尝试使用通用的Intent Action
        if (intent == null) {
            Intent generalIntent = new Intent(PURE_MODE_ACTION);
            if (pm.resolveActivity(generalIntent, 0) != null) {
                intent = generalIntent;
            }
        }

        // 3. 兜底逻辑
        if (intent == null) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        }
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Targets a different package from PURE_MODE_PACKAGE and relies on catching
     * ActivityNotFoundException instead of resolving first.
     */
    public static void openHuaweiPureModeSettings(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(
                    "com.huawei.security.privacycenter", // 包名
                    "com.huawei.security.puremode.PureModeActivity" // 类名
            ));
            // CLEAR_TASK together with NEW_TASK clears any existing task of the target before it
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 核心类跳转失败，降级为通用系统设置页
            Intent fallbackIntent = new Intent(Settings.ACTION_SETTINGS);
            fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallbackIntent);
            Toast.makeText(context, "请手动进入安全设置", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检查华为纯净模式是否已开启
     * <p>
     * 该方法通过读取Secure设置项 "pure_enhanced_mode_state" 的值来判断纯净模式的开关状态。
     *
     * @param context 上下文
     * @return 如果纯净模式已开启，返回 {@code true}；如果关闭或非华为设备，返回 {@code false}
     */
    public static boolean isPureModeEnabled(Context context){
        // Any exception, including from the settings read, results in false.
        try {
            if(!DeviceUtil.isHuaweiDevice()){
                return  false; //非华为手机
            }
            // A missing setting reads as -1; only a stored value of 0 yields true.
            int pure_enhanced_mode_state = Settings.Secure.getInt(context.getContentResolver(), "pure_enhanced_mode_state", -1);
            return pure_enhanced_mode_state == 0 ;
        } catch (Exception e) {
            e.printStackTrace();
            Log.w(TAG, "isPureModeEnabled failed", e);
            return false;
        }
    }
}
