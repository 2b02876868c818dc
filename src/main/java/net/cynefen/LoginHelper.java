package net.cynefen;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.ServerConfig;
import net.cynefen.ares.framework.MailChatApplication;
import net.cynefen.ares.mail.model.MailAccount;

/**
 * Steps of a sign-in shared by the login screens.
 */
public class LoginHelper {

    /** Gives the mail account the IMAP and SMTP servers of the server config. */
    public static void fetchServerSetting(MailAccount mailAccount) {
        ServerConfig config = ServerConfig.getInstance();
        if (config.getImap() != null) {
            mailAccount.setImap(config.getImap().host, mailAccount.getEmail(), config.getImap().port,
                    MailAccount.Security.parseValue(config.getImap().ssl));
        }
        if (config.getSmtp() != null) {
            mailAccount.setSmtp(config.getSmtp().host, mailAccount.getEmail(), config.getSmtp().port,
                    MailAccount.Security.parseValue(config.getSmtp().ssl));
        }
    }

    /** Stores the signed-in account as authenticated and makes it the default. */
    public static void accountLoginSuccess(MailAccount mailAccount, Account account) {
        mailAccount.setCurrentAccount(account);
        mailAccount.setAuthenticated(true);
        AccountManager.getInstance(MailChatApplication.getInstance()).setDefaultAccount(account);
    }
}
