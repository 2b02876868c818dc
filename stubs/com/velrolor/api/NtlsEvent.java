/*
 * Stand-in for the SM9 security engine SDK's NtlsEvent (the native SDK is not served): the engine's
 * NTLS events are logged under the tag "NtlsEvent".
 */
package com.velrolor.api;

import android.util.Log;

public class NtlsEvent {

    public static void ntlsBroken(long connectionId, long errorCode) {
        Log.w("NtlsEvent", "ntls broken: connection " + connectionId + ", error " + errorCode);
    }

    public static void kickOffNotification(long connectionId, int notifyType, int kickNum, int timeStamp, String notifyInf) {
        Log.w("NtlsEvent", "kicked off: connection " + connectionId + ", type " + notifyType + ", count " + kickNum
                + ", at " + timeStamp + ": " + notifyInf);
    }
}
