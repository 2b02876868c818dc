/*
 * Hosts a web sign-in page in a WebView and turns its result into a signed-in mail account.
 * initData reads the launch extras, builds a progress dialog and calls initWebView, which loads
 * the server's login page with device query parameters and registers IAMResult under the
 * JavaScript name "iamauth". When the page calls loginSuccessCallback, an already stored account
 * is made default and the main screen opens. A new account instead runs getPersonalInfo, then
 * getAppSetting, then mailLogin, each step started from the previous step's callback. A failed
 * IMAP login is retried up to three times before the login page is loaded again.
 */
package net.cynefen.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.net.eyou.contactdata.util.network.Protocol;
import com.tencent.mars.xlog.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.cynefen.LoginHelper;
import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.account.ServerConfig;
import net.cynefen.ares.account.ServerMapRes;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.config.MailConfigManager;
import net.cynefen.ares.framework.config.MailServerConfig;
import net.cynefen.ares.framework.constant.GlobalConstants;
import net.cynefen.ares.framework.http.VmailCallBack;
import net.cynefen.ares.framework.mmkv.GMMKV;
import net.cynefen.ares.framework.util.DeviceIdUtil;
import net.cynefen.ares.framework.util.DialogHelper;
import net.cynefen.ares.framework.util.JSONUtils;
import net.cynefen.ares.framework.util.SystemTool;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.ares.mail.MailManager;
import net.cynefen.ares.mail.model.MailAccount;
import net.cynefen.http.HttpUrls;
import net.cynefen.olym.Sm9Login;
import net.cynefen.push.GeTuiPushManager;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class LoginActivity extends BaseActivity {
    private static String TAG = "LoginActivity";

    /**
     * isAddaccount picks the add-account title, shows the back button, and decides which
     * main-screen entry loginSuccess opens.
     */
    private Boolean isShowChanges, isAddaccount;
    private WebView mWebView_Auth;
    private TextView mText_Web_Auth_Title;
    private ImageView mImage_Web_Auth_Backup;
    private ImageView mImage_Web_Auth_Reload;
    /**
     * Full login URL built by loadWebview; it is written before the posted Runnable reads it.
     */
    String iamurl;
    private AccountManager mAccountManager;
    private List<Account> listAccount;
    /**
     * Filled from the stored accounts in loginSuccessCallback so the returned email can be checked
     * against them.
     */
    private List<String> listEmail = new ArrayList<>();
    RelativeLayout re_login_topbar;
    private MailManager mMailManager;
    /**
     * New account built in loginSuccessCallback; loginFail retries with this field, loginSuccess
     * passes it to LoginHelper, and getPersonalInfo falls back to its email.
     */
    private Account mAccount;
    /**
     * Counts IMAP retries after the first failure; set back to 0 on success and when loginFail
     * gives up.
     */
    private int imapRetry = 0;
    public String domain;
    /**
     * Base server address taken from the default mail server config in initWebView; used for the
     * login page, stored per mail domain, set on new accounts and reused when loginFail reloads
     * the page.
     */
    public String serverURL;
    private MaterialDialog.Builder mMaterialProgressDialogBuilder;
    /**
     * One dialog is reused for every step; setdialodTitle only swaps its text.
     */
    private MaterialDialog mMaterialProgressDialog;

    @Override
    public void initView() {
        // Pan mode moves the window so a focused field in the web page stays visible above the
        // keyboard instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mWebView_Auth = findViewById(R.id.mWebView_Auth);
        mText_Web_Auth_Title = findViewById(R.id.mText_Web_Auth_Title);
        mText_Web_Auth_Title.setText(R.string.login_iam_auth);


        mImage_Web_Auth_Backup = findViewById(R.id.mImage_Web_Auth_Backup);
        // Hidden by default; initData shows it only when adding an account.
        mImage_Web_Auth_Backup.setVisibility(View.GONE);
        mImage_Web_Auth_Backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared base URLs before leaving so nothing set during this login
                // stays behind.
                resetAllBaseUrl();
                finish();
            }
        });

        mImage_Web_Auth_Reload = findViewById(R.id.mImage_Web_Auth_Reload);
        mImage_Web_Auth_Reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView_Auth.reload();
            }
        });

        re_login_topbar = findViewById(R.id.re_login_topbar);
        // The top bar is not used on this screen.
        re_login_topbar.setVisibility(View.GONE);
    }

    /**
     * Starts the screen with three extras that initData reads back under the same keys. When
     * isShowChange is true the new task replaces the whole back stack, so back cannot return to
     * the calling screen.
     */
    public static void actionLogin(Context context, Boolean isShowChange, Boolean isAddTitle, String domain) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("ISSHOW_CHANGE", isShowChange);
        intent.putExtra("ISSHOW_ADDTITLE", isAddTitle);
        intent.putExtra("DOMAIN", domain);
        if (isShowChange) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The API level check is needed because setAcceptThirdPartyCookies was added in Lollipop (API
     * 21).
     */
    public final void setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView_Auth, true);
        }
    }

    @Override
    public void initData() {
        Intent intent = this.getIntent();
        isShowChanges = intent.getBooleanExtra("ISSHOW_CHANGE", false);
        isAddaccount = intent.getBooleanExtra("ISSHOW_ADDTITLE", false);
        domain = intent.getStringExtra("DOMAIN");
        mMailManager = MailManager.getInstance(this);
        // Built once and shown or hidden by dialodShow and dialodDismiss for the rest of the
        // screen's life.
        mMaterialProgressDialogBuilder = DialogHelper.getMaterialProgressDialogBuilder(this,
                getString(R.string.security_iam_load), true);
        mMaterialProgressDialog = mMaterialProgressDialogBuilder.build();
        // Back cannot close the dialog; only dialodDismiss does.
        mMaterialProgressDialog.setCancelable(false);

        if (isAddaccount) {
            mImage_Web_Auth_Backup.setVisibility(View.VISIBLE);
            mText_Web_Auth_Title.setText(R.string.setting_add_account);
        }
        // Runs last so the views and the dialog exist before the first page callbacks arrive.
        initWebView();
    }

    @Override
    public void setListener() {

    }

    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_web_auth;
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog while the window still exists; on the UI thread runOnUiThread runs it
        // at once.
        dialodDismiss();
        super.onDestroy();
    }

    public class IAMResult {
        @JavascriptInterface
        public void loginSuccessCallback(String text) {
            dialodDismiss();
            if (StringUtils.isNotBlank(text)) {
                Log.d(TAG, "demo Login>>>> auth result received");
                Log.i(TAG, "demo Login>>>> auth successful << " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis())));
                Map<String, String> dataMap = JSONUtils.parseKeyAndValueToMap(text);
                String mEmail = dataMap.get("email").trim();
                final String devicekey = dataMap.get("devicekey");
                final String realName = dataMap.get("real_name");
                final String accessToken = dataMap.get("access_token");
                mAccountManager = AccountManager.getInstance(getApplicationContext());
                listAccount = mAccountManager.getAllAccounts();
                // Gathers every stored account's email to decide between reusing an account and
                // creating one.
                for (int i = 0; i < listAccount.size(); i++) {
                    listEmail.add(listAccount.get(i).getEmail());
                }
                if (listEmail.contains(mEmail)) {
                    // Clears WebView cookies so a later visit to the login page starts without
                    // this session's cookies.
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                    // Account changes and navigation are posted to the UI thread because this
                    // callback runs on the bridge thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            resetAllBaseUrl();
                            Account ifAdd = mAccountManager.getAccountByEmail(mEmail);
                            // The stored account gets the new token and the MFA flag and becomes
                            // the default before the main screen opens.
                            ifAdd.setToken(accessToken);
                            ifAdd.setIsHavemfa(true);
                            mAccountManager.setDefaultAccount(ifAdd);
                            // The device key is saved only when the page returned a non-blank one;
                            // the Secret singleton keeps it with the email.
                            if (StringUtils.isNotBlank(devicekey)) {
                                Secret.getInstance().setEmail(mEmail);
                                Secret.getInstance().setSecret(devicekey);
                            }
                            MainActivity.actionMainforadd(LoginActivity.this, true);
                            finish();
                        }
                    }) ;
                } else {
                    String serverName = mEmail.substring(mEmail.indexOf("@") + 1);
                    GMMKV.encode(serverName, serverURL);
                    // The new account carries the token, server URL and MFA flag into the
                    // getPersonalInfo chain; it is not made default here.
                    mAccount = new Account(getBaseContext(), mEmail);
                    mAccount.setEmail(mEmail);
                    if (StringUtils.isNotBlank(realName)) {
                        mAccount.setNickName(realName);
                    }
                    mAccount.setToken(dataMap.get("access_token"));
                    mAccount.setmServerUrl(serverURL);
                    mAccount.setIsHavemfa(true);
                    if (StringUtils.isNotBlank(devicekey)) {
                        Secret.getInstance().setEmail(mEmail);
                        Secret.getInstance().setSecret(devicekey);
                    }
                    // Starts the info request first; cookies are cleared while it runs.
                    getPersonalInfo(mAccount);
                    CookieManager.getInstance().removeAllCookies(null);
                    CookieManager.getInstance().flush();
                }
            } else {
                Log.i(TAG, "demo Login>>>> auth have null callback result");
                ToastUtil.showToast(LoginActivity.this, getString(R.string.service_configuration));

            }

        }
    }

    private void initWebView() {
        WebSettings webSettings = mWebView_Auth.getSettings();
        // 是否启用了js
        webSettings.setJavaScriptEnabled(true);
        //是否允许JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否使用广角
        webSettings.setUseWideViewPort(true);
        //是否使用概览模式
        webSettings.setLoadWithOverviewMode(true);
        //是否支持缩放
        webSettings.setSupportZoom(true);
        //是否显示内建缩放工具
        webSettings.setBuiltInZoomControls(true);
        //是否显示缩放控件
        webSettings.setDisplayZoomControls(false);
        //设置启用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //设置访问文件的权限
        webSettings.setAllowFileAccess(true);
        //是否允许js自动打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        //设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // Applied after the settings so the login page can use cookies from other hosts.
        setAcceptThirdPartyCookies();
        //设置WebViewClient
        mWebView_Auth.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only pages whose URL contains "strategy.html" show the dialog, with the security
                // check text.
                if (url.contains("strategy.html")) {
                    dialodShow();
                    setdialodTitle(R.string.security_iam_auth);
                }
                Log.i(TAG, "demo Login>>>> webview onPageStarted with url << " + url);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                Log.i(TAG, "demo Login>>>> webview onPageFinished with url << " + url);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "demo Login>>>> webview onPageFinished time << "
                                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis())));
                        // Pages containing "api/iam/sso" leave the dialog up, so it stays visible
                        // until a following page finishes loading.
                        if (!url.contains("api/iam/sso")) {
                            dialodDismiss();
                        }
                    }
                });

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Log.e(TAG, "demo Login>>>> webview onReceivedError with error << ", error.getDescription().toString());
                // This overload fires for every failing resource, not only the main page, so a
                // failed image or script also closes the dialog and shows the load-failure toast.
                dialodDismiss();
                ToastUtil.showToast(LoginActivity.this, "页面加载失败，请检查网络环境或者联系管理员");
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Log.e(TAG, "demo Login>>>> webview onReceivedSslError with error << " + error.toString());
                handler.cancel();// 拒绝不可信的证书
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.i(TAG, "demo Login>>>> webview shouldOverrideUrlLoading with url << " + request.getUrl().toString());
                // Only logs; calling super keeps normal navigation inside the WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The domain is fixed here; its serverUrl becomes serverURL for the whole screen.
        MailServerConfig mailServerConfig = MailConfigManager.getInstance().loadMailDefaultConfig("cnooc.com.cn");
        Log.d(TAG, "domain----------- " + mailServerConfig.serverUrl);
        serverURL = mailServerConfig.serverUrl;
        // The MFA URL is set before the page is requested.
        HttpUrls.setMfaUrl(serverURL);
        loadWebview(serverURL + "/client/iam/login");
        // Runs after the page load has only been queued, since loadWebview posts the load to the
        // UI thread.
        resetAllBaseUrl();
    }

    private void loadWebview(String url) {
        String deviceId = DeviceIdUtil.getDeviceId(this);
        String deviceName = SystemTool.getDeviceName();

        if (url.contains("/client/iam/login")) {
            iamurl = url + "?device_id=" + deviceId + "&device_type=MOBILE_CLIENT&device=" + deviceName + "&update_devicekey=1";
        } else {
            iamurl = url + "/client/iam/login" + "?device_id=" + deviceId + "&device_type=MOBILE_CLIENT&device=" + deviceName + "&update_devicekey=1";
        }
        Log.i(TAG, "demo Login>>>> webview start load auth page << " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(new Date(System.currentTimeMillis()))
                + " | url << " + iamurl);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interface is added before loadUrl because WebView only injects it into pages
                // loaded afterwards; adding it again under the same name replaces the earlier
                // object.
                mWebView_Auth.addJavascriptInterface(new IAMResult(), "iamauth");
                mWebView_Auth.loadUrl(iamurl);
            }
        });

    }

    /**
     * First step for a new account: shows the dialog, fetches the user's info, copies it onto the
     * account, then calls getAppSetting. A network error still continues with contacts and CardDAV
     * switched on; an exception while copying the fields stops the chain with a toast.
     */
    private void getPersonalInfo(final Account mAccount) {
        dialodShow();
        setdialodTitle(R.string.load_your_info);
        Log.i(TAG, ">>>> start get user info | " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").
                format(new Date(System.currentTimeMillis())));
        Protocol.getInstance(LoginActivity.this).getSelfInfo(mAccount, new VmailCallBack<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                // Only the "info" object of the response body reaches onResponse.
                JSONObject dataJson = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                JSONObject infojson = dataJson.getJSONObject("info");
                Log.i(TAG, ">>>> user info  | " + infojson);
                return infojson;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Log.e(TAG, ">>>>> get user info failed | " + e.getLocalizedMessage());
                mAccount.setIsContactModule(true);
                mAccount.setHas_carddav(true);
                getAppSetting(mAccount);
            }

            @Override
            public void onResponse(JSONObject info, int id) {
                try {
                    mAccount.setNickName(info.getString("real_name"));
                    // Each flag is true only when the server sends the string "1"; any other value
                    // turns the module off.
                    mAccount.setHas_mailrecall(info.getString("has_mailrecall").equals("1") ? true : false);
                    mAccount.setHas_carddav(info.getString("has_carddav").equals("1") ? true : false);
                    mAccount.setHas_caldav(info.getString("has_caldav").equals("1") ? true : false);
                    // has_clouddisk may be absent, which disables the disk module.
                    if (info.containsKey("has_clouddisk")) {
                        mAccount.setIsDiskModule(info.getString("has_clouddisk").equals("1") ? true : false);
                    } else {
                        mAccount.setIsDiskModule(false);
                    }
                    if (StringUtils.isNotBlank(info.getString("real_acct_name")) && StringUtils.isNotBlank(info.getString("real_domain_name"))) {
                        String mAccountEmail = info.getString("real_acct_name") + "@" + info.getString("real_domain_name");
                        mAccount.setMainAccountEmail(mAccountEmail);
                    } else {
                        mAccount.setMainAccountEmail(LoginActivity.this.mAccount.getEmail());
                    }
                    Log.i(TAG, "getPersonalInfo>>>>>" + info.toString());
                    getAppSetting(mAccount);
                } catch (Exception e) {
                    Log.e(TAG, "getPersonalInfo>>>>>" + e.getLocalizedMessage());
                    dialodDismiss();
                    ToastUtil.showToast(LoginActivity.this, e.getLocalizedMessage());
                }

            }
        });
    }

    /**
     * Second step: all work happens in parseNetworkResponse, which parses "server_map" into the
     * ServerConfig singleton, attaches it to the account and calls mailLogin. It returns null, so
     * onResponse has nothing to do.
     */
    private void getAppSetting(final Account mAccount) {
        setdialodTitle(R.string.load_your_servermap);
        Log.i(TAG, ">>>> start get server map config |  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").
                format(new Date(System.currentTimeMillis())));
        Protocol.getInstance(LoginActivity.this).getAppSetting(mAccount, new VmailCallBack() {
            @Override
            public Object parseNetworkResponse(Response response, int id) {
                try {
                    JSONObject dataJson = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    JSONObject serverMapJson = dataJson.getJSONObject("server_map");
                    Log.i(TAG, ">>>> server map config | " + serverMapJson.toString());
                    ServerMapRes serverMapRes = JSON.toJavaObject(serverMapJson, ServerMapRes.class);
                    ServerConfig mConfig = ServerConfig.getInstance();
                    mConfig.SetServerConfig(serverMapRes);
                    mAccount.setConfig(mConfig);
                    mAccount.setIsContactModule(true);
                    mailLogin(mAccount);
                } catch (Exception e) {
                    // A parse failure ends the chain with the service configuration toast.
                    dialodDismiss();
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.service_configuration));
                    Log.e(TAG, ">>>> server map data parsing failed | " + e.getMessage());
                }
                return null;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, ">>>> get server map failed | " + e.getMessage());
                ToastUtil.showToast(LoginActivity.this, e.getMessage());
                // Reloading the login page lets onPageFinished close the dialog, which is left
                // open here.
                mWebView_Auth.reload();
            }

            @Override
            public void onResponse(Object response, int id) {
            }
        });
    }

    /**
     * Third step: logs in over IMAP through MailManager, with the controller passing results to
     * loginSuccess or loginFail.
     */
    private void mailLogin(Account mAccount) {
        Log.i(TAG, ">>>> start auth with imap  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .format(new Date(System.currentTimeMillis())));
        setdialodTitle(R.string.security_imap_auth);
        mMailManager.login(mAccount, new MailManager.LoginProcessController() {
            @Override
            public void setImapSmtpSetting(MailAccount mailAccount) {
                // Server settings are fetched through LoginHelper only when the account lacks a
                // token or a server config.
                if (StringUtils.isEmpty(mAccount.getToken()) || mAccount.getConfig() == null) {
                    LoginHelper.fetchServerSetting(mailAccount);
                }
            }

            @Override
            public void onLoginSuccess(MailAccount mMailAccount) {
                LoginActivity.this.loginSuccess(mMailAccount);
                // The retry count is cleared once a login succeeds.
                imapRetry = 0;
            }

            @Override
            public void onLoginFail(MailAccount mMailAccount, String errorCode, String errorMsg) {
                LoginActivity.this.loginFail(mMailAccount, errorMsg);
            }
        });
    }

    /**
     * Records the email, hands both account objects to LoginHelper, opens the main screen variant
     * chosen by isAddaccount, and closes this screen.
     */
    private void loginSuccess(MailAccount mMailAccount) {
        Log.i(TAG, ">>>> auth with imap success  " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
                .format(new Date(System.currentTimeMillis())));
        AccountManager.setDataList(this, mMailAccount.getEmail());
        LoginHelper.accountLoginSuccess(mMailAccount, mAccount);
        if (isAddaccount) {
            MainActivity.actionMainforadd(LoginActivity.this, true);
        } else {
            MainActivity.actionMain(LoginActivity.this, true);
        }
        finish();
    }

    /**
     * Retries while imapRetry is below 3: failures at counts 0, 1 and 2 each retry, so a fourth
     * failure, at count 3, gives up. That allows four IMAP attempts in all before the login page
     * is shown again with the server's message.
     */
    private void loginFail(MailAccount mMailAccount, String message) {
        if (imapRetry < 3) {
            imapRetry++;
            mailLogin(mAccount);
        } else {
            imapRetry = 0;
            dialodDismiss();
            // loadWebview adds the login path to the bare serverURL.
            loadWebview(serverURL);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    resetAllBaseUrl();
                    ToastUtil.showToast(LoginActivity.this, message);
                }
            });

        }
    }

    /**
     * Clears the five shared base URLs held as static fields in GlobalConstants.
     */
    private void resetAllBaseUrl() {
        GlobalConstants.EMAIL_BASE_URL = null;
        GlobalConstants.DISK_BASE_URL = null;
        GlobalConstants.BASE_PUSH_URL = null;
        GlobalConstants.BASE_WEBDAV_URL = null;
        GlobalConstants.BASE_MFA_URL = null;
    }


    /**
     * The dialog helpers post to the UI thread, so they can be called from network or JavaScript
     * callbacks.
     */
    private void setdialodTitle(final int title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMaterialProgressDialog != null) {
                    mMaterialProgressDialog.setContent(title);
                }
            }
        });
    }

    private void dialodShow() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped while the dialog is already visible, so repeated calls do not
                // stack.
                if (mMaterialProgressDialog != null && !mMaterialProgressDialog.isShowing()) {
                    mMaterialProgressDialog.show();
                }
            }
        });
    }

    private void dialodDismiss() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMaterialProgressDialog != null && mMaterialProgressDialog.isShowing()) {
                    mMaterialProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Static hook that takes the Application: it sets up the push manager with a fixed channel
     * name, then the SM9 login SDK.
     */
    public static void ManufacturerCustomizedInitialization(Application app) {
        //个推推送初始化
        GeTuiPushManager.getInstance().setmContextAndChannel(app, "cnooc");
        //sm9签名初始化
        Sm9Login.getInstance().initolymSdk(app);
    }

}
