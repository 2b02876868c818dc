/*
 * Does the account's mail work through one shared instance: a login test against the IMAP server,
 * a search of the inbox and sent folder for mails with one contact, and sending a plain-text mail
 * over SMTP. Each request builds a MailAccountBean from the Account, queues its work on one
 * background thread and posts the outcome to a main-looper Handler, so callbacks run on the main
 * thread. Requests run one after another, in the order they were made. Each connection uses a
 * fresh Session whose properties follow the account's security setting.
 */
package net.cynefen.ares.mail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.search.FromStringTerm;
import javax.mail.search.OrTerm;
import javax.mail.search.RecipientStringTerm;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.framework.contact.BaseContactManager;
import net.cynefen.ares.mail.model.MailAccount;
import net.cynefen.ares.mail.model.MailAccountBean;

/**
 * Talks to the account's mail servers (IMAP and SMTP) off the main thread, and reports back on it.
 */
public class MailManager {

    /** Steps of a login: the caller sets the servers, then hears how the IMAP login went. */
    public interface LoginProcessController {
        /**
         * Called on the caller's thread before the connect is queued, so the server settings it
         * fills in are in place when openImap reads them.
         */
        void setImapSmtpSetting(MailAccount mailAccount);

        void onLoginSuccess(MailAccount mailAccount);

        /**
         * errorCode is the exception's simple class name, such as AuthenticationFailedException;
         * errorMsg may be null.
         */
        void onLoginFail(MailAccount mailAccount, String errorCode, String errorMsg);
    }

    /** One mail of a list: subject and sender. */
    public static class MailSummary {
        public final String subject;
        public final String from;
        /**
         * Package-private and used here only for sorting. It is null when a mail has neither a
         * sent nor a received date.
         */
        final Date date;

        MailSummary(String subject, String from, Date date) {
            this.subject = subject;
            this.from = from;
            this.date = date;
        }
    }

