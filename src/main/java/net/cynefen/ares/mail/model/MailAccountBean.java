/*
 * Adapts an Account to the MailAccount contract. Identity, token, password, flags and signature
 * are read from and written to the wrapped Account on each call. Server URL and IMAP/SMTP settings
 * are instead copied out of the Account's server config into fields. The six folder paths live in
 * GMMKV under fixed keys: the constructor loads them, and setFolders(List) changes them and writes
 * them back through save. setCurrentAccount replaces the wrapped Account without reloading
 * folders.
 */
package net.cynefen.ares.mail.model;

import java.util.List;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.account.ServerConfig;
import net.cynefen.ares.framework.mmkv.GMMKV;
import net.cynefen.ares.framework.util.Md5Utils;

/**
 * 帐户的封装类
 *
 *
 */

public class MailAccountBean implements MailAccount {

    public static final String KEY_IMAP_SERVER = "mail_imap_server";
    public static final String KEY_IMAP_USER = "mail_imap_user";
    public static final String KEY_IMAP_PORT = "mail_imap_port";
    public static final String KEY_IMAP_SECURITY = "mail_imap_security";

    public static final String KEY_SMTP_SERVER = "mail_smtp_server";
    public static final String KEY_SMTP_USER = "mail_smtp_user";
    public static final String KEY_SMTP_PORT = "mail_smtp_port";
    public static final String KEY_SMTP_SECURITY = "mail_smtp_security";

    /**
     * These keys contain no account-specific part, so every instance reads and writes the same six
     * folder values.
     */
    public static final String KEY_INBOX_FOLDER = "mail_inbox_folder";
    public static final String KEY_OUTBOX_FOLDER = "mail_outbox_folder";
    public static final String KEY_DRAFT_FOLDER = "mail_draft_folder";//存草稿箱
    public static final String KEY_SENT_FOLDER = "mail_sent_folder";//已发送
    public static final String KEY_TRASH_FOLDER = "mail_trash_folder";//存已删除邮件
    public static final String KEY_SPAM_FOLDER = "mail_spam_folder";
    public static final String KEY_SIGNATURE = "mail_signature";

    public static final String KEY_IS_BCC_SELF = "mail_is_bcc_self";

    public static final String KEY_SERVERURL_SERVER = "mail_serverurl_server";
    private static final String EMPTY_STRING = "";
    private static final Integer EMPTY_INTEGER = 0;

    /**
     * 300000 ms is 5 × 60 × 1000, which is five minutes. The window and preview sizes below are
     * also fixed, and their getters return them unchanged.
     */
    private static final long AUTO_REFRESH_INTERVAL = 300000;//单位Millis,五分钟
    private static final int MORE_WINDOW_SIZE = 20;
    private static final int REFRESH_WINDOW_SIZE = 20;
    private static final int PREVIEW_SIZE = 100;

    private Account mAccount;

    private long mId;

    private String mServerUrl;

    private String mImapServer;

    private String mImapUser;

    private int mImapPort;

    private Security mImapSecurity;

    private String mSmtpServer;

    private String mSmtpUser;

    private int mSmtpPort;

    private Security mSmtpSecurity;

    private String mInboxFolder;
    private String mOutboxFolder;
    private String mSentFolder;
    private String mDraftFolder;
    private String mTrashFolder;
    private String mSpamFolder;

    public MailAccountBean(Account account) {
        mAccount = account;

        // Without a config, the server URL and server names stay null and the ports stay 0. The
        // security getters then report NONE because their fields are null.
        if (account.getConfig() != null) {
            mServerUrl = account.getmServerUrl();

            mImapServer = account.getConfig().getImap().host;
            // Both IMAP and SMTP use the account email as the login user.
            mImapUser = account.getEmail();
            mImapPort = account.getConfig().getImap().port;
            mImapSecurity = Security.parseValue(account.getConfig().getImap().ssl);

            mSmtpServer = account.getConfig().getSmtp().host;
            mSmtpUser = account.getEmail();
            mSmtpPort = account.getConfig().getSmtp().port;
            mSmtpSecurity = Security.parseValue(account.getConfig().getSmtp().ssl);
        }

        // A folder that was never saved reads as the empty string, not null.
        mInboxFolder = GMMKV.decodeString(KEY_INBOX_FOLDER, EMPTY_STRING);
        mOutboxFolder = GMMKV.decodeString(KEY_OUTBOX_FOLDER, EMPTY_STRING);
        mSentFolder = GMMKV.decodeString(KEY_SENT_FOLDER, EMPTY_STRING);
        mDraftFolder = GMMKV.decodeString(KEY_DRAFT_FOLDER, EMPTY_STRING);
        mTrashFolder = GMMKV.decodeString(KEY_TRASH_FOLDER, EMPTY_STRING);
        mSpamFolder = GMMKV.decodeString(KEY_SPAM_FOLDER, EMPTY_STRING);
    }

