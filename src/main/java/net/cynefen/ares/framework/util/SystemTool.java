package net.cynefen.ares.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about the device and the build: the device's model name and the channel the manifest sets
 * (meta-data CHANNEL).
 */
public class SystemTool {

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getChannel(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
