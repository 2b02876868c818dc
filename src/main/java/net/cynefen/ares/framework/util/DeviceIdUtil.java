package net.cynefen.ares.framework.util;

import android.content.Context;

import java.util.UUID;

import net.cynefen.ares.framework.mmkv.GMMKV;

/**
 * An id for this device: made once, then kept on the device.
 */
public class DeviceIdUtil {

    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        String id = GMMKV.decodeString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            GMMKV.encode(KEY_DEVICE_ID, id);
        }
        return id;
    }
}
