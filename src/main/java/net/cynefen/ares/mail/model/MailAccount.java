/*
 * Describes a mail account as the rest of the client sees it. It covers identity and token, IMAP
 * and SMTP server settings with a Security mode, the six special folder paths, fixed paging and
 * refresh sizes, and a save step.
 */
package net.cynefen.ares.mail.model;

import java.util.List;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.ServerConfig;

/**
 * 账号
 *
 *
 */
public interface MailAccount {
    public static final long DEFAULT_ID = -1;

    public static final String DEFAULT_USERUUID = null;

    public static final String DEFAULT_USEREMAIL = null;

    /**
     * parseValue maps codes 0, 1 and 2 to NONE, STARTTLS and SSL, and any other code, such as 3 or
     * -1, to NONE. As a result, parseValue(getValue()) returns the same constant.
     */
    enum Security {
        NONE(0), STARTTLS(1), SSL(2);

        private int mValue;

        private Security(int value) {
            mValue = value;
        }

        public static Security parseValue(int value) {
            switch (value) {
                case 0:
                    return NONE;
                case 1:
                    return STARTTLS;
                case 2:
                    return SSL;
                default:
                    return NONE;
            }
        }

        public int getValue() {
            return mValue;
        }
    }

    long getId();

    void setId(long id);

    /**
     * 账户的唯一标识符
     */
    String getUuid();

    String getName();

    String getEmail();

    String getPassword();

    boolean isHavemfa();

    String getToken();

    String getAvatar();

    void setToken(String token);

    String getServerUrl();

    void setServerUrl(String serverUrl);

    void setServerConfig(ServerConfig config);

    ServerConfig getServerConfig();

    void setPassword(String password);

    String getImapServer();

    String getImapUser();

    int getImapPort();

    Security getImapSecurity();

    void setImap(String server, String user, int port, Security security);

    String getSmtpServer();

    String getSmtpUser();

    int getSmtpPort();

    Security getSmtpSecurity();

    void setSmtp(String server, String user, int port, Security security);

    String getInboxFolder();

    String getOutboxFolder();

    String getDraftFolder();

    String getSentFolder();

    String getTrashFolder();

    String getSpamFolder();

    /**
     * The argument order is inbox, outbox, sent, draft, trash, spam, which differs from the getter
     * order above. All six are Strings, so swapping sent and draft still compiles.
     */
    void setFolders(String inboxFolder, String outboxFolder,
                    String sentFolder, String draftFolder,
                    String trashFolder, String spamFolder);

    /**
     * This overload takes typed folder objects instead of plain paths.
     */
    void setFolders(List<MailFolder> folders);

    long getAutoRefreshInterval();

    int getMoreWindowSize();

    int getRefreshWindowSize();

    int getPreviewSize();

    boolean isAuthenticated();

    void setAuthenticated(boolean isAuthenticated);

    boolean isContactModule();

    void setContactModule(boolean isContactModule);

    boolean isBccSelf();

    void setBccSelf(boolean bccSelf);

    String getSignature();

    void setSignature(String signature);

    void save();

    void setCurrentAccount(Account account);
}
