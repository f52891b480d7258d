// Stand-in for React Native's WritableArray (React Native is an engine: not rebuilt here): a list
// handed to the script.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface WritableArray {
    void pushMap(WritableMap map);

    ArrayList<Object> toArrayList();
}
