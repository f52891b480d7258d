package com.gd.sdk.listener;

/** The ads consent step is over. */
public interface ValvivikAdsTipWithCompletionListener {
    void onCallBack();
}
