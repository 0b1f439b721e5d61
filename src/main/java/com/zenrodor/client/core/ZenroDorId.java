/*
 * Serializable pairing of a push platform name and its issued client id, so it can travel as an
 * Intent extra; isEmpty is true if either part is null or empty.
 */
package com.zenrodor.client.core;

import android.text.TextUtils;

import java.io.Serializable;

public class ZenroDorId implements Serializable {

    public String platform;
    public String clientId;

    public ZenroDorId(String platform, String id) {
        this.platform = platform;
        this.clientId = id;
    }

    public boolean isEmpty(){
        return  TextUtils.isEmpty(platform) || TextUtils.isEmpty(clientId);
    }

    @Override
    public String toString() {
        return String.format("platform=%s, id=%s", platform, clientId);
    }
}
