/*
 * Builds a MailAccountBean from an Account and checks three things: folders set on one bean are
 * read back by a fresh bean over the same account, the uuid and password are derived as expected,
 * and switching the current account switches server settings and security. A second test checks
 * the security and mail type lookups by number and the equality rules of MailAddressBean.
 */
package net.cynefen.ares.mail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

import java.util.Arrays;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.account.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 20: the mail model. */
@RunWith(RobolectricTestRunner.class)
public class MailModelTest {

    @Test
    public void accountBeanKeepsFoldersAndBuildsUuidAndPassword() {
        Account account = new Account(RuntimeEnvironment.getApplication(), "li.lei@cnooc.com.cn");
        account.setToken("token-1");
        account.setPassword("plain");
        account.setIsHavemfa(true);
        Secret.getInstance().setSecret("device-key");
        MailAccountBean bean = new MailAccountBean(account);
        bean.setFolders(Arrays.asList(new MailFolder(MailFolder.Type.INBOX, "INBOX"),
                new MailFolder(MailFolder.Type.SENT, "Sent"), new MailFolder(MailFolder.Type.DRAFT, "Drafts"),
                new MailFolder(MailFolder.Type.TRASH, "Trash"), new MailFolder(MailFolder.Type.SPAM, "Junk"),
                new MailFolder(MailFolder.Type.OUTBOX, "Outbox"), new MailFolder(MailFolder.Type.SENT, "Sent Items")));

        // A new bean reads the folders back, so the assertion needs setFolders to keep them beyond
        // the first bean's own fields.
        MailAccountBean again = new MailAccountBean(account);
        // The list follows the getters' order, not that of setFolders. Of the two SENT folders,
        // the later one, "Sent Items", is expected as the sent folder.
        assertEquals(Arrays.asList("INBOX", "Outbox", "Sent Items", "Drafts", "Trash", "Junk"), Arrays.asList(
                again.getInboxFolder(), again.getOutboxFolder(), again.getSentFolder(), again.getDraftFolder(),
                again.getTrashFolder(), again.getSpamFolder()));
        assertEquals("d8a2bf707b42b91e6e67f7b99ab92945", bean.getUuid());
        // With MFA on, the password is a JWT signed with HMAC256 using the device secret, and its
        // access_token claim is the account token. verify throws if the key differs.
        assertEquals("token-1", JWT.require(Algorithm.HMAC256("device-key")).build()
                .verify(bean.getPassword()).getClaim("access_token").asString());
        // The same bean follows the account's flag as it is now, so with MFA off the plain
        // password is returned.
        account.setIsHavemfa(false);
        assertEquals("plain", bean.getPassword());
        // This account has no server config set, and its IMAP security is expected to be NONE.
        assertEquals(MailAccount.Security.NONE, bean.getImapSecurity());

        ServerConfig.Server server = new ServerConfig.Server();
        server.host = "mail.han.cn";
        server.port = 993;
        // An ssl value of 2 is expected to give SSL, as parseValue(2) in the next test also shows.
        server.ssl = 2;
        ServerConfig config = new ServerConfig();
        config.setImap(server);
        config.setSmtp(server);
        Account other = new Account(RuntimeEnvironment.getApplication(), "han.mei@cnooc.com.cn");
        other.setConfig(config);
        other.setmServerUrl("http://han.test");
        // After the switch, every getter reads the other account: its IMAP host, its email as SMTP
        // user, port 993 and its server URL.
        bean.setCurrentAccount(other);
        assertEquals(Arrays.asList("mail.han.cn", "han.mei@cnooc.com.cn", 993, "http://han.test"), Arrays.asList(
                bean.getImapServer(), bean.getSmtpUser(), bean.getSmtpPort(), bean.getServerUrl()));
        assertEquals(MailAccount.Security.SSL, bean.getImapSecurity());
    }

    @Test
    public void enumsAndAddressesFollowTheirValues() {
        assertEquals(MailAccount.Security.SSL, MailAccount.Security.parseValue(2));
        assertEquals(MailAccount.Security.STARTTLS, MailAccount.Security.parseValue(1));
        // Unknown numbers fall back to a default: 5 gives NONE and 7 gives NORMAL.
        assertEquals(MailAccount.Security.NONE, MailAccount.Security.parseValue(5));
        assertEquals(Mail.Type.FORWARD, Mail.Type.getTypeByValue(3));
        assertEquals(Mail.Type.NORMAL, Mail.Type.getTypeByValue(7));

        MailAddressBean a = new MailAddressBean("A", "a@x.cn");
        MailAddressBean b = new MailAddressBean("B", "a@x.cn");
        // Equality and hash follow the address alone, so names "A" and "B" with the same address
        // are equal, while a plain string never is.
        assertTrue(a.equals(b));
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, new MailAddressBean("A", "c@x.cn"));
        assertFalse(a.equals("a@x.cn"));
        // A blank name is replaced by the part of the address before '@'.
        assertEquals("a", new MailAddressBean(" ", "a@x.cn").getName());
    }
}
