/*
 * Thin wrapper storing strings in one SharedPreferences file named "gmmkv".
 */
package net.cynefen.ares.framework.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import net.cynefen.ares.framework.MailChatApplication;

/**
 * The app's key-value store on the device, kept in the application's SharedPreferences.
 */
public class GMMKV {

    private static SharedPreferences store() {
        // Needs MailChatApplication.onCreate to have run, since it sets the instance.
        return MailChatApplication.getInstance().getSharedPreferences("gmmkv", Context.MODE_PRIVATE);
    }

    public static void encode(String key, String value) {
        // apply updates memory at once and writes to disk later, so an immediate read sees the
        // value.
        store().edit().putString(key, value).apply();
    }

    public static String decodeString(String key, String defaultValue) {
        return store().getString(key, defaultValue);
    }
}
