/*
 * Each test runs against a mail server object started on the default config's server URL. A
 * default account is signed in with that server user's access token and device key, with MFA and
 * mail recall on. open passes a message uid and its to, cc and bcc lists in a "Message" bundle,
 * and rows reads each list entry as name and status. The tests cover listing statuses and then
 * recalling, a mail with nothing left to recall, and an account without recall rights.
 */
package net.cynefen.ares.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.framework.config.MailConfigManager;
import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.model.MailAddressBean;
import net.cynefen.ares.mail.model.MailRecall;
import net.cynefen.ares.mail.ui.activity.MailRecallActivity;
import net.cynefen.standin.MailServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 9: recalling a sent mail from the recipients who allow it. */
@RunWith(RobolectricTestRunner.class)
public class MailRecallActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MailServerStandIn server;
    private Account account;
    private MailServerStandIn.User user;

    @Before
    public void signIn() throws Exception {
        // The server listens on the URL the app already uses for the domain, so the app's requests
        // reach it with no redirection.
        String url = MailConfigManager.getInstance().loadMailDefaultConfig("cnooc.com.cn").serverUrl;
        server = new MailServerStandIn(url);
        server.start();
        user = server.addUser("li.lei@cnooc.com.cn", "李雷");
        account = new Account(app, user.email);
        account.setToken(user.accessToken);
        account.setIsHavemfa(true);
        account.setHas_mailrecall(true);
        account.setmServerUrl(url);
        // Secret is a singleton, so this device key stays in effect for the rest of the run, not
        // only for this test.
        Secret.getInstance().setSecret(user.deviceKey);
        AccountManager.getInstance(app).setDefaultAccount(account);
    }

    @After
    public void stopServer() {
        // Stopping the server after every test frees its address for the next test's signIn.
        server.stop();
    }

    private static ArrayList<MailAddressBean> to(String... addresses) {
        ArrayList<MailAddressBean> list = new ArrayList<>();
        for (String address : addresses) {
            // With a null name, the expected row names are the local parts of the addresses; for
            // example, the first address lists as "a".
            list.add(new MailAddressBean(null, address));
        }
        return list;
    }

    private MailRecallActivity open(String uid) {
        Bundle message = new Bundle();
        message.putString("uid", uid);
        message.putSerializable("list", to("a@cnooc.com.cn"));
        message.putSerializable("listcc", to("b@cnooc.com.cn"));
        // Address a is in both the to and bcc lists, yet three rows are expected, so a recipient
        // appearing twice is listed once.
        message.putSerializable("listbcc", to("a@cnooc.com.cn", "c@cnooc.com.cn"));
        return Robolectric.buildActivity(MailRecallActivity.class, new Intent().putExtra("Message", message)).setup().get();
    }

    private static List<String> rows(MailRecallActivity screen) {
        ListView list = screen.findViewById(R.id.lst_mailrecall_to);
        List<String> rows = new ArrayList<>();
        // The adapter null check lets Wait.until poll safely before the statuses have arrived.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            MailRecall recall = (MailRecall) list.getAdapter().getItem(i);
            rows.add(recall.getName() + " " + recall.getStatus());
        }
        return rows;
    }

    @Test
    public void statusesAreListedAndRecallUpdatesTheRecallableRows() {
        // Each recipient is followed by a status code and one further value. The expected rows
        // show code 1 as the row the recall button acts on, 2 as already recalled and 3 as not
        // recallable.
        server.addMail("m1", "a@cnooc.com.cn", "1", "q1", "b@cnooc.com.cn", "2", "q2", "c@cnooc.com.cn", "3", "q3");
        MailRecallActivity screen = open("m1");
        Wait.until("statuses", () -> rows(screen).size() == 3);
        assertEquals(List.of("a 撤回", "b 撤回成功", "c 不可撤回"), rows(screen));
        Button recall = screen.findViewById(R.id.btn_mailrecall);
        assertTrue(recall.isEnabled());

        recall.performClick();
        // The button turning disabled marks the end of the recall. Only the recallable row
        // changes, and the other two keep their status.
        Wait.until("recall", () -> !recall.isEnabled());
        assertEquals(List.of("a 撤回成功", "b 撤回成功", "c 不可撤回"), rows(screen));
        // The notice area stays hidden while the account is allowed to recall.
        assertEquals(View.GONE, screen.findViewById(R.id.lin_recall_status).getVisibility());
    }

    @Test
    public void nothingRecallableShowsTheToastAndDisablesTheButton() {
        // The mail's only recipient is already recalled, so the button starts disabled.
        server.addMail("m2", "a@cnooc.com.cn", "2", "q1");
        MailRecallActivity screen = open("m2");
        Wait.until("statuses", () -> rows(screen).size() == 1);
        Button recall = screen.findViewById(R.id.btn_mailrecall);
        assertFalse(recall.isEnabled());
        // performClick calls the listener even on a disabled view, so this checks the screen's own
        // guard, which shows the nothing-to-recall toast.
        recall.performClick();
        assertEquals("无可撤回项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountWithoutRecallShowsTheNotice() {
        // Recall is turned off on both sides: in the server user's info and in the saved account.
        user.info.put("has_mailrecall", "0");
        account.setHas_mailrecall(false);
        account.saveOrUpdate();
        server.addMail("m3", "a@cnooc.com.cn", "1", "q1");
        MailRecallActivity screen = open("m3");
        // No rows appear to wait on, so the test waits until the status reply has been logged.
        Wait.until("statuses refused", () -> !ShadowLog.getLogsForTag("getstates response").isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_recall_status).getVisibility());
        assertFalse(screen.findViewById(R.id.btn_mailrecall).isEnabled());
    }
}
