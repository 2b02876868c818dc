/*
 * Reads and writes lock settings as strings in GMMKV, turning booleans and the count to and from
 * text; an unset key reads as an empty password, false or 0.
 */
package net.cynefen.ares.framework.preferences;

import net.cynefen.ares.framework.mmkv.GMMKV;

/**
 * Gesture and fingerprint lock state, kept in GMMKV.
 */
public class GlobalPreferences {

    private static final String KEY_GESTURE_PASSWORD = "gesture_password";
    private static final String KEY_GESTURE_UNLOCK = "gesture_unlock";
    private static final String KEY_CHECKED_GESTURE_COUNT = "checked_gesture_count";
    private static final String KEY_PRINT_PASSWORD = "print_password";
    private static final String KEY_PRINT_UNLOCK = "print_unlock";

    public static String getGesturePassword() {
        return GMMKV.decodeString(KEY_GESTURE_PASSWORD, "");
    }

    public static void setGesturePassword(String gesturePassword) {
        GMMKV.encode(KEY_GESTURE_PASSWORD, gesturePassword);
    }

    public static boolean isGestureUnlock() {
        // Only a stored "true", in any letter case, reads as true; anything else reads as false.
        return Boolean.parseBoolean(GMMKV.decodeString(KEY_GESTURE_UNLOCK, "false"));
    }

    public static void setGestureUnlock(boolean unlock) {
        // Stored as "true" or "false", the form isGestureUnlock parses.
        GMMKV.encode(KEY_GESTURE_UNLOCK, String.valueOf(unlock));
    }

    public static int getCheckedGesturePasswordCount() {
        // A stored value that is not a whole number makes parseInt throw NumberFormatException;
        // the setter stores only the text of an int.
        return Integer.parseInt(GMMKV.decodeString(KEY_CHECKED_GESTURE_COUNT, "0"));
    }

    public static void setCheckedGesturePasswordCount(int count) {
        GMMKV.encode(KEY_CHECKED_GESTURE_COUNT, String.valueOf(count));
    }

    public static String getPrintPassword() {
        return GMMKV.decodeString(KEY_PRINT_PASSWORD, "");
    }

    public static void setPrintUnlock(boolean unlock) {
        GMMKV.encode(KEY_PRINT_UNLOCK, String.valueOf(unlock));
    }
}
