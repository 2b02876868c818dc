/*
 * Defines the mail model contract. It has default values for unset fields, a bit-flag enum for
 * mail state, a reply/forward type enum that maps to int codes, search ranges, and the getter and
 * setter pairs that implementations expose. Numeric ids and dates default to -1, most string
 * fields default to null, and several yes/no settings are held as the strings "0" or "1".
 */
package net.cynefen.ares.mail.model;

import java.util.Date;
import java.util.List;

/**
 * 邮件
 *
 *
 */
public interface Mail extends Cloneable {

    // 默认值

    /**
     * 默认id
     */
    public static long DEFAULT_ID = -1;

    /**
     * 默认folderId
     */
    public static long DEFAULT_FOLDER_ID = -1;

    /**
     * 默认uid
     */
    public static long DEFAULT_UID = -1;

    /**
     * 默认type
     */
    public static final int DEFAULT_TYPE = 0;

    /**
     * 默认前文字符串
     */
    public static final String DEFAULT_PREVIEW = null;

    /**
     * 默认flag
     */
    public static final long DEFAULT_FLAG = 0;

    /**
     * 默认time
     */
    public static final long DEFAULT_DATE = -1;

    /**
     * 默认uuid
     */
    public static final String DEFAULT_UUID = null;

    /**
     * 默认messageId
     */
    public static final String DEFAULT_MESSAGE_ID = null;

    /**
     * 默认发送给server的mailId
     */
    public static final String DEFAULT_MA_ID = null;

    /**
     * 默认xn_extra
     */
    public static final String DEFAULT_EXTRA = null;

    /**
     * 默认references
     */
    public static final String DEFAULT_REFERENCES = null;

    /**
     * 默认referenceId
     */
    public static final long DEFAULT_QUOTED_ID = -1;

    /**
     * 默认attachmentCount
     */
    public static final long DEFAULT_ATT_COUNT = -1;

    /**
     * 默认exception
     */
    public static final String DEFAULT_EXCEPTION = null;

    /**
     * 默认邮件种类
     */
    public static final String DEFAULT_MAILTYPE = "0";

    /**
     * 默认发给联系人的自定义头字段
     */
    public static final String DEFAULT_MAILHEADER = null;

    /**
     * 默认日历ID
     */
    public static final String DEFAULT_MAILCALDAVID = " ";

    /**
     * 默认隐藏邮件信息
     */
    public static final String DEFAULT_NOTSHOWINFO = "0";
    /**
     * 默认邮件是否已读回执
     */
    public static final String DEFAULT_RECEIPTMAIL = "0";

    /**
     * 默认邮件阅读回执
     */
    public static final String DEFAULT_RECEIPTEDMAILINFO = "0";
    /**
     * 默认mailchatId
     */
    public static final String DEFAULT_MAILCHAT_ID = null;
    /**
     * 默认分隔符字符串
     */
    public static final String DEFAULT_DELIMITER = ";;";

    /**
     * 默认邮件是否局域的邮件
     */
    public static final String DEFAULT_LANMAIL = "0";

    /**
     * 默认邮件加密类型
     */
    public static final String DEFAULT_MAILENCRYPTTYPE = "1";
    /**
     * 默认邮件是否加密
     */
    public static final boolean isEncrypt = false;

    /**
     * Content, address and subject defaults are null. Interface fields are implicitly public
     * static final, so the constants above that lack final are still constants.
     */
    public static final String DEFAULT_DECRYPTCONTENT = null;

    public static final String DEFAULT_HTML = null;

    public static final String DEFAULT_PLAIN = null;

    public static final String DEFAULT_FROM = null;

    public static final String DEFAULT_TO = null;

    public static final String DEFAULT_CC = null;

    public static final String DEFAULT_BCC = null;

    public static final String DEFAULT_SUBJECT = null;


    /**
     * Each constant is a distinct single bit, so states can be combined into one long with bitwise
     * OR and tested with AND. For example, UNREAD | FLAGGED is 0x6, and 0x6 & DELETED.getValue()
     * is 0.
     */
    enum Flag {
        NORMAL(0x0),
        LOCAL(0x1),
        UNREAD(0x2),
        FLAGGED(0x4),
        ANSWERED(0x8),
        FORWARDED(0x10),
        DELETED(0x20),
        DOWNLOADED(0x40);//是否下载邮件头

        private long mFlag;

        private Flag(long flag) {
            mFlag = flag;
        }

