package com.hihonor.push.sdk;

/** Stand-in for the Honor push SDK's data message (com.hihonor.push.sdk): its data string. */
public class HonorPushDataMsg {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
