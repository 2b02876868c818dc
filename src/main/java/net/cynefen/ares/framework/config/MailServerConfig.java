package net.cynefen.ares.framework.config;

/**
 * A mail domain's default server settings.
 */
public class MailServerConfig {
    public String serverUrl;
}
