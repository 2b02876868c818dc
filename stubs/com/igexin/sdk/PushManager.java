/*
 * Stand-in for the GeTui push SDK's PushManager (the SDK is not served; there is no push server).
 * It keeps the state it is given (initialised, alias, on/off), logs each call through the debug
 * logger (what comes before the logger is set reaches it when set), and hands the result of an alias command (BindAliasCmdMessage, action 10010) to the app's
 * GTIntentService subclass that the manifest declares.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.igexin.sdk.message.BindAliasCmdMessage;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private final List<String> pending = new ArrayList<>();
    private IUserLoggerInterface logger;
    private boolean initialized;
    private boolean pushOn = true;
    private String alias;
    private int serial;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        initialized = true;
        log("initialize");
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
        for (String message : pending) {
            logger.log(message);
        }
        pending.clear();
    }

    public boolean bindAlias(Context context, String alias) {
        if (!initialized) {
            return false;
        }
        this.alias = alias;
        log("bindAlias " + alias);
        sendResult(context, new BindAliasCmdMessage(String.valueOf(++serial), "0"));
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (!initialized || !alias.equals(this.alias)) {
            log("unBindAlias " + alias + " refused");
            return false;
        }
        this.alias = null;
        log("unBindAlias " + alias);
        return true;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
        log("turnOnPush");
    }

    public void turnOffPush(Context context) {
        pushOn = false;
        log("turnOffPush");
    }

    private void log(String message) {
        if (logger != null) {
            logger.log(message);
        } else {
            pending.add(message);
        }
    }

    /** Starts the manifest's GTIntentService subclass with the command result. */
    private void sendResult(Context context, BindAliasCmdMessage message) {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                    context.startService(new Intent().setClassName(context, service.name)
                            .putExtra(GTIntentService.EXTRA_MESSAGE, message));
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            log("no GTIntentService: " + e);
        }
    }
}
