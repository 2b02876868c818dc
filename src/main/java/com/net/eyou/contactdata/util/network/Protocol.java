/*
 * Wraps two GET calls on the signed-in account's mail server. Each builds the URL from the
 * account's server URL plus a fixed path, sends MailProtocol's request headers for that account
 * with no params, and leaves parsing to the caller's callback.
 */
package com.net.eyou.contactdata.util.network;

import android.content.Context;

import java.util.HashMap;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.framework.http.VmailCallBack;
import net.cynefen.ares.mail.http.mailwithdraw.MailProtocol;

/**
 * Requests about the signed-in user to the account's mail server, authorised as MailProtocol
 * authorises its own.
 */
public class Protocol extends MailProtocol {

    /**
     * Request ids handed back as the callback's id argument, so one callback shared by both calls
     * can tell which one answered.
     */
    private static final int GET_SELF_INFO = 20001;
    private static final int GET_APP_SETTING = 20002;
    private static Protocol instance;
    private final Context mContext;

    public static synchronized Protocol getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to the screen that
            // first asked for it.
            instance = new Protocol(context.getApplicationContext());
        }
        return instance;
    }

    private Protocol(Context context) {
        super(context);
        mContext = context;
    }

    /** The user's info: {"info": {...}}. */
    public void getSelfInfo(Account account, VmailCallBack callBack) {
        asynchronousRequestByHeaders(0, requestHeader(account, mContext),
                account.getmServerUrl() + "/client/user/info", GET_SELF_INFO, new HashMap<>(), callBack);
    }

    /** The app settings: {"server_map": {...}}. */
    public void getAppSetting(Account account, VmailCallBack callBack) {
        asynchronousRequestByHeaders(0, requestHeader(account, mContext),
                account.getmServerUrl() + "/client/app/setting", GET_APP_SETTING, new HashMap<>(), callBack);
    }
}
