/*
 * Reports the device's connection state: the active network as a short type string, whether it
 * carries transport type 4, SIM details and plain connectivity, plus a blocking HTTP GET. The
 * getType and hasVPN overloads chain from Context to ConnectivityManager to the network object, so
 * callers can enter at whichever level they already hold. doGet does its I/O on the calling thread
 * and returns every outcome, errors included, as a String.
 */
package com.lorriria.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorriria.nt.ability.plugin.network.SimOperator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * <p> 工具类: NetworkUtil</p>
 */
public class NetworkUtil {
    public static String getType(@NonNull Context context) {
        // The service is looked up by its literal name, and the annotation silences the lint check
        // that expects a declared constant there.
        @SuppressLint("WrongConstant")
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService("connectivity");
        return getType(systemService);
    }

    public static String getType(@NonNull ConnectivityManager systemService) {
        NetworkInfo activeNetworkInfo = systemService.getActiveNetworkInfo();
        return getType(activeNetworkInfo);
    }

    public static String getType(@Nullable NetworkInfo activeNetworkInfo) {

        if (activeNetworkInfo == null) {

            return "none";

        } else {

            int type = activeNetworkInfo.getType();

            if (type == 1) {

                return "wifi";

            } else if (type == 0) {

                int systemNetType = activeNetworkInfo.getSubtype();

                if (systemNetType == 20) {
                    return  "5g";
                } else if (systemNetType == 13) {
                    return "4g";
                } else {
                    // Any mobile subtype not matched above, including 0, falls through to 2g; for
                    // example, subtype 15 reports 2g.
                    return (systemNetType != 3 && systemNetType != 8 && systemNetType != 5) ? "2g" : "3g";
                }
            } else {
                return "unknown";
            }
        }
    }

    public static boolean hasVPN(@NonNull Context context) {
        @SuppressLint("WrongConstant")
        ConnectivityManager systemService = (ConnectivityManager) context.getSystemService("connectivity");
        return hasVPN(systemService, null);
    }

    /**
     * Inspects the currently active network, and returns false when there is none or its
     * capabilities are unavailable.
     */
    public static boolean hasVPN(@NonNull ConnectivityManager manager, @Nullable Network network) {
        Network activeNetwork = manager.getActiveNetwork();

        if (activeNetwork == null) return false;

        NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(activeNetwork);
        return networkCapabilities != null && networkCapabilities.hasTransport(4);
    }

    public static SimOperator getSimOperatorName(Context mContext) {
        String simOperatorName = null;
        String simOperator = null;
        Integer simState = null;
        // Any Exception or Error stops the reads where it occurs and keeps what was read before
        // it. If getSimOperator throws, simState is set while both operator fields stay null, and
        // a SimOperator is still returned.
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            simState = telephonyManager.getSimState();
            simOperator = telephonyManager.getSimOperator();
            simOperatorName = telephonyManager.getSimOperatorName();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return new SimOperator(simOperator,simOperatorName,simState);

    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm == null)
            return false;

        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // A missing active network and one that is not yet connected both count as disconnected.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Blocks the calling thread for the connection and the response. On success it returns only
     * the first line of the body; other outcomes return messages, an empty string or the
     * exception's toString, so callers tell them apart by content.
     */
    public static String doGet(String path) {
        try {
            URL url = new URL(path);
            //连接网络
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //设置请求方式
            conn.setRequestMethod("GET");
            final int code = conn.getResponseCode();
            // 0xC8 is 200. The later branches compare against 0x190, 0x1F4, 0x193 and 0x194, which
            // are 400, 500, 403 and 404, matching the prefixes of their messages.
            if (code == 0x00000C8) {
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()))) {
                    return reader.readLine();
                } finally {
                    // Disconnects after the reader closes, whether the read succeeded or threw.
                    conn.disconnect();
                }
            } else if (code == 0x0000190) {
                return "400:请求参数错误：请求协议、方式错误或缺少必传请求参数";
            } else if (code == 0x00001F4) {
                return "500:系统错误：服务器出错或超时果";
            } else if (code == 0x0000193) {
                return "403:请求次数限制：同一设备 id 请求次数大于等于 10 次";
            } else if (code == 0x0000194) {
                return "404:该设备 ID 未查到任何结果";
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
