/*
 * Plain bean that AccountManager turns into JSON and stores in GMMKV under "account_" plus the
 * email; reading it back fills it through the setters. The JSON keys come from the getter and
 * setter names, or from @JSONField where given, so those names are the storage format.
 */
package net.cynefen.ares.account;

import android.content.Context;

import com.alibaba.fastjson.annotation.JSONField;
import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;

/**
 * A signed-in mail account with its feature flags and server config, kept on the device by
 * AccountManager.
 */
public class Account {

    /**
     * The storage key of this account: saveOrUpdate files the data under it, so after a change of
     * email a save writes a second entry and the one under the old email stays.
     */
    private String email;
    private String nickName;
    private String password;
    private String token;
    private String avatar;
    /**
     * Base URL of the account's server; Protocol appends paths such as "/client/user/info" to it,
     * and making the account default points the mail API at it.
     */
    private String mServerUrl;
    private String mainAccountEmail;
    private String mSignature;
    private boolean isHavemfa;
    private boolean isAuthenticated;
    private boolean isContactModule;
    private boolean isDiskModule;
    private boolean has_mailrecall;
    private boolean has_carddav;
    private boolean has_caldav;
    private boolean bccself;
    /**
     * Written into the stored JSON through getConfig and read back through setConfig, with its
     * IMAP and SMTP servers.
     */
    private ServerConfig config;

    Account() {
    }

    public Account(Context context, String email) {
        this.email = email;
    }

    /** Stores this account on the device, or replaces the stored copy. */
    public void saveOrUpdate() {
        // Also adds the email to AccountManager's list of signed-in emails, once, so the account
        // then shows up in getAllAccounts.
        AccountManager.save(this);
    }

    /** The IMAP/SMTP password of an MFA account: an HS256 JWT of the access token, signed with the device key. */
    public String getPasswordJWT(String token, String secret) {
        // Uses only its arguments, not this account's token: this one claim is the only one set
        // here, so equal token and secret give equal strings. A null secret makes HMAC256 throw
        // IllegalArgumentException.
        return JWT.create().withClaim("access_token", token).sign(Algorithm.HMAC256(secret));
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Stored as "serverUrl" rather than a name derived from the getter; the setter carries the
     * same name, so reading finds what writing stored.
     */
    @JSONField(name = "serverUrl")
    public String getmServerUrl() {
        return mServerUrl;
    }

    @JSONField(name = "serverUrl")
    public void setmServerUrl(String serverUrl) {
        this.mServerUrl = serverUrl;
    }

    public String getMainAccountEmail() {
        return mainAccountEmail;
    }

    public void setMainAccountEmail(String mainAccountEmail) {
        this.mainAccountEmail = mainAccountEmail;
    }

    @JSONField(name = "signature")
    public String getmSignature() {
        return mSignature;
    }

    @JSONField(name = "signature")
    public void setmSignature(String signature) {
        this.mSignature = signature;
    }

    /**
     * Renaming any of these accessors changes the JSON key, and accounts already stored then read
     * back with the flag false.
     */
    public boolean getIsHavemfa() {
        return isHavemfa;
    }

    public void setIsHavemfa(boolean isHavemfa) {
        this.isHavemfa = isHavemfa;
    }

    public boolean getIsAuthenticated() {
        return isAuthenticated;
    }

    public void setIsAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }

    public boolean getIsContactModule() {
        return isContactModule;
    }

    public void setIsContactModule(boolean isContactModule) {
        this.isContactModule = isContactModule;
    }

    public boolean getIsDiskModule() {
        return isDiskModule;
    }

    public void setIsDiskModule(boolean isDiskModule) {
        this.isDiskModule = isDiskModule;
    }

    public boolean getHas_mailrecall() {
        return has_mailrecall;
    }

    public void setHas_mailrecall(boolean has_mailrecall) {
        this.has_mailrecall = has_mailrecall;
    }

    public boolean getHas_carddav() {
        return has_carddav;
    }

    public void setHas_carddav(boolean has_carddav) {
        this.has_carddav = has_carddav;
    }

    public boolean getHas_caldav() {
        return has_caldav;
    }

    public void setHas_caldav(boolean has_caldav) {
        this.has_caldav = has_caldav;
    }

    public boolean isBccself() {
        return bccself;
    }

    public void setBccself(boolean bccself) {
        this.bccself = bccself;
    }

    public ServerConfig getConfig() {
        return config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}
