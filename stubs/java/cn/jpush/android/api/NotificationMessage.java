package cn.jpush.android.api;

/** Stand-in for the JPush SDK's NotificationMessage (cn.jpush.android): the shown notification. */
public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + "}";
    }
}
