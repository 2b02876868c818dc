package net.cynefen.ares.framework;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$mail;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.mail.http.mailwithdraw.MailUrls;
import net.cynefen.gesture.GesturePasswordManager;
import net.cynefen.http.HttpUrls;
import net.cynefen.ui.activity.LoginActivity;

/**
 * The application: runs what the code leaves to it before any activity starts (the default
 * account's servers, push channel and SM9 SDK, the screen-off relock, the router).
 */
public class MailChatApplication extends Application {

    private static MailChatApplication instance;

    public static MailChatApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Account account = AccountManager.getInstance(this).getDefaultAccount();
        if (account != null) {
            MailUrls.setBaseUrl(account.getmServerUrl());
            HttpUrls.setMfaUrl(account.getmServerUrl());
        }
        ARouter.init(this);
        // the router's scan of the installed code finds no route groups here; register ours
        ARouter.getInstance().addRouteGroup(new ARouter$$Group$$mail());
        LoginActivity.ManufacturerCustomizedInitialization(this);
        GesturePasswordManager.getInstance(this).startWatch(this);
    }
}
