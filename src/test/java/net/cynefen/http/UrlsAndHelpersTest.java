/*
 * Checks URL builders and two small helpers. Each MFA action number, from zero up to the suffix
 * table's length, is expected to give the MFA base plus /mfa/account plus its suffix. A non-null
 * BASE_MFA_URL is expected to win over the URL passed to setMfaUrl. Mail actions are checked
 * against the jsonapi query form, and Utils is checked for hex parsing and for copying an asset
 * over an existing file.
 */
package net.cynefen.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import net.cynefen.ares.framework.constant.GlobalConstants;
import net.cynefen.ares.mail.http.mailwithdraw.MailUrls;
import net.cynefen.olym.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 21: the URL of each action, and the olym helpers. */
@RunWith(RobolectricTestRunner.class)
public class UrlsAndHelpersTest {

    @Test
    public void eachMfaActionBuildsItsUrlOnTheMfaServer() {
        // BASE_MFA_URL is a shared static field. It is cleared first because, once set, it takes
        // over from the URL set next, as the check after the loop shows.
        GlobalConstants.BASE_MFA_URL = null;
        HttpUrls.setMfaUrl("http://mfa.test");
        // The suffixes are indexed by action number, so their order must follow the action
        // constants. For example, action 13 expects /sms/pick.
        String[] suffixes = {"", "/sms", "/sms", "/sms", "/auth/list", "", "/question", "/question", "/otp",
                "/otp", "/otp", "/sms", "/sms", "/sms/pick", "/qrcode", "/qrcode/state", "/qrcode", "/scaned", "/state"};
        for (int action = 0; action < suffixes.length; action++) {
            assertEquals("action " + action, "http://mfa.test/mfa/account" + suffixes[action], HttpUrls.getRequestUrl(action));
        }
        GlobalConstants.BASE_MFA_URL = "http://map.test";
        assertEquals("http://map.test/mfa/account/qrcode", HttpUrls.getRequestUrl(HttpUrls.POST_MFA_QRCODE));
        GlobalConstants.EMAIL_BASE_URL = null;
        assertEquals("", HttpUrls.getCnpcBaseUrl());
    }

    @Test
    public void eachMailActionBuildsItsJsonApiUrl() {
        String api = "http://mail.test/plugin/user/jsonapi/?q=";
        assertEquals(api + "get_mail_status&mail_id=42", MailUrls.getRequestUrl(MailUrls.GET_MAILSTATUS, "42", "http://mail.test"));
        // The id is appended as given, so extra query parameters can travel inside it, as the
        // unique value does here.
        assertEquals(api + "recall_mail&mail_id=42&unique=q1,", MailUrls.getRequestUrl(MailUrls.RECALL_MAIL, "42&unique=q1,", "http://mail.test"));
        assertEquals(api + "get_gw_sso", MailUrls.getRequestUrl(MailUrls.POST_GETWGWSSO, "", "http://mail.test"));
        assertEquals(api + "linkman", MailUrls.getRequestUrl(MailUrls.GET_USEROTHER_INFO, "", "http://mail.test"));
    }

    @Test
    public void hexTurnsIntoBytesAndAnAssetIsCopied() throws Exception {
        assertArrayEquals(new byte[]{10, -1}, Utils.hexToByte("0aff"));
        // An odd-length string gives one byte here: the trailing single digit is dropped.
        assertArrayEquals(new byte[]{10}, Utils.hexToByte("0af"));

        Context context = RuntimeEnvironment.getApplication();
        File copy = new File(context.getFilesDir(), "body.html");
        // The target is first filled with 5000 zero bytes. Any bytes left over would then fail the
        // comparison unless genTestFile replaces the file's whole content.
        Files.write(copy.toPath(), new byte[5000]);
        Utils.genTestFile(context, "body.html");
        try (InputStream asset = context.getAssets().open("body.html")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copy.toPath()));
        }
    }
}
