package com.gd.gdcore.utils;

import android.content.Context;
import android.util.Log;

/** Resources looked up by name in the host app's package, as the SDK ships no R of its own. */
public final class ResLoader {
    private ResLoader() {
    }

    /** The id of resource {@code name} of {@code type}, or 0 when there is none. */
    public static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /** The string, or "" when the app has no such string (callers compare or parse it). */
    public static String getString(Context context, String name) {
        int id = getId(context, name, "string");
        if (id == 0) {
            Log.w("ResLoader", "no string resource " + name);
            return "";
        }
        return context.getString(id);
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    /** The style id, or 0 (the default theme) when there is none. */
    public static int getStyle(Context context, String name) {
        return getId(context, name, "style");
    }
}
