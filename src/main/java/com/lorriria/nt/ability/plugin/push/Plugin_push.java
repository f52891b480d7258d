/*
 * Declares the push plugin's api names, registers its four adapters in order, and defines the
 * option and result holders passed between the game and those adapters. Opt_localPush also turns
 * its loosely typed timePoints into one String array through getStandardTimePoints, whatever
 * container the caller used.
 */
package com.lorriria.nt.ability.plugin.push;

import com.lorriria.nt.ability.Plugin;
import com.lorriria.nt.ability.PluginAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin "push": remote push tokens and click data (firebase, jpush, honor) and local push tasks
 * (local).
 */
public class Plugin_push extends Plugin<Plugin_push.Config> {

    public Plugin_push() {
        name = "push";
        version = "1.0.0";
        apiList.add("init");
        apiList.add("getPushData");
        apiList.add("localPush");
        apiList.add("cancelLocalPush");
        apiList.add("cancelAllLocalPush");
    }

    @Override
    protected void onPrepareAdapters2Register(ArrayList<PluginAdapter> adapters) {
        super.onPrepareAdapters2Register(adapters);
        // These are appended, in this order, after whatever the base class adds. Each adapter
        // declares which of the names above it implements: jpush and honor only getPushData, local
        // the three local-push calls.
        adapters.add(new PluginAdapter_firebase());
        adapters.add(new PluginAdapter_jpush());
        adapters.add(new PluginAdapter_honor());
        adapters.add(new PluginAdapter_local());
    }

    public static class Config {
    }

    public static class Opt_init {
        public String topic;
    }

    public static class Result_init {
        public String token;

        public Result_init(String token) {
            this.token = token;
        }
    }

    public static class Opt_getPushData {
    }

    public static class Result_getPushData {
        public String customData;

        public Result_getPushData(String customData) {
            this.customData = customData;
        }
    }

    public static class PushContent {
        public String id;
        public String title;
        public String content;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /** A local push task. Times are in hours. */
    public static class Opt_localPush {
        public String pushId;
        public List<PushContent> pushContents;
        /**
         * Because these are float hours, fractions express minutes, e.g. 0.5 is thirty minutes.
         */
        public float startTime;
        public float expireTime;
        public float cdTime;
        public boolean isRandom;
        public boolean needRepeat;
        /** "HH:MM" or "HH" strings, hour numbers, or "IMMEDIATE_PUSH"; an array or a list. */
        public Object timePoints;
        public Map<String, String> extraParams;

        public Opt_localPush() {
        }

        /** timePoints as "HH:MM"/"HH"/"IMMEDIATE_PUSH" strings; empty when there are none. */
        public String[] getStandardTimePoints() {
            // Every element of a supported container is normalised in order. Any other non-null
            // value counts as a single point, and null yields an empty array.
            List<String> points = new ArrayList<>();
            if (timePoints instanceof Object[]) {
                for (Object point : (Object[]) timePoints) {
                    points.add(standardTimePoint(point));
                }
            } else if (timePoints instanceof List) {
                for (Object point : (List<?>) timePoints) {
                    points.add(standardTimePoint(point));
                }
            } else if (timePoints instanceof int[]) {
                for (int point : (int[]) timePoints) {
                    points.add(standardTimePoint(point));
                }
            } else if (timePoints != null) {
                // e.g. a lone String " 8:30 " gives {"8:30"} and a lone Integer 9 gives {"09:00"}.
                points.add(standardTimePoint(timePoints));
            }
            return points.toArray(new String[0]);
        }

        private static String standardTimePoint(Object point) {
            if (point instanceof Number) {
                // Only the integer part is kept as the hour: 9 gives "09:00", 7.9 gives "07:00"
                // and 14 gives "14:00".
                return String.format(java.util.Locale.US, "%02d:00", ((Number) point).intValue());
            }
            // Non-numbers are turned into text and trimmed; a null element becomes the text
            // "null".
            return String.valueOf(point).trim();
        }
    }

    public static class Result_localPush {
        public String pushId;

        public Result_localPush(String pushId) {
            this.pushId = pushId;
        }
    }

    public static class Opt_cancelLocalPush {
        public String pushId;
    }

    public static class Result_cancelLocalPush {
        public Integer status;

        public Result_cancelLocalPush(Integer status) {
            this.status = status;
        }
    }

    public static class Opt_cancelAllLocalPush {
    }

    public static class Result_cancelAllLocalPush {
        public Integer status;

        public Result_cancelAllLocalPush(Integer status) {
            this.status = status;
        }
    }
}
