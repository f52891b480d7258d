package com.gd.sdk.listener;

import java.util.HashMap;

/** Store prices in the local currency, keyed by item id. */
public interface ValvivikLocalInfoListener {
    void onLocalInfo(HashMap<String, Object> localInfo);

    void onFail(String message);
}
