/*
 * Gathers device and network attributes into strings and a JSON object. Every class name, method
 * name, property key, interface name and JSON key comes from KeyLookup instead of being written
 * inline. Most getters catch any Throwable and fall back to "" or "0", so one failing probe does
 * not stop the others, and getDeviceInfoJson combines several of them. The interface list and the
 * user agent live in static fields shared by all instances. The user agent is read from
 * DeviceIdClient storage, or resolved from WebView on a background thread and saved there.
 */
package com.velraria.netinfo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.text.TextUtils;
import android.webkit.WebSettings;

import java.lang.reflect.Method;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velraria.util.ByteUtils;
import com.velraria.util.DeviceIdClient;
import com.velraria.util.KeyLookup;
import com.velraria.keys.NetKeys;
import com.velraria.keys.StringKeys;

public class DeviceNetworkInfo {

    /**
     * May be null. getHomeLauncherPackage, getInterfacesJson and fetchUserAgent check for that,
     * while getVpnFlag falls back through its catch.
     */
    private Context context;
    private static String cachedInterfaces = "";
    private static String userAgent = "";

    public DeviceNetworkInfo(Context ctx) {
        this.context = ctx;
    }

    /**
     * Static accessor that the anonymous thread in fetchUserAgent uses to reach this instance's
     * context.
     */
    public static Context getContext(DeviceNetworkInfo r) {
        return r.context;
    }

    /**
     * Writes the static field shared by every instance and returns its argument, so it can be used
     * inline.
     */
    public static String setUserAgent(String v) {
        userAgent = v;
        return v;
    }

    public static String getUserAgentValue() {
        return userAgent;
    }

    /**
     * Invokes a static method resolved by reflection and formats the class name of its result.
     */
    public String getReflectedValue() {
        // All four looked-up values must be non-empty, otherwise "" is returned without any
        // reflection.
        String clz = KeyLookup.get(StringKeys.REFLECT_CLASS);
        String method = KeyLookup.get(StringKeys.REFLECT_METHOD);
        String prop = KeyLookup.get(StringKeys.REFLECT_ARG);
        String tpl = KeyLookup.get(StringKeys.REFLECT_FORMAT);
        if (TextUtils.isEmpty(clz) || TextUtils.isEmpty(method) || TextUtils.isEmpty(prop) || TextUtils.isEmpty(tpl)) {
            return "";
        }
        try {
            Class<?> cls = Class.forName(clz);
            // The target must be a public method taking exactly one String. The null receiver
            // below requires it to be static, and a null result fails at getClass and is caught as
            // "".
            Method m = cls.getMethod(method, String.class);
            m.setAccessible(true);
            Object result = m.invoke(null, prop);
            // The template gets two arguments, an empty string first and the result's runtime
            // class name second. For example, a template "%s%s" yields just the class name.
            return String.format(tpl, "", result.getClass().getName());
        } catch (Throwable ignored) {
            return "";
        }
    }

