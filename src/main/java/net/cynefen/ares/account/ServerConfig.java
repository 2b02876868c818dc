package net.cynefen.ares.account;

import net.cynefen.ares.framework.constant.GlobalConstants;

/**
 * IMAP and SMTP settings of the signed-in account, taken from its server map.
 */
public class ServerConfig {

    /** One mail server: host, port and security (0 none, 1 STARTTLS, 2 SSL). */
    public static class Server {
        public String host;
        public int port;
        public int ssl;
    }

    private static ServerConfig instance;
    private Server imap;
    private Server smtp;

    public static synchronized ServerConfig getInstance() {
        if (instance == null) {
            instance = new ServerConfig();
        }
        return instance;
    }

    /** Takes the map's IMAP and SMTP servers and fills the base URLs it carries. */
    public void SetServerConfig(ServerMapRes serverMap) {
        imap = serverMap.imap;
        smtp = serverMap.smtp;
        GlobalConstants.EMAIL_BASE_URL = serverMap.email_url;
        GlobalConstants.DISK_BASE_URL = serverMap.disk_url;
        GlobalConstants.BASE_PUSH_URL = serverMap.push_url;
        GlobalConstants.BASE_WEBDAV_URL = serverMap.webdav_url;
        GlobalConstants.BASE_MFA_URL = serverMap.mfa_url;
    }

    public Server getImap() {
        return imap;
    }

    public void setImap(Server imap) {
        this.imap = imap;
    }

    public Server getSmtp() {
        return smtp;
    }

    public void setSmtp(Server smtp) {
        this.smtp = smtp;
    }
}
