/*
 * Tests LoginActivity's web sign-in by calling the JavaScript interface registered on its WebView
 * as "iamauth" directly, as the page would. Setup starts a MailServerStandIn at the serverUrl the
 * app's default mail config gives for the domain, plus a GreenMail SMTP/IMAP server, and passes
 * GreenMail's ports to the former. Tests then check the resulting default account, secret, toasts,
 * dialogs, reloaded URL and the MainActivity that follows. IMAP attempts are counted from log
 * lines tagged LoginActivity.
 */
package net.cynefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.config.MailConfigManager;
import net.cynefen.ares.framework.constant.GlobalConstants;
import net.cynefen.standin.MailServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 3, 4 and 13: web sign-in through the "iamauth" bridge, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MailServerStandIn server;
    private GreenMail mail;

    @Before
    public void startServers() throws Exception {
        // The server listens at the URL held in the app's own default config, so requests the app
        // builds from that config reach it.
        server = new MailServerStandIn(MailConfigManager.getInstance().loadMailDefaultConfig("cnooc.com.cn").serverUrl);
        server.start();
        mail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        mail.start();
        server.setMailPorts(mail.getImap().getPort(), mail.getSmtp().getPort());
    }

    @After
    public void stopServers() {
        mail.stop();
        server.stop();
    }

    /**
     * The bridge is known here only as an Object, so reflection calls its loginSuccessCallback
     * with the raw result string.
     */
    private static void signIn(LoginActivity login, String result) throws Exception {
        Object bridge = shadowOf((WebView) login.findViewById(R.id.mWebView_Auth)).getJavascriptInterface("iamauth");
        bridge.getClass().getMethod("loginSuccessCallback", String.class).invoke(bridge, result);
    }

    /**
     * Pops the next Intent started on the application; a later call returns a later one, and null
     * when none was started, which the IMAP test relies on.
     */
    private Intent nextScreen() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds MainActivity from that Intent and reads the account label, so the check covers what
     * the main screen shows.
     */
    private String mainScreenText(Intent main) {
        return ((TextView) Robolectric.buildActivity(MainActivity.class, main).setup().get()
                .findViewById(R.id.main_account)).getText().toString();
    }

    @Test
    public void knownAccountTakesTheNewTokenAndBecomesDefault() throws Exception {
        MailServerStandIn.User user = server.addUser("han.mei@cnooc.com.cn", "韩梅");
        AccountManager accounts = AccountManager.getInstance(app);
        // The signing-in address is saved first while another account is made default, so sign-in
        // must switch the default to the existing account and refresh its token.
        new Account(app, user.email).saveOrUpdate();
        accounts.setDefaultAccount(new Account(app, "other@cnooc.com.cn"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, user.signInResult());
        Account account = accounts.getDefaultAccount();
        assertEquals(user.email, account.getEmail());
        assertEquals(user.accessToken, account.getToken());
        // Besides the token, the user's device key must become the app-wide secret.
        assertEquals(user.deviceKey, Secret.getInstance().getSecret());
        assertTrue(login.isFinishing());
        assertEquals(user.email, mainScreenText(nextScreen()));
        // Scans every captured log line, so neither value may appear in any log message during
        // sign-in.
        assertTrue("no log holds the token or device key", ShadowLog.getLogs().stream()
                .noneMatch(l -> l.msg.contains(user.accessToken) || l.msg.contains(user.deviceKey)));
    }

    @Test
    public void newAccountGoesThroughInfoServerMapAndImap() throws Exception {
        MailServerStandIn.User user = server.addUser("li.lei@cnooc.com.cn", "李雷");
        // GreenMail gets the password from mailPassword(), so the IMAP login after the server
        // lookup succeeds. That work runs in the background, hence the wait for the login screen
        // to finish.
        mail.setUser(user.email, user.email, user.mailPassword());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login, user.signInResult());
        Wait.until("main screen", login::isFinishing);

        Account account = AccountManager.getInstance(app).getDefaultAccount();
        assertEquals(user.email, account.getEmail());
        assertEquals("李雷", account.getNickName());
        assertTrue(account.getHas_mailrecall() && account.getIsAuthenticated());
        // The saved IMAP port must be GreenMail's, so the account config must carry the port the
        // server handed out.
        assertEquals(mail.getImap().getPort(), account.getConfig().getImap().port);
        assertEquals(user.email, mainScreenText(nextScreen()));
    }

    @Test
    public void failingImapRetriesThreeTimesThenReloadsTheLoginPage() throws Exception {
        MailServerStandIn.User user = server.addUser("li.lei@cnooc.com.cn", "李雷");
        // GreenMail gets a password the app will not send, so every IMAP login fails. Loading
        // about:blank first lets the wait detect a fresh load of the login page by its
        // /client/iam/login?device_id= path.
        mail.setUser(user.email, user.email, "not-the-jwt");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.mWebView_Auth);
        web.loadUrl("about:blank");
        signIn(login, user.signInResult());
        Wait.until("login page again", () -> shadowOf(web).getLastLoadedUrl().contains("/client/iam/login?device_id="));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid login/password"));
        // The count is cumulative over the test: one try plus three retries gives 4, and a second
        // sign-in that also retries reaches 8, so the first sign-in does not use up the retries.
        assertEquals("one login and three retries", 4, imapAttempts());

        web.loadUrl("about:blank");
        signIn(login, user.signInResult());
        Wait.until("login page after a second sign-in", () -> shadowOf(web).getLastLoadedUrl().contains("/client/iam/login?device_id="));
        assertEquals("the second sign-in gets its retries too", 8, imapAttempts());
        // After both failures, no default account is saved and no next screen is started.
        assertNull(AccountManager.getInstance(app).getDefaultAccount());
        assertNull(nextScreen());
    }

    private static long imapAttempts() {
        return ShadowLog.getLogsForTag("LoginActivity").stream()
                .filter(l -> l.msg.startsWith(">>>> start auth with imap")).count();
    }

    @Test
    public void blankCallbackOrNoServerMapShowsTheConfigurationToast() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A blank result alone gives the configuration toast at once.
        signIn(login, " ");
        String configuration = login.getString(R.string.service_configuration);
        assertEquals(configuration, ShadowToast.getTextOfLatestToast());

        // Zero ports cover the no-server-map case: a progress dialog shows while the request runs,
        // then the same toast must appear and the dialog must close.
        server.setMailPorts(0, 0);
        // Without this reset, the wait below could pass on the toast left by the blank callback.
        ShadowToast.reset();
        signIn(login, server.addUser("li.lei@cnooc.com.cn", "李雷").signInResult());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Wait.until("configuration toast", () -> configuration.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("the progress dialog closes", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addAccountModeShowsBackWhichClearsTheBaseUrlsAndCloses() {
        // The flags and domain passed here start the screen in add-account mode, which the back
        // image and title assertions check.
        LoginActivity.actionLogin(Robolectric.buildActivity(MainActivity.class).setup().get(), false, true, "cnooc.com.cn");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextScreen()).setup().get();
        View back = login.findViewById(R.id.mImage_Web_Auth_Backup);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals(login.getString(R.string.setting_add_account),
                ((TextView) login.findViewById(R.id.mText_Web_Auth_Title)).getText().toString());
        // A non-null MFA URL is set first, so the null afterwards proves the back click cleared
        // it.
        GlobalConstants.BASE_MFA_URL = "http://mfa.test";
        back.performClick();
        assertNull(GlobalConstants.BASE_MFA_URL);
        assertTrue(login.isFinishing());
    }
}
