package net.cynefen.ares.account;

import android.content.Context;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.cynefen.ares.framework.mmkv.GMMKV;
import net.cynefen.ares.mail.http.mailwithdraw.MailUrls;

/**
 * The accounts kept on the device (in GMMKV): the list of signed-in emails, each account's data
 * under its email, and which one is the default.
 */
public class AccountManager {

    private static final String KEY_EMAILS = "account_emails";
    private static final String KEY_ACCOUNT = "account_";
    private static final String KEY_DEFAULT = "account_default";
    private static AccountManager instance;

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /** Adds email to the list of signed-in emails, once. */
    public static void setDataList(Context context, String email) {
        List<String> emails = emails();
        if (!emails.contains(email)) {
            emails.add(email);
            GMMKV.encode(KEY_EMAILS, JSON.toJSONString(emails));
        }
    }

    static void save(Account account) {
        setDataList(null, account.getEmail());
        GMMKV.encode(KEY_ACCOUNT + account.getEmail(), JSON.toJSONString(account));
    }

    private static List<String> emails() {
        return new ArrayList<>(JSON.parseArray(GMMKV.decodeString(KEY_EMAILS, "[]"), String.class));
    }

    public List<Account> getAllAccounts() {
        List<Account> accounts = new ArrayList<>();
        for (String email : emails()) {
            Account account = getAccountByEmail(email);
            if (account != null) {
                accounts.add(account);
            }
        }
        return accounts;
    }

    public Account getAccountByEmail(String email) {
        String data = GMMKV.decodeString(KEY_ACCOUNT + email, null);
        return data == null ? null : JSON.parseObject(data, Account.class);
    }

    /** The default account; the first stored one when none is set; null with no account. */
    public Account getDefaultAccount() {
        Account account = getAccountByEmail(GMMKV.decodeString(KEY_DEFAULT, ""));
        if (account == null) {
            List<Account> accounts = getAllAccounts();
            account = accounts.isEmpty() ? null : accounts.get(0);
        }
        return account;
    }

    /** Stores account and makes it the default; the mail API is then the one of its server. */
    public void setDefaultAccount(Account account) {
        account.saveOrUpdate();
        GMMKV.encode(KEY_DEFAULT, account.getEmail());
        MailUrls.setBaseUrl(account.getmServerUrl());
    }
}
