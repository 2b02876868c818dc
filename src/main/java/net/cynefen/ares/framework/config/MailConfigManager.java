package net.cynefen.ares.framework.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

import net.cynefen.ares.framework.MailChatApplication;

/**
 * Default mail configs per domain, read from the data file the app ships (assets/mail_config.json).
 */
public class MailConfigManager {

    private static final String CONFIG_FILE = "mail_config.json";
    private static MailConfigManager instance;
    private JSONObject configs;

    public static synchronized MailConfigManager getInstance() {
        if (instance == null) {
            instance = new MailConfigManager();
        }
        return instance;
    }

    /** The default config of domain, or null when the file names no such domain. */
    public MailServerConfig loadMailDefaultConfig(String domain) {
        if (configs == null) {
            try (InputStream in = MailChatApplication.getInstance().getAssets().open(CONFIG_FILE)) {
                configs = JSON.parseObject(in, JSONObject.class);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
            }
        }
        JSONObject config = configs.getJSONObject(domain);
        return config == null ? null : config.toJavaObject(MailServerConfig.class);
    }
}
