/*
 * Read-only holder of the bound account names for each channel. GDAppInfo builds it by Gson
 * decoding of stored JSON, so the fields are filled by matching JSON key names, with no setters or
 * constructor.
 */
package com.gd.platform.dto;

/** The account names bound to a user, per channel; null or "" means not bound. */
public class GDBindingUserRecord {
    /**
     * Any channel missing from the JSON stays null.
     */
    private String userPhoneName, userFacebookName, userEmailName, userLineName,
            userTwitterName, userGoogleName, userAppleName;

    public String getUserPhoneName() {
        return userPhoneName;
    }

    public String getUserFacebookName() {
        return userFacebookName;
    }

    public String getUserEmailName() {
        return userEmailName;
    }

    public String getUserLineName() {
        return userLineName;
    }

    public String getUserTwitterName() {
        return userTwitterName;
    }

    public String getUserGoogleName() {
        return userGoogleName;
    }

    public String getUserAppleName() {
        return userAppleName;
    }
}
