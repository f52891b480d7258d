/*
 * Single-method callback that delivers a user key string.
 */
package com.lorriria.cocos;

public interface OnGetUserKeyCallback {
    void onResult(String userKey);
}
