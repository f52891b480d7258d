package com.lorriria.tencent.bean;

/**
 * What a QQ share sends: an image URL, the link opened from the share, title, summary and the
 * SDK's extra flags.
 */
public class ShareBean {
    public String imageUrl;
    public String targetUrl;
    public String title;
    public String summary;
    public int extInt;

    public ShareBean(String imageUrl, String targetUrl, String title, String summary, int extInt) {
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.title = title;
        this.summary = summary;
        this.extInt = extInt;
    }
}
