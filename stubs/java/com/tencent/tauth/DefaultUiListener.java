package com.tencent.tauth;

/** Stand-in for the Tencent Open SDK (QQ) listener base whose methods do nothing. */
public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
