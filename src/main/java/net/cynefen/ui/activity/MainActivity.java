package net.cynefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.base.BaseActivity;

/**
 * The main screen: shows the default account it opened for.
 */
public class MainActivity extends BaseActivity {

    private TextView mAccountText;

    /** With clearTask, the main screen becomes the root of a new task. */
    public static void actionMain(Context context, Boolean clearTask) {
        Intent intent = new Intent(context, MainActivity.class);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the main screen after an account was added; it shows the new default account. */
    public static void actionMainforadd(Context context, Boolean clearTask) {
        actionMain(context, clearTask);
    }

    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        mAccountText = findViewById(R.id.main_account);
    }

    @Override
    public void initData() {
        Account account = AccountManager.getInstance(this).getDefaultAccount();
        mAccountText.setText(account == null ? getString(R.string.main_no_account) : account.getEmail());
    }

    @Override
    public void setListener() {
    }
}
