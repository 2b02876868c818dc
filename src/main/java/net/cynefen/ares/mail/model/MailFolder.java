package net.cynefen.ares.mail.model;

/**
 * 邮件夹: a folder's role in the account and its path on the server.
 */
public class MailFolder {

    public enum Type {
        INBOX, SENT, SPAM, DRAFT, TRASH, OUTBOX
    }

    private final Type mType;
    private final String mPath;

    public MailFolder(Type type, String path) {
        mType = type;
        mPath = path;
    }

    public Type getType() {
        return mType;
    }

    public String getPath() {
        return mPath;
    }
}
