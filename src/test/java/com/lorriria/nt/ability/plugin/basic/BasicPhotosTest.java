/*
 * Drives the basic plugin's photo APIs through a GameBridge bound to a Robolectric activity, and
 * checks what reaches the game side. openPhotos gives no immediate reply. The test reads the
 * started pick intent and feeds a result back through the core event emitter. The newest received
 * message then carries the outcome. savePhotos answers at once: success is checked on the shadow
 * content resolver's inserts, and failure on the reply to undecodable input.
 */
package com.lorriria.nt.ability.plugin.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.lorriria.core.Core;
import com.lorriria.event.activity.ActivityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayOutputStream;

/** openPhotos and savePhotos, called through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class BasicPhotosTest {
    /**
     * Built fresh before each test, so the pick intents recorded on its shadow belong to this test
     * only.
     */
    private Activity activity;
    private GameBridge game;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opening the bridge initialises the JS wrapper with this activity and registers the
        // bridge as a channel, so every plugin message lands in game.received.
        game = GameBridge.open(activity);
    }

    @Test
    public void openPhotosAnswersWithThePickedImagePathOrZeroWhenCancelled() {
        assertNull(game.call("openPhotos", "{}")); // the answer waits for the gallery
        // The request code of the started intent is reused below so that the emitted result
        // matches this pick.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // the activity hands its result to the plugins as NewFlowActivity does
        Intent picked = new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.png"));
        // Emitting the result event is what makes the plugin answer. The answer is read as the
        // newest received message, because the openPhotos call itself returned null.
        Core.emitter.emit(ActivityEvent.Data_onActivityResult.EVENT,
                new ActivityEvent.Data_onActivityResult(activity, pick.requestCode, Activity.RESULT_OK, picked));
        JsonObject data = game.received.get(game.received.size() - 1).getAsJsonObject("data");
        assertEquals(1, data.get("status").getAsInt());
        assertEquals("/sdcard/DCIM/a.png", data.getAsJsonObject("file").get("path").getAsString());

        // the user backs out of the gallery: no intent comes back
        assertNull(game.call("openPhotos", "{}"));
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Counting received messages first lets the answer to the cancelled pick be read at index
        // before, whatever earlier messages remain.
        int before = game.received.size();
        Core.emitter.emit(ActivityEvent.Data_onActivityResult.EVENT,
                new ActivityEvent.Data_onActivityResult(activity, pick.requestCode, Activity.RESULT_CANCELED, null));
        assertEquals("no answer to the cancelled pick", before + 1, game.received.size());
        // RESULT_CANCELED with a null intent is answered with status 0.
        assertEquals(0, game.received.get(before).getAsJsonObject("data").get("status").getAsInt());
    }

    @Test
    public void savePhotosStoresAnImageAndRefusesBadBase64() {
        // A 4x4 ARGB bitmap compressed to PNG gives real image bytes, sent behind a data-URL
        // header.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // status() throws unless code is "0" and msg is null, so this one line checks both success
        // and status 1.
        assertEquals(1, game.status("savePhotos", "{\"base64\":\"" + base64 + "\"}"));
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(shadowOf(activity.getContentResolver()).getInsertStatements().size() - 1);
        // The newest insert shows the image went to external images with the MIME type image/png.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("image/png", insert.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));

        // "***" is not Base64, so the reply carries a msg starting with "base64 fail : ". call is
        // used here because status() would throw on a non-null msg.
        JsonObject bad = game.call("savePhotos", "{\"base64\":\"***\"}");
        assertEquals("0", bad.get("code").getAsString());
        assertTrue(bad.get("msg").getAsString().startsWith("base64 fail : "));
    }
}
