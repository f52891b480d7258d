package com.gd.sdk.dto;

/** The ads consent: a child account, sharing data allowed, and whether the dialog was shown. */
public class GDAdsSettings {
    public boolean isChild;
    public boolean isShare;
    public boolean isShow;

    public GDAdsSettings(boolean isChild, boolean isShare, boolean isShow) {
        this.isChild = isChild;
        this.isShare = isShare;
        this.isShow = isShow;
    }
}
