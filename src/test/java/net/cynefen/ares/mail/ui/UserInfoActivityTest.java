/*
 * Signs in a default account against a mail server object plus a GreenMail SMTP and IMAP server on
 * loopback. The account's inbox is seeded with two mails and its Sent mailbox with one mail to the
 * contact. open sets the CHANNEL meta-data before building UserInfoActivity for the contact, so
 * each test picks the channel the screen branches on. The tests cover the mails-only page for one
 * channel, directory details and tab colours for another, a contact missing from the directory,
 * and writing to the contact over SMTP.
 */
package net.cynefen.ares.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.util.Date;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.account.ServerConfig;
import net.cynefen.ares.framework.config.MailConfigManager;
import net.cynefen.ares.framework.view.CircleImageView;
import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.ui.activity.MailComposeActivity;
import net.cynefen.ares.mail.ui.activity.UserInfoActivity;
import net.cynefen.standin.MailServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 11 and 12: a contact's page, the mails exchanged with it, and writing to it. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private static final String CONTACT = "han.mei@cnooc.com.cn";
    private final Application app = RuntimeEnvironment.getApplication();
    private MailServerStandIn server;
    private GreenMail mail;

    /**
     * Only host and port are set, so ssl stays at the field's default value.
     */
    private static ServerConfig.Server at(int port) {
        ServerConfig.Server server = new ServerConfig.Server();
        server.host = "127.0.0.1";
        server.port = port;
        return server;
    }

    @Before
    public void signIn() throws Exception {
        String url = MailConfigManager.getInstance().loadMailDefaultConfig("cnooc.com.cn").serverUrl;
        server = new MailServerStandIn(url);
        server.start();
        // ServerSetupTest.SMTP_IMAP runs both protocols on GreenMail's test ports. The account
        // config reads the actual ports back from the running servers, so it never hard-codes
        // them.
        mail = new GreenMail(ServerSetupTest.SMTP_IMAP);
        mail.start();
        MailServerStandIn.User user = server.addUser("li.lei@cnooc.com.cn", "李雷");
        // The GreenMail login uses the user's email and user.mailPassword(), and the app's own
        // IMAP and SMTP logins must match these.
        GreenMailUser mailbox = mail.setUser(user.email, user.email, user.mailPassword());
        Account account = new Account(app, user.email);
        account.setToken(user.accessToken);
        account.setIsHavemfa(true);
        account.setmServerUrl(url);
        ServerConfig config = new ServerConfig();
        config.setImap(at(mail.getImap().getPort()));
        config.setSmtp(at(mail.getSmtp().getPort()));
        account.setConfig(config);
        Secret.getInstance().setSecret(user.deviceKey);
        AccountManager.getInstance(app).setDefaultAccount(account);
        // sendTextEmail takes the recipient first and the sender second. This line delivers a mail
        // from the contact to the account's inbox, and the next delivers one from an unrelated
        // sender that the contact page must leave out.
        GreenMailUtil.sendTextEmail(user.email, CONTACT, "季度报告", "见附件", ServerSetupTest.SMTP);
        GreenMailUtil.sendTextEmail(user.email, "other@cnooc.com.cn", "无关", "-", ServerSetupTest.SMTP);
        // This mail goes from the account to the contact, with the contact's address in different
        // letter case, which the page must still match. Its sent date is one hour (3,600,000 ms)
        // ahead, which makes it the newest mail.
        MimeMessage sent = GreenMailUtil.createTextEmail("Han.Mei@cnooc.com.cn", user.email, "报告已发", "-", ServerSetupTest.SMTP);
        sent.setSentDate(new Date(System.currentTimeMillis() + 3_600_000));
        // The mail is stored straight into a Sent mailbox through the IMAP host manager rather
        // than sent over SMTP, so it exists only in the account's Sent folder.
        mail.getManagers().getImapHostManager().createMailbox(mailbox, "Sent").store(sent);
    }

    @After
    public void stopServers() {
        mail.stop();
        server.stop();
    }

    private UserInfoActivity open(String channel) throws Exception {
        // The CHANNEL value is written into Robolectric's package info before each activity is
        // built, so the screen reads the channel chosen by the test.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", channel);
        return Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("email", CONTACT)).setup().get();
    }

    private static ViewPager pager(UserInfoActivity screen) {
        return screen.findViewById(R.id.vp_mailuser);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void cnoocChannelShowsOnlyTheMailsExchangedWithTheContactNewestFirst() throws Exception {
        UserInfoActivity screen = open("cnooc");
        // With no directory lookup on this channel, the name shown is the local part of the
        // contact's address.
        assertEquals("han.mei", text(screen, R.id.mailuser_textview_name));
        assertEquals(CONTACT, text(screen, R.id.mailuser_textview_email));
        assertTrue(((ImageView) screen.findViewById(R.id.mailuser_avatar_view)).getDrawable() instanceof CircleImageView.TextAvatar);
        // This channel gets a single page, titled with the contact-mails string.
        assertEquals(1, pager(screen).getAdapter().getCount());
        assertEquals(screen.getString(R.string.mc_contact_contact_mails), pager(screen).getAdapter().getPageTitle(0));

        ListView mails = screen.findViewById(R.id.contact_mails_list);
        Wait.until("contact mails", () -> mails.getAdapter() != null);
        assertEquals(2, mails.getAdapter().getCount());
        // Newest first: the Sent mail dated an hour ahead comes before the inbox mail, and the
        // unrelated mail is absent. Each item is the subject followed, on the next line, by the
        // sender.
        assertEquals("报告已发\nli.lei@cnooc.com.cn", mails.getAdapter().getItem(0));
        assertEquals("季度报告\n" + CONTACT, mails.getAdapter().getItem(1));
    }

    @Test
    public void otherChannelShowsDetailsFromTheDirectoryAndKeepsTabsInStep() throws Exception {
        // The directory now holds an entry for the contact, so the screen shows the directory name
        // and adds a details page before the mails page.
        server.addContact(CONTACT, "韩梅梅", "010-8888", "信息中心", "总公司");
        UserInfoActivity screen = open("app");
        Wait.until("details", () -> pager(screen).getAdapter() != null);
        assertEquals("韩梅梅", text(screen, R.id.mailuser_textview_name));
        assertEquals(2, pager(screen).getAdapter().getCount());
        // Idling the main looper lets the pager attach its fragments, so the details fragment has
        // a view to inspect.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View details = ((androidx.fragment.app.FragmentPagerAdapter) pager(screen).getAdapter()).getItem(0).getView();
        assertEquals("010-8888", text(details, R.id.mailuser_textview_number));
        assertEquals("信息中心", text(details, R.id.mailuser_textview_department));
        // The fax and company rows are expected to be hidden for this entry.
        assertEquals(View.GONE, details.findViewById(R.id.mailuser_layout_fax).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.mailuser_layout_company).getVisibility());

        TextView info = screen.findViewById(R.id.tab_info_mailuser);
        TextView mailsTab = screen.findViewById(R.id.tab_mails_mailuser);
        int blue = screen.getColor(R.color.ac_base_blue);
        int grey = screen.getColor(R.color.text_grey);
        // Clicking the mails tab moves the pager and recolours both tabs. setCurrentItem(0) then
        // checks the reverse direction, where a pager change recolours the tabs.
        mailsTab.performClick();
        assertEquals(1, pager(screen).getCurrentItem());
        assertEquals(blue, mailsTab.getCurrentTextColor());
        assertEquals(grey, info.getCurrentTextColor());
        pager(screen).setCurrentItem(0);
        assertEquals(blue, info.getCurrentTextColor());
        assertEquals(grey, mailsTab.getCurrentTextColor());
    }

    @Test
    public void directoryErrorShowsTheMailsPageOnly() throws Exception {
        UserInfoActivity screen = open("app");
        Wait.until("mails page", () -> pager(screen).getAdapter() != null);
        // With no directory entry, the screen still installs the pager with the mails page alone
        // and falls back to the address's local part as the name.
        assertEquals(1, pager(screen).getAdapter().getCount());
        assertEquals("han.mei", text(screen, R.id.mailuser_textview_name));
    }

    @Test
    public void bottomActionWritesToTheContactOverSmtpAndNeedsARecipient() throws Exception {
        UserInfoActivity screen = open("cnooc");
        // The bottom action starts MailComposeActivity. Robolectric records the intent instead of
        // launching it, so the test builds the activity itself from that intent.
        screen.findViewById(R.id.bottom_action_mailuser_ll).performClick();
        Intent compose = shadowOf(app).getNextStartedActivity();
        assertEquals(MailComposeActivity.class.getName(), compose.getComponent().getClassName());
        MailComposeActivity write = Robolectric.buildActivity(MailComposeActivity.class, compose).setup().get();
        TextView to = write.findViewById(R.id.compose_to);
        // The recipient is prefilled as the quoted name followed by the address in angle brackets.
        assertEquals("\"han.mei\" <" + CONTACT + ">", to.getText().toString());
        to.setText("");
        write.findViewById(R.id.compose_send).performClick();
        // Only the prefix is compared, which is compose_failed formatted with an empty argument,
        // so any detail after it is accepted.
        Wait.until("failure toast", () -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith(write.getString(R.string.compose_failed, "")));
        // A failed send leaves the compose screen open so the mail can be corrected.
        assertTrue(!write.isFinishing());
        to.setText("\"han.mei\" <" + CONTACT + ">");
        ((TextView) write.findViewById(R.id.compose_subject)).setText("回复：季度报告");
        ((TextView) write.findViewById(R.id.compose_body)).setText("收到");
        write.findViewById(R.id.compose_send).performClick();
        // The screen finishing marks a successful send.
        Wait.until("sent", write::isFinishing);
        MimeMessage sent = null;
        // The loop keeps the last received mail whose subject is the reply subject; sent stays
        // null if none arrives.
        for (MimeMessage received : mail.getReceivedMessagesForDomain(CONTACT)) {
            sent = "回复：季度报告".equals(received.getSubject()) ? received : sent;
        }
        // The regex removes everything up to '<' and the trailing '>'. A recipient written as a
        // quoted name with an address in angle brackets reduces to the bare address, and a bare
        // address is left as it is.
        assertEquals(CONTACT, sent.getRecipients(Message.RecipientType.TO)[0].toString().replaceAll(".*<|>", ""));
    }
}
