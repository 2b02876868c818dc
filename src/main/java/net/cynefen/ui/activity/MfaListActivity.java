package net.cynefen.ui.activity;

/**
 * Extra keys of the MFA steps. Nothing in this program starts an MFA list screen, so only its
 * keys are held here.
 */
public class MfaListActivity {
    public static final String REQUEST_TOKEN = "request_token";
    public static final String EMAIL = "email";
    public static final String ACCESS_TOKEN = "access_token";
}
