package com.lorriria.nt.ability.plugin.push.localpush;

/**
 * One local notification: id is the system notification id (and alarm request code base),
 * notificationId the id reported for it, and its title and text.
 */
public class NotificationData {
    private final int id;
    private final String notificationId;
    private final String pushTitle;
    private final String pushContent;

    public NotificationData(int id, String notificationId, String pushTitle, String pushContent) {
        this.id = id;
        this.notificationId = notificationId;
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    public int getId() {
        return id;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }
}
