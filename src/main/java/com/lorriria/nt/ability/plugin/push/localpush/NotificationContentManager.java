/*
 * Holds fixed reminder texts in two arrays and turns an index or a day number into a
 * NotificationData with the shared title, a numeric id and a string id. Daily ids run 1..15 and
 * weekly ids 102..108, so the two ranges cannot collide.
 */
package com.lorriria.nt.ability.plugin.push.localpush;

/**
 * The built-in reminder texts: 15 daily ones (index 0..14) and weekly ones by day number (days
 * 2..8 have content, other days none).
 */
public class NotificationContentManager {
    private static final String TITLE = "Reminder";

    private static final String[] DAILY = {
            "Your daily reward is waiting.",
            "New challenges are ready for you.",
            "Your energy is full again.",
            "Come back and continue your journey.",
            "Today's bonus is ready to collect.",
            "Your friends are playing right now.",
            "A new day, a new reward.",
            "Don't miss today's events.",
            "Your progress is waiting for you.",
            "Log in to keep your streak going.",
            "Something new has arrived.",
            "Time for a quick game?",
            "Your rewards are piling up.",
            "Today's tasks are waiting.",
            "We miss you, come back and play.",
    };

    private static final String[] WEEKLY = {
            "Day 2: a gift is waiting for you.",
            "Day 3: keep going, more rewards ahead.",
            "Day 4: your login reward is ready.",
            "Day 5: new events have started.",
            "Day 6: one more day to the weekly bonus.",
            "Day 7: your weekly bonus is ready.",
            "A new week of rewards has begun.",
    };

    /** Never null for 0..14; null outside that range. */
    public static NotificationData getDailyNotification(int index) {
        // The bound is the array's length, so adding texts widens the valid range without other
        // changes.
        if (index < 0 || index >= DAILY.length) {
            return null;
        }
        // Ids are one-based: index 0 gives id 1 and "daily_1", and index 14 gives id 15 and
        // "daily_15".
        return new NotificationData(index + 1, "daily_" + (index + 1), TITLE, DAILY[index]);
    }

    /** Null for days without content. */
    public static NotificationData getWeeklyNotification(int day) {
        // Day 2 maps to WEEKLY[0] and day 8 to WEEKLY[6]. For day 9, day - 2 = 7 equals the
        // length, so the result is null.
        if (day < 2 || day - 2 >= WEEKLY.length) {
            return null;
        }
        // e.g. day 3 yields id 103, "weekly_3" and the "Day 3" text.
        return new NotificationData(100 + day, "weekly_" + day, TITLE, WEEKLY[day - 2]);
    }
}
