/*
 * Reads the scanned code from the "result" extra and the default account in initData, and shows a
 * confirmation text with that account's email. Tapping confirm posts the code through
 * MultifactorProtocol with the account's access token and the device secret. The reply's errno
 * decides which toast is shown, and the screen closes on any reply or error.
 */
package net.cynefen.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.http.VmailCallBack;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.http.MultifactorProtocol;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Confirms the sign-in of a scanned QR code ("result") for the default account, then closes.
 */
public class QRLoginActivity extends BaseActivity {

    private Account mAccount;
    private String mCode;

    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_qrlogin;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {
        mCode = getIntent().getStringExtra("result");
        // A default account must exist, because its email is read on the next line and confirm
        // later uses its token.
        mAccount = AccountManager.getInstance(this).getDefaultAccount();
        ((TextView) findViewById(R.id.qrlogin_text)).setText(getString(R.string.qrlogin_confirm_text, mAccount.getEmail()));
    }

    @Override
    public void setListener() {
        findViewById(R.id.qrlogin_confirm).setOnClickListener(v -> confirm());
    }

    private void confirm() {
        MultifactorProtocol.getInstance(this).postQrCode(mCode, mAccount.getToken(), Secret.getInstance().getSecret(),
                new VmailCallBack<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is decoded as UTF-8 and parsed as a JSON object in the
                        // callback's parsing step, before onResponse receives it.
                        return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        // Only the errno string "0" counts as success; any other value, including
                        // a missing one, shows the server's "error" field instead.
                        ToastUtil.showToast(QRLoginActivity.this, "0".equals(response.getString("errno"))
                                ? getString(R.string.qrlogin_success) : response.getString("error"));
                        finish();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The base callback's own error handling runs first. The toast and finish
                        // follow, so a failed request also closes the screen.
                        super.onError(call, e, id);
                        ToastUtil.showToast(QRLoginActivity.this, R.string.qrlogin_fail);
                        finish();
                    }
                });
    }
}