    @Override
    public void setServerConfig(ServerConfig serverConfig) {
        mAccount.setConfig(serverConfig);
    }

    @Override
    public ServerConfig getServerConfig() {
        return mAccount.getConfig();
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public String getUuid() {
        // Recomputed from the email on every call. The same address always yields the same id, and
        // a changed email yields a new one.
        return Md5Utils.getMd5(mAccount.getEmail());
    }

    @Override
    public String getName() {
        return mAccount.getNickName();
    }

    @Override
    public String getEmail() {
        return mAccount.getEmail();
    }

    @Override
    public boolean isHavemfa() {
        return mAccount.getIsHavemfa();
    }

    @Override
    public void setPassword(String password) {
    }

    @Override
    public String getPassword() {
        // Without MFA, the stored password is returned as is. With MFA, a JWT is built from the
        // current token and the app-wide secret, so the value follows token changes.
        if (!mAccount.getIsHavemfa()) {
            return mAccount.getPassword();
        }
        return mAccount.getPasswordJWT(mAccount.getToken(), Secret.getInstance().getSecret());
    }

    @Override
    public void setToken(String token) {
        mAccount.setToken(token);
    }

    @Override
    public String getToken() {
        return mAccount.getToken();
    }

    @Override
    public String getAvatar() {
        return mAccount.getAvatar();
    }

    @Override
    public String getImapServer() {
        return mImapServer;
    }

    @Override
    public String getImapUser() {
        return mImapUser;
    }

    @Override
    public int getImapPort() {
        return mImapPort;
    }

    @Override
    public Security getImapSecurity() {
        // Null when no config was present or setImap received null; mapping it to NONE means
        // callers never get null from this getter.
        if (mImapSecurity == null) {
            return Security.NONE;
        } else {
            return mImapSecurity;
        }
    }

    @Override
    public String getServerUrl() {
        return mServerUrl;
    }

    @Override
    public void setServerUrl(String mServerUrl) {
        // Written to both the field and the Account, so getServerUrl and the Account agree
        // afterwards.
        this.mServerUrl = mServerUrl;
        mAccount.setmServerUrl(mServerUrl);
    }

    @Override
    public void setImap(String server, String user, int port, Security security) {
        // Kept in memory only; unlike setSignature and setBccSelf, nothing is persisted here.
        mImapServer = server;
        mImapUser = user;
        mImapPort = port;
        mImapSecurity = security;
    }

    @Override
    public String getSmtpServer() {
        return mSmtpServer;
    }

    @Override
    public String getSmtpUser() {
        return mSmtpUser;
    }

    @Override
    public int getSmtpPort() {
        return mSmtpPort;
    }

    @Override
    public Security getSmtpSecurity() {
        if (mSmtpSecurity == null) {
            // Same null fallback as getImapSecurity.
            return Security.NONE;
        } else {
            return mSmtpSecurity;
        }
    }

    @Override
    public void setSmtp(String server, String user, int port, Security security) {
        mSmtpServer = server;
        mSmtpUser = user;
        mSmtpPort = port;
        mSmtpSecurity = security;
    }

    @Override
    public String getInboxFolder() {
        return mInboxFolder;
    }

    @Override
    public String getOutboxFolder() {
        return mOutboxFolder;
    }

    @Override
    public String getDraftFolder() {
        return mDraftFolder;
    }

    @Override
    public String getSentFolder() {
        return mSentFolder;
    }

    @Override
    public String getTrashFolder() {
        return mTrashFolder;
    }

    @Override
    public String getSpamFolder() {
        return mSpamFolder;
    }

    @Override
    public void setFolders(String inboxFolder,
                           String outboxFolder,
                           String sentFolder,
                           String draftFolder,
                           String trashFolder,
                           String spamFolder) {

        mInboxFolder = inboxFolder;
        mOutboxFolder = outboxFolder;
        mSentFolder = sentFolder;
        mDraftFolder = draftFolder;
        mTrashFolder = trashFolder;
        mSpamFolder = spamFolder;
    }

    @Override
    public void setFolders(List<MailFolder> folders) {
        // A folder type with no case here leaves every field untouched. When two folders share a
        // type, the later one wins: INBOX "a" followed by INBOX "b" sets the inbox to "b".
        for (MailFolder folder : folders) {
            switch (folder.getType()) {
                case INBOX:
                    mInboxFolder = folder.getPath();
                    break;
                case SENT:
                    mSentFolder = folder.getPath();
                    break;
                case SPAM:
                    mSpamFolder = folder.getPath();
                    break;
                case DRAFT:
                    mDraftFolder = folder.getPath();
                    break;
                case TRASH:
                    mTrashFolder = folder.getPath();
                    break;
                case OUTBOX:
                    mOutboxFolder = folder.getPath();
                    break;
            }
        }
        // save writes all six paths, including those this list did not mention, so their current
        // values, whether loaded or set earlier, are stored again.
        save();
    }

    @Override
    public long getAutoRefreshInterval() {
        return AUTO_REFRESH_INTERVAL;
    }

    @Override
    public int getMoreWindowSize() {
        return MORE_WINDOW_SIZE;
    }

    @Override
    public int getRefreshWindowSize() {
        return REFRESH_WINDOW_SIZE;
    }

    @Override
    public int getPreviewSize() {
        return PREVIEW_SIZE;
    }

    @Override
    public boolean isAuthenticated() {
        return mAccount.getIsAuthenticated();
    }

    @Override
    public void setAuthenticated(boolean isAuthenticated) {
        mAccount.setIsAuthenticated(isAuthenticated);
    }

    @Override
    public boolean isContactModule() {
        return mAccount.getIsContactModule();
    }

    @Override
    public void setContactModule(boolean isContactModule) {
        mAccount.setIsContactModule(isContactModule);
    }

    @Override
    public boolean isBccSelf() {
        return mAccount.isBccself();
    }

    @Override
    public void setBccSelf(boolean bccSelf) {
        mAccount.setBccself(bccSelf);
        // Persisted immediately through the Account, unlike folder changes, which need save.
        mAccount.saveOrUpdate();
    }

    @Override
    public String getSignature() {
        return mAccount.getmSignature();
    }

    @Override
    public void setSignature(String signature) {
        mAccount.setmSignature(signature);
        mAccount.saveOrUpdate();
    }

    @Override
    public void save() {

        // Each write replaces the stored value under its fixed key, and a null path is handed to
        // GMMKV unchanged.
        GMMKV.encode(KEY_INBOX_FOLDER, mInboxFolder);
        GMMKV.encode(KEY_OUTBOX_FOLDER, mOutboxFolder);
        GMMKV.encode(KEY_SENT_FOLDER, mSentFolder);
        GMMKV.encode(KEY_DRAFT_FOLDER, mDraftFolder);
        GMMKV.encode(KEY_TRASH_FOLDER, mTrashFolder);
        GMMKV.encode(KEY_SPAM_FOLDER, mSpamFolder);

    }

    @Override
    public void setCurrentAccount(Account account) {
        // Swaps the Account and, when it has a server config, takes its server URL, IMAP and SMTP
        // settings as the constructor does. The folder fields are not kept per account.
        mAccount = account;
        // Without a config, the server URL, IMAP and SMTP values left by the previous Account stay
        // in place.
        if (account.getConfig() != null) {
            mServerUrl = account.getmServerUrl();
            setImap(account.getConfig().getImap().host, account.getEmail(), account.getConfig().getImap().port,
                    Security.parseValue(account.getConfig().getImap().ssl));
            setSmtp(account.getConfig().getSmtp().host, account.getEmail(), account.getConfig().getSmtp().port,
                    Security.parseValue(account.getConfig().getSmtp().ssl));
        }
    }
}