        public long getValue() {
            return mFlag;
        }
    }

    /**
     * Codes 0 to 4 map one-to-one between getValue and getTypeByValue, so a stored code converts
     * back to the same constant.
     */
    public enum Type {
        NORMAL(0), REPLY(1), REPLY_ALL(2), FORWARD(3), FORWARD_FILE(4);

        private int mType;

        private Type(int type) {
            mType = type;
        }

        public static Type getTypeByValue(int type) {
            switch (type) {
                // The default label sits before case 0 and falls through to it. Any code outside 0
                // to 4, such as -1 or 7, therefore yields NORMAL rather than an exception.
                default:
                case 0:
                    return NORMAL;
                case 1:
                    return REPLY;
                case 2:
                    return REPLY_ALL;
                case 3:
                    return FORWARD;
                case 4:
                    return FORWARD_FILE;
            }
        }

        public int getValue() {
            return mType;
        }
    }

    /**
     * Carries no code of its own, unlike Flag and Type.
     */
    enum SearchRange {
        FULLTEXT, SUBJECT, SENDER, RECIPIENT
    }

    long getId();

    void setId(long newValue);

    long getUid();

    void setUid(long newValue);

    long getFolderId();

    void setFolderId(long newValue);

    List<MailAddress> getFrom();

    void setFrom(List<MailAddress> newValue);

    List<MailAddress> getTo();

    void setTo(List<MailAddress> newValue);

    List<MailAddress> getCc();

    void setCc(List<MailAddress> newValue);

    List<MailAddress> getBcc();

    void setBcc(List<MailAddress> newValue);

    String getSubject();

    void setSubject(String subject);

    String getPreview();

    void setPreview(String preview);

    /**
     * Held as a long, the same width as Flag.getValue, so several Flag bits fit in one value.
     */
    long getFlag();

    void setFlag(long flag);

    List<MailAddress> getRead();

    void setRead(List<MailAddress> address);

    Date getDate();

    void setDate(Date date);

    boolean isLanMail();

    void setLanMail(boolean lanMail);

    String getMailchatId();

    void setMailchatId(String mailchatId);

    void setIsEncrypt(boolean b);

    boolean IsEncrypt();

    String getDecryptContent();

    void setDecryptContent(String decryptContent);

    void setUuid(String uu);

    String getUuid();

    String getMailencryptType();

    void setMailencryptType(String mailencryptType);

    String getMessageId();

    void setMessageId(String messageId);

    String getExtra();

    void setExtra(String extra);

    String getReferences();

    void setReferences(String references);

    boolean isDeleted();

    void setDeleted(boolean b);

    String getMailHeader();

    void setMailHeader(String mailheader);


    /**
     * A String, separate from the int-coded Type enum; its default DEFAULT_MAILTYPE is "0".
     */
    String getMailType();

    void setMailType(String mailType);

    String getMailCalenderidString();

    void setMailCalenderidString(String mailCalenderidString);

    String getMaId();

    void setMaId(String maId);

    String getHtml();

    void setHtml(String html);

    String getPlain();

    void setPlain(String html);

    boolean isUnread();

    void setUnread(boolean b);

    boolean isLocal();

    void setLocal(boolean b);

    boolean isFlagged();

    void setFlagged(boolean b);

    boolean isAnswered();

    void setAnswered(boolean b);

    boolean isReceiptmail();

    void setReceiptmail(boolean b);

    boolean Receiptedmailinfo();

    void setReceiptedmailinfo(boolean b);

    boolean isForwarded();

    void setForwarded(boolean b);

    boolean isDownloaded();

    void setDownloaded(boolean b);

    boolean isPartial();

    void setPartial(boolean b);

    String getException();

    void setException(String exception);

    long getReadCount();

    void setReadCount(long count);

    /**
     * The matching default DEFAULT_ATT_COUNT is -1, which no real count can take, so an unset
     * count can be told apart from 0.
     */
    long getAttachmentCount();

    void setAttachmentCount(long count);

    boolean isChanged();

    void setChanged(boolean changed);

    /**
     * Despite the "is" prefix, this returns a String, not a boolean; its default
     * DEFAULT_NOTSHOWINFO is "0".
     */
    String isNotShowInfo();

    void setNotShowInfo(String isnoreadReceipted);

    List<MailAttachment> getAttachments();

    void setAttachments(List<MailAttachment> attachments);
}
