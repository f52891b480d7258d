// Small working replacement for uCrop's BitmapLoadUtils (no registry here serves uCrop): only
// close, which closes a stream and ignores a failure to close.
package com.yalantis.ucrop.util;

import java.io.Closeable;
import java.io.IOException;

public class BitmapLoadUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
