package com.lorriria.nt.ability.plugin.basic.share;

/**
 * One entry of the share picker: a platform name, shown as its label, and an icon from a resource
 * or, when set, from a URL.
 */
public class ShareOption {
    private final String name;
    private final int iconResId;
    private String iconUrl;

    public ShareOption(String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
