package net.cynefen.ares.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.mail.model.MailAccount;
import net.cynefen.ares.mail.model.MailAccountBean;

/**
 * Talks to the account's mail servers (IMAP) off the main thread, and reports back on it.
 */
public class MailManager {

    /** Steps of a login: the caller sets the servers, then hears how the IMAP login went. */
    public interface LoginProcessController {
        void setImapSmtpSetting(MailAccount mailAccount);

        void onLoginSuccess(MailAccount mailAccount);

        void onLoginFail(MailAccount mailAccount, String errorCode, String errorMsg);
    }

    private static MailManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized MailManager getInstance(Context context) {
        if (instance == null) {
            instance = new MailManager();
        }
        return instance;
    }

    public void login(Account account, final LoginProcessController controller) {
        final MailAccountBean mailAccount = new MailAccountBean(account);
        controller.setImapSmtpSetting(mailAccount);
        executor.execute(() -> {
            try {
                openImap(mailAccount).close();
                main.post(() -> controller.onLoginSuccess(mailAccount));
            } catch (MessagingException e) {
                main.post(() -> controller.onLoginFail(mailAccount, e.getClass().getSimpleName(), e.getMessage()));
            }
        });
    }

    /** A connected IMAP store of the account; the caller closes it. */
    Store openImap(MailAccount mailAccount) throws MessagingException {
        String protocol = mailAccount.getImapSecurity() == MailAccount.Security.SSL ? "imaps" : "imap";
        Properties properties = new Properties();
        properties.put("mail." + protocol + ".connectiontimeout", "15000");
        properties.put("mail." + protocol + ".timeout", "30000");
        if (mailAccount.getImapSecurity() == MailAccount.Security.STARTTLS) {
            properties.put("mail.imap.starttls.required", "true");
        }
        Store store = Session.getInstance(properties).getStore(protocol);
        store.connect(mailAccount.getImapServer(), mailAccount.getImapPort(),
                mailAccount.getImapUser(), mailAccount.getPassword());
        return store;
    }
}