    /**
     * Returns "1" only when the active network reports VPN transport. A missing manager, no active
     * network, no capabilities or any throwable, including a missing getActiveNetwork below API
     * 23, give "0".
     */
    public String getVpnFlag() {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return "0";
            }
            Network active = cm.getActiveNetwork();
            if (active == null) {
                return "0";
            }
            NetworkCapabilities caps = cm.getNetworkCapabilities(active);
            return (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) ? "1" : "0";
        } catch (Throwable e) {
            return "0";
        }
    }

    public String getSystemPropertyValue() {
        String key = KeyLookup.get(StringKeys.SYSTEM_PROPERTY);
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String res = "";
        try {
            // An unknown key gives null, which the check below turns into "" just like an empty
            // value.
            res = System.getProperty(key);
        } catch (Throwable ignored) {
        }
        return TextUtils.isEmpty(res) ? "" : res;
    }

    public String getHomeLauncherPackage() {
        if (this.context == null) {
            return "";
        }
        String home = "";
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // A null resolution gives "", and so does any exception.
            ResolveInfo ri = this.context.getPackageManager().resolveActivity(intent, 0);
            home = ri != null ? ri.activityInfo.packageName : "";
        } catch (Throwable ignored) {
        }
        return home;
    }

    public String getInterfacesJson() {
        // Once a non-empty string is stored, it is returned for the life of the process, and that
        // includes "[]". The null-context return below does not store anything, so a later call
        // with a context still computes the list.
        if (!TextUtils.isEmpty(cachedInterfaces)) {
            return cachedInterfaces;
        }
        JSONArray arr = new JSONArray();
        if (context == null) {
            return arr.toString();
        }
        // Only the interface whose name equals this value has its hardware address reported.
        String macInterface = KeyLookup.get(StringKeys.MAC_INTERFACE);
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                while (en.hasMoreElements()) {
                    // Each interface has its own catch, so one that throws is skipped and
                    // enumeration goes on with the rest.
                    try {
                        NetworkInterface ni = en.nextElement();
                        Enumeration<InetAddress> addrs = ni.getInetAddresses();
                        String ipv4 = "";
                        String ipv6 = "";
                        while (addrs.hasMoreElements()) {
                            InetAddress addr = addrs.nextElement();
                            String ip = addr.getHostAddress();
                            // Inet6Address instances count as IPv6 and all others as IPv4. When
                            // an interface has several of one kind, the last one enumerated wins.
                            if (addr instanceof Inet6Address) {
                                ipv6 = ip;
                            } else {
                                ipv4 = ip;
                            }
                        }
                        // Interfaces without any address are left out. One with only an IPv6
                        // address is still listed, with ipv4 set to "".
                        if (!TextUtils.isEmpty(ipv4) || !TextUtils.isEmpty(ipv6)) {
                            String name = ni.getName();
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put(KeyLookup.get(NetKeys.IFACE_NAME), ni.getName());
                                obj.put(KeyLookup.get(NetKeys.IFACE_IPV4), ipv4);
                                // the hardware address is only reported for the configured interface
                                if (TextUtils.equals(macInterface, name)) {
                                    byte[] macBytes = ni.getHardwareAddress();
                                    obj.put(KeyLookup.get(NetKeys.IFACE_MAC), ByteUtils.toHexString(macBytes));
                                } else {
                                    obj.put(KeyLookup.get(NetKeys.IFACE_MAC), "");
                                }
                                obj.put(KeyLookup.get(NetKeys.IFACE_IPV6), ipv6);
                                arr.put(obj);
                            } catch (JSONException ignored) {
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // The result is stored even when enumeration failed and the array is empty.
        cachedInterfaces = arr.toString();
        return cachedInterfaces;
    }

    /**
     * Values are put in order. A JSONException stops filling at that key but keeps the entries
     * already added.
     */
    public JSONObject getDeviceInfoJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(KeyLookup.get(NetKeys.PRIMARY_INFO), SystemInfo.primaryInfo());
            o.put(KeyLookup.get(NetKeys.SECONDARY_INFO), SystemInfo.secondaryInfo());
            o.put(KeyLookup.get(NetKeys.EXTRA_INFO), SystemInfo.extraInfo());
            o.put(KeyLookup.get(NetKeys.REFLECTED_VALUE), getReflectedValue());
            o.put(KeyLookup.get(NetKeys.USER_AGENT), fetchUserAgent());
            o.put(KeyLookup.get(NetKeys.SYSTEM_PROPERTY), getSystemPropertyValue());
        } catch (JSONException ignored) {
        }
        return o;
    }

    public String fetchUserAgent() {
        // Without a context, the static value is returned as is, which may still be "".
        if (context == null) return userAgent;
        if (TextUtils.isEmpty(userAgent)) {
            DeviceIdClient deviceIdClient = new DeviceIdClient(context);
            // The stored value from DeviceIdClient comes first, and a non-empty one is returned
            // without starting the thread.
            userAgent = deviceIdClient.readUserAgent();
            if (TextUtils.isEmpty(userAgent)) {
                // nothing stored yet: resolve the WebView user agent in the background and store it
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The resolved value goes into the static field and is then saved, so
                            // later processes can read it from storage instead of WebView.
                            String defaultUa = WebSettings.getDefaultUserAgent(DeviceNetworkInfo.getContext(DeviceNetworkInfo.this));
                            DeviceNetworkInfo.setUserAgent(defaultUa);
                            DeviceIdClient dc = new DeviceIdClient(DeviceNetworkInfo.getContext(DeviceNetworkInfo.this));
                            dc.saveUserAgent(DeviceNetworkInfo.getUserAgentValue());
                        } catch (Throwable ignored) {
                        }
                    }
                }).start();
            }
        }
        // The started thread is not awaited, so this returns whatever the static field holds now,
        // and later calls see the resolved value once the thread has set it.
        return userAgent;
    }
}
