package com.gd.platform.constant;

/** Push event types logged to the GD back end. */
public final class GDEventTypeNum {
    public static final int GD_EVENT_TYPE_NOTI_RECEIVED = 1;
    public static final int GD_EVENT_TYPE_NOTI_SHOW = 2;
    public static final int GD_EVENT_TYPE_NOTI_CLICK = 3;

    private GDEventTypeNum() {
    }
}
