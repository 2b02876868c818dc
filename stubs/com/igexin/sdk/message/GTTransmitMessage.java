/*
 * Stand-in for the GeTui push SDK's pass-through message (the SDK is not served).
 */
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTTransmitMessage implements Serializable {

    private final byte[] payload;

    public GTTransmitMessage(byte[] payload) {
        this.payload = payload;
    }
}
