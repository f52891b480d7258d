/*
 * Writes and reads plain text on the system clipboard; a read gives "" instead of null when there
 * is nothing to read.
 */
package com.lorriria.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Plain text on the system clipboard.
 */
public class ClipBoardUtil {

    public static void setClipBoardByText(Context context, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is the clip's label, a description shown with it, not its content.
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static String getClipBoardText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // On Android 10 and later, an app without input focus gets null here, which reads as "".
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // Only the first item counts; coerceToText also turns a URI or intent item into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text != null ? text.toString() : "";
    }
}