    /** Hears the outcome of a request: the result, or the error. */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFail(String errorMsg);
    }

    private static MailManager instance;
    /**
     * One thread, so a send queued behind a slow folder search waits for it, and requests made
     * through this manager never reach a server at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized MailManager getInstance(Context context) {
        // Created lazily under the class lock, so every caller shares one executor and one queue.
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
                // The login only proves that the server and credentials work: the store is opened
                // and closed at once, and a failure in either step reports onLoginFail.
                openImap(mailAccount).close();
                main.post(() -> controller.onLoginSuccess(mailAccount));
            } catch (MessagingException e) {
                main.post(() -> controller.onLoginFail(mailAccount, e.getClass().getSimpleName(), e.getMessage()));
            }
        });
    }

    /** The mails exchanged with contact, from the inbox and the sent folder, newest first. */
    public void loadContactMails(Account account, final String contact, final Callback<List<MailSummary>> callback) {
        final MailAccountBean mailAccount = new MailAccountBean(account);
        executor.execute(() -> {
            try (Store store = openImap(mailAccount)) {
                List<MailSummary> mails = new ArrayList<>();
                String sent = mailAccount.getSentFolder();
                // Searches INBOX first, then the account's sent folder, or "Sent" when no sent
                // folder is set.
                for (String name : new String[]{"INBOX", sent == null || sent.isEmpty() ? "Sent" : sent}) {
                    Folder folder = store.getFolder(name);
                    // A folder missing on the server is skipped rather than failing the whole
                    // load.
                    if (!folder.exists()) {
                        continue;
                    }
                    folder.open(Folder.READ_ONLY);
                    Message[] found = folder.search(new OrTerm(new FromStringTerm(contact),
                            new RecipientStringTerm(Message.RecipientType.TO, contact)));
                    // Walks from the highest index down, so within a folder the later-stored mails
                    // come first. The stable sort below keeps this order among equal or missing
                    // dates.
                    for (int i = found.length - 1; i >= 0; i--) {
                        Address[] from = found[i].getFrom();
                        if (holds(from, contact) || holds(found[i].getRecipients(Message.RecipientType.TO), contact)) {
                            mails.add(new MailSummary(found[i].getSubject(),
                                    from == null || from.length == 0 ? "" : from[0].toString(),
                                    found[i].getSentDate() != null ? found[i].getSentDate() : found[i].getReceivedDate()));
                        }
                    }
                    folder.close(false);
                }
                // Newest first across both folders; mails with no date go last.
                mails.sort(Comparator.comparing((MailSummary mail) -> mail.date,
                        Comparator.nullsLast(Comparator.reverseOrder())));
                main.post(() -> callback.onSuccess(mails));
            } catch (MessagingException e) {
                // Any failure, whether in connecting or in either folder, gives a single onFail
                // with the exception's message and no partial list.
                main.post(() -> callback.onFail(e.getMessage()));
            }
        });
    }

    /** Whether one of the addresses is contact itself, case ignored (IMAP SEARCH matches substrings). */
    private static boolean holds(Address[] addresses, String contact) {
        // A null array counts as no addresses. Only InternetAddress entries are compared, by their
        // bare address without the display name.
        for (Address address : addresses == null ? new Address[0] : addresses) {
            if (address instanceof InternetAddress && contact.equalsIgnoreCase(((InternetAddress) address).getAddress())) {
                return true;
            }
        }
        return false;
    }

    /** Sends a plain-text mail from the account over its SMTP server. */
    public void send(Account account, final String[] to, final String[] cc, final String[] bcc,
                     final String subject, final String body, final Callback<Void> callback) {
        final MailAccountBean mailAccount = new MailAccountBean(account);
        executor.execute(() -> {
            try {
                // smtps with SSL, otherwise smtp. The same value names the session properties and
                // the transport.
                String protocol = protocol("smtp", mailAccount.getSmtpSecurity());
                Session session = session(protocol, mailAccount.getSmtpSecurity());
                MimeMessage message = new MimeMessage(session);
                // The display name is encoded as UTF-8; an encoding problem is caught together
                // with the MessagingExceptions.
                message.setFrom(new InternetAddress(mailAccount.getEmail(), mailAccount.getName(), "UTF-8"));
                addRecipients(message, Message.RecipientType.TO, to);
                addRecipients(message, Message.RecipientType.CC, cc);
                addRecipients(message, Message.RecipientType.BCC, bcc);
                message.setSubject(subject, "UTF-8");
                message.setText(body, "UTF-8");
                message.setSentDate(new Date());
                try (Transport transport = session.getTransport(protocol)) {
                    transport.connect(mailAccount.getSmtpServer(), mailAccount.getSmtpPort(),
                            mailAccount.getSmtpUser(), mailAccount.getPassword());
                    // Holds TO, CC and BCC together. It is null when all three are empty, and that
                    // case is turned into a failure before anything is sent.
                    Address[] recipients = message.getAllRecipients();
                    if (recipients == null) {
                        throw new SendFailedException("No recipient addresses");
                    }
                    transport.sendMessage(message, recipients);
                    // Reached only after sendMessage returns, so the recipients of a failed send
                    // are not saved.
                    BaseContactManager.getInstance().saveContacts(mailAccount.getEmail(), recipients);
                }
                main.post(() -> callback.onSuccess(null));
            } catch (MessagingException | UnsupportedEncodingException e) {
                main.post(() -> callback.onFail(e.getMessage()));
            }
        });
    }

    private static void addRecipients(MimeMessage message, Message.RecipientType type, String[] addresses)
            throws MessagingException {
        for (String address : addresses == null ? new String[0] : addresses) {
            message.addRecipients(type, InternetAddress.parse(address));
        }
    }

    /** A connected IMAP store of the account; the caller closes it. */
    Store openImap(MailAccount mailAccount) throws MessagingException {
        String protocol = protocol("imap", mailAccount.getImapSecurity());
        // Each call makes its own Session from the properties below, so one account's settings do
        // not carry into another's connection.
        Store store = session(protocol, mailAccount.getImapSecurity()).getStore(protocol);
        store.connect(mailAccount.getImapServer(), mailAccount.getImapPort(),
                mailAccount.getImapUser(), mailAccount.getPassword());
        return store;
    }

    /** imap or smtp, with an "s" over SSL. */
    private static String protocol(String name, MailAccount.Security security) {
        // For example, IMAP with SSL gives "imaps", while SMTP with STARTTLS stays "smtp".
        return security == MailAccount.Security.SSL ? name + "s" : name;
    }

    /** A session for the protocol: timeouts, authentication, and STARTTLS when the security asks. */
    private static Session session(String protocol, MailAccount.Security security) {
        Properties properties = new Properties();
        // Property names carry the protocol, such as "mail.imaps.timeout", because JavaMail reads
        // settings per protocol. Values are milliseconds: 15 s to connect and 30 s per read.
        properties.put("mail." + protocol + ".connectiontimeout", "15000");
        properties.put("mail." + protocol + ".timeout", "30000");
        properties.put("mail." + protocol + ".auth", "true");
        if (security == MailAccount.Security.STARTTLS) {
            properties.put("mail." + protocol + ".starttls.enable", "true");
            // "required" makes the connect fail when the server does not offer STARTTLS, instead
            // of carrying on unencrypted.
            properties.put("mail." + protocol + ".starttls.required", "true");
        }
        // Uses getInstance rather than getDefaultInstance, so a new Session is built on each call.
        return Session.getInstance(properties);
    }
}
