package net.cynefen.ares.mail.model;

import com.c35.mtd.pushmail.beans.C35Attachment;

/**
 * 邮件附件
 *
 */

public interface MailAttachment {
    /**
     * Interface fields are implicitly public static final, so these defaults are constants shared
     * by every implementation.
     */
    String DEFAULT_CID = null;

    /**
     * The default content encoding is the name "base64".
     */
    String DEFAULT_ENCODING = "base64";

    String DEFAULT_LOCALPATH = null;

    String DEFAULT_MA_ID = null;

    String DEFAULT_NAME = null;

    String DEFAULT_PATH = null;

    String DEFAULT_SECTION_ID = null;

    /**
     * The default flag 0 equals the value of Flag.NORMAL.
     */
    long DEFAULT_FLAG = 0L;

    long DEFAULT_ID = -1L;

    long DEFAULT_MAIL_ID = -1L;

    /**
     * A size of -1 cannot be a real byte count, so it can be told apart from an empty attachment
     * of 0 bytes.
     */
    long DEFAULT_SIZE = -1L;

    /**
     * 默认的附件标签
     */
    enum Flag {
        /**
         * Each flag holds a fixed long (NORMAL 0, INLINE 1, DOWNLOADED 2) that getValue returns,
         * and getFlag also returns a long.
         */
        NORMAL(0L),
        INLINE(1L),
        DOWNLOADED(2L);

        private long mFlag;

        Flag(long flag) {
            this.mFlag = flag;
        }

        public long getValue() {
            return this.mFlag;
        }
    }

    /*获取cid*/
    String getCid();

    /**
     * 获取内容编码
     *
     * @return 编码
     */
    String getEncoding();

    /**
     * 获取当前标签[inline ... ]
     *
     * @return long
     */
    long getFlag();

    /**
     * 获取id
     *
     * @return long
     */
    long getId();
    /**
     * 是否是正文内联
     * [Inline attachment Tags]
     *
     * @return true / false
     */
    boolean isInline();

    /**
     * 设置是否为正文内联资源
     *
     * @param isInline is Inline
     */
    void setIsInline(boolean isInline);

    /**
     * 当前标签是否为已下载
     *
     * @return true / false
     */
    boolean isDownloaded();

    /**
     * 获取附件名
     *
     * @return name
     */
    String getName();

    void setName(String strName);

    /**
     * 获取附件路径
     *
     * @return path
     */
    String getPath();

    /*设置路径*/
    void setPath(String strPath);

    /*获取所属邮件id*/
    long getMailId();

    void setMailId(long lMId);

    /*获取附件大小*/
    long getSize();

    void setSize(long lSize);

    /*设置cid*/
    void setCid(String cid);

    /*获取分段id*/
    String getSectionId();

    void setSectionId(String secId);

    /*获取所属邮件的云id*/
    String getMaId();

    void setMaId(String maId);

    /*获取mail附件*/
    C35Attachment getMaAttachment();

    void setMaAttachment(C35Attachment attm);

    /**
     * 获取本地路径
     *
     * @return local path
     */
    String getLocalPath();

    /**
     * 设置本地路径
     *
     * @param pLocalPath local path
     */
    void setLocalPath(String pLocalPath);

    /**
     * 设置当前附件下载状态
     *
     * @param pIsDownloaded is Downloaded
     */
    void setIsDownloaded(boolean pIsDownloaded);

    /**
     * 设置当前附件id
     *
     * @param pId id
     */
    void setId(long pId);

    /*设置编码*/
    void setEncoding(String pEncoding);

}
