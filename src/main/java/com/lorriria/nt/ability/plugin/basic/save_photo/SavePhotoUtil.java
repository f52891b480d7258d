/*
 * Decodes a base64 image, plain or inside a data URI, into a Bitmap, and writes a Bitmap as a PNG
 * into the shared image collection through the MediaStore content resolver. The two methods are
 * independent. Each reports through its callback instead of returning, and turns any exception
 * into fail with the exception's message.
 */
package com.lorriria.nt.ability.plugin.basic.save_photo;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.OutputStream;

/**
 * Turns a base64 image (a data URI is allowed) into a Bitmap and saves it to the gallery.
 */
public class SavePhotoUtil {

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail(String message);
    }

    public interface SaveToSystemCallback {
        void success();

        void fail(String message);
    }

    public void stringtoBitmap(String base64, StringToBitmapCallbace callback) {
        try {
            String data = base64;
            // A data URI such as data:image/png;base64,AAAA keeps only what follows the first
            // comma. Plain base64 passes through unchanged, and null is passed on as is.
            if (data != null && data.startsWith("data:") && data.contains(",")) {
                data = data.substring(data.indexOf(',') + 1);
            }
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // Empty input decodes to zero bytes and is treated as not an image without calling the
            // decoder. BitmapFactory returns null for bytes it cannot decode as an image.
            Bitmap bitmap = bytes.length > 0 ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
            if (bitmap == null) {
                callback.fail("not an image");
            } else {
                callback.success(bitmap);
            }
        } catch (Exception e) {
            // String.valueOf turns a null exception message into the text "null", so fail never
            // receives null.
            callback.fail(String.valueOf(e.getMessage()));
        }
    }

    /** Adds the bitmap to the shared Pictures collection as a PNG. */
    public void saveToSystemGallery(Activity activity, Bitmap bitmap, SaveToSystemCallback callback) {
        try {
            ContentValues values = new ContentValues();
            // The name is IMG_ followed by the current epoch milliseconds, so two saves in the
            // same millisecond ask for the same name.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // RELATIVE_PATH exists only from Android 10 (API 29). Older versions use the
            // collection's default location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            // insert creates the row before any bytes are written and returns its content URI, or
            // null when the provider refuses.
            Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                callback.fail("gallery refused the image");
                return;
            }
            // try-with-resources closes the stream on every path, including the early return
            // inside it.
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                // compress ignores the quality value for lossless PNG. A null stream or a false
                // return from compress both report failure.
                if (out == null || !bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    callback.fail("image not written");
                    return;
                }
            }
            callback.success();
        } catch (Exception e) {
            callback.fail(String.valueOf(e.getMessage()));
        }
    }
}
