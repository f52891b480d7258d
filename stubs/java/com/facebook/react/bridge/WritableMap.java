// Stand-in for React Native's WritableMap (React Native is an engine: not rebuilt here): a map
// handed to the script.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface WritableMap {
    void putString(String key, String value);

    void putInt(String key, int value);

    void putArray(String key, WritableArray value);

    HashMap<String, Object> toHashMap();
}
