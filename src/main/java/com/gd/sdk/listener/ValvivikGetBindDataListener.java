package com.gd.sdk.listener;

import java.util.List;

/** Bound and unbound sign-in channels of the current user. */
public interface ValvivikGetBindDataListener {
    void onResult(List<String> bind, List<String> unbind);
}
