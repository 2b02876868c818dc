package net.cynefen.ares.account;

import net.cynefen.ares.framework.mmkv.GMMKV;

/**
 * The device key the sign-in page hands over, and the email it belongs to, kept on the device.
 */
public class Secret {

    private static final String KEY_EMAIL = "secret_email";
    private static final String KEY_SECRET = "secret_devicekey";
    private static Secret instance;

    public static synchronized Secret getInstance() {
        if (instance == null) {
            instance = new Secret();
        }
        return instance;
    }

    public String getEmail() {
        return GMMKV.decodeString(KEY_EMAIL, null);
    }

    public void setEmail(String email) {
        GMMKV.encode(KEY_EMAIL, email);
    }

    public String getSecret() {
        return GMMKV.decodeString(KEY_SECRET, null);
    }

    public void setSecret(String secret) {
        GMMKV.encode(KEY_SECRET, secret);
    }
}
