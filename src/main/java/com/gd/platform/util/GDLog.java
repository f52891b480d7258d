/*
 * Writes debug messages under the "GDSDK" tag, with no debug-mode check.
 */
package com.gd.platform.util;

import android.util.Log;

public final class GDLog {
    private GDLog() {
    }

    public static void log(String message) {
        Log.d("GDSDK", message);
    }
}
