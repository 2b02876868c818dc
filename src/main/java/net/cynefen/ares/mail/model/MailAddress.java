/*
 * A contract for a mail address: a display name and the address.
 */
package net.cynefen.ares.mail.model;

/**
 * 邮件地址
 */
public interface MailAddress {

    String getName();

    String getAddress();
}
