/*
 * Stand-in for the GeTui push SDK's core service (the SDK is not served): a service that does no
 * work of its own.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
