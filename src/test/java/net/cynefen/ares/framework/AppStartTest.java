/*
 * Checks that the manifest's application becomes the singleton, logs exactly one push initialize,
 * settles on an IBC server and registers a screen-off receiver. It also checks that the launcher
 * activity is LoginActivity and that its web view loads the login URL with the device query.
 */
package net.cynefen.ares.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import net.cynefen.ares.app.R;
import net.cynefen.testing.Wait;
import net.cynefen.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 1: the application from the manifest, then the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartSetsUpPushAndSdkAndRelockAndLoadsTheLoginPage() {
        MailChatApplication app = (MailChatApplication) RuntimeEnvironment.getApplication();
        assertEquals(app, MailChatApplication.getInstance());
        // The count must be exactly one, so the check fails if push setup runs twice as well as if
        // it never runs.
        assertEquals(1, ShadowLog.getLogsForTag("PUSH_LOG").stream().filter(l -> l.msg.equals("initialize")).count());
        // no IBC server answers, so the SDK falls back to the outer one
        Wait.until("IBC server choice", () -> ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> l.msg.equals("ibcInit load default ibc outer server url")));
        // The receiver is matched by its filter action rather than its class, so any receiver
        // listening for screen-off passes.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        String url = shadowOf((WebView) login.findViewById(R.id.mWebView_Auth)).getLastLoadedUrl();
        // Only the prefix and suffix are fixed, so the device_id value between them is not
        // asserted.
        assertTrue(url, url.startsWith(login.serverURL + "/client/iam/login?device_id="));
        assertTrue(url, url.endsWith("&device_type=MOBILE_CLIENT&device=" + android.os.Build.MODEL + "&update_devicekey=1"));
    }
}
