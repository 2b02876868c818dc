package net.cynefen.ares.account;

/**
 * The "server_map" the mail server returns: the account's IMAP and SMTP servers and the base URLs
 * of its other services.
 */
public class ServerMapRes {
    public ServerConfig.Server imap;
    public ServerConfig.Server smtp;
    public String email_url;
    public String disk_url;
    public String push_url;
    public String webdav_url;
    public String mfa_url;
}
