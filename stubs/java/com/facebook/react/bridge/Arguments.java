// Stand-in for React Native's Arguments (React Native is an engine: not rebuilt here): makes the
// maps and lists handed to the script, kept as plain Java collections.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableMap() {
            private final HashMap<String, Object> map = new HashMap<>();

            @Override
            public void putString(String key, String value) {
                map.put(key, value);
            }

            @Override
            public void putInt(String key, int value) {
                map.put(key, value);
            }

            @Override
            public void putArray(String key, WritableArray value) {
                map.put(key, value.toArrayList());
            }

            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(map);
            }
        };
    }

    public static WritableArray createArray() {
        return new WritableArray() {
            private final ArrayList<Object> list = new ArrayList<>();

            @Override
            public void pushMap(WritableMap map) {
                list.add(map.toHashMap());
            }

            @Override
            public ArrayList<Object> toArrayList() {
                return new ArrayList<>(list);
            }
        };
    }
}
