package com.lorriria.nt.ability.plugin.face_recognition.wy;

import com.lorriria.nt.ability.Plugin;

/**
 * Plugin "face_recognition". No adapter of it is in this build, so it offers no api.
 */
public class Plugin_face_recognition extends Plugin<Plugin_face_recognition.Config> {

    public Plugin_face_recognition() {
        name = "face_recognition";
        version = "1.0.0";
    }

    public static class Config {
    }
}
