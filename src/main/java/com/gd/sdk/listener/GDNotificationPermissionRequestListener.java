package com.gd.sdk.listener;

/** Result of the notification permission request. */
public interface GDNotificationPermissionRequestListener {
    void onGranted();

    void onDeclined();
}
