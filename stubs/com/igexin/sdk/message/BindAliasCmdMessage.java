/*
 * Stand-in for the GeTui push SDK's alias command result (the SDK is not served): action 10010
 * with the command's serial number and result code.
 */
package com.igexin.sdk.message;

public class BindAliasCmdMessage extends GTCmdMessage {

    public static final int ACTION = 10010;
    private final String sn;
    private final String code;

    public BindAliasCmdMessage(String sn, String code) {
        super(ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
