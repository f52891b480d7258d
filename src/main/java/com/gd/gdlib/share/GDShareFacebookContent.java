package com.gd.gdlib.share;

/** A Facebook link share; passed to the share screen as JSON. */
public class GDShareFacebookContent {
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
