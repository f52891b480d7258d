package com.gd.platform.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.gd.sdk.util.GDController;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the GD sign-in and billing service (the GD account, pay and customer-service
 * server). Each screen answers its caller through GDController at once and closes.
 */
public abstract class GdStandInActivity extends Activity {
    /** The GD server's start answer that the start example gives (switches, the game's items). */
    public static final String START_ANSWER_FILE = "examples/gd-server.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answer(GDController.getInstance());
        finish();
    }

    protected abstract void answer(GDController controller);

    /** The start answer, or an empty one (switches off, no items) when there is none. */
    public static JsonObject startAnswer() {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(new File(START_ANSWER_FILE).toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            Log.w("GdStandIn", "no start answer: " + e);
            return new JsonObject();
        }
    }
}
