/*
 * Stand-in for the GeTui push SDK's GTIntentService (the SDK is not served): a service that is
 * started with a message in the extra "message" and hands it to the app's callbacks.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

    public static final String TAG = "GTIntentService";
    public static final String EXTRA_MESSAGE = "message";

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveClientId(Context context, String clientId);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Object message = intent == null ? null : intent.getSerializableExtra(EXTRA_MESSAGE);
        // Only pass-through and command messages are dispatched here. Nothing in this stub calls
        // the pid, client id, online-state or notification callbacks, which the GeTui SDK itself
        // invokes.
        if (message instanceof GTTransmitMessage) {
            onReceiveMessageData(this, (GTTransmitMessage) message);
        } else if (message instanceof GTCmdMessage) {
            onReceiveCommandResult(this, (GTCmdMessage) message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
