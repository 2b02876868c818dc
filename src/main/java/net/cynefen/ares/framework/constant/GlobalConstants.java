package net.cynefen.ares.framework.constant;

/**
 * Base URLs of the signed-in account's servers, filled from its server map.
 */
public class GlobalConstants {
    public static String EMAIL_BASE_URL;
    public static String DISK_BASE_URL;
    public static String BASE_PUSH_URL;
    public static String BASE_WEBDAV_URL;
    public static String BASE_MFA_URL;
}
