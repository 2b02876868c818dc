/*
 * Lets the user change the device PIN through three code-entry views: the old PIN, the new PIN and
 * its repeat. The submit click checks the new entries locally and clears all three views on any
 * rejection. Only after that does it pass the old and new PIN to Sm9Login, whose callback finishes
 * the screen on success or shows a failure toast.
 */
package net.cynefen.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.ares.framework.view.VerificationCodeView;
import net.cynefen.olym.SecurityCallBack;
import net.cynefen.olym.Sm9Login;

public class ChangePINActivity extends BaseActivity implements View.OnClickListener {


    private TextView tv_changepin_title;
    private Button bt_change_submit;
    private ImageView im_changepin_back;
    private VerificationCodeView et_pin_oldcode;
    private VerificationCodeView et_pin_newcode;
    private VerificationCodeView et_pin_trycode;


    /**
     * Starts the screen; it passes no extras.
     */
    public static void action(Activity activity) {
        activity.startActivity(new Intent(activity, ChangePINActivity.class));
    }


    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_changepassword;
    }

    @Override
    public void initView() {
        tv_changepin_title = findViewById(R.id.tv_changepin_title);
        im_changepin_back = findViewById(R.id.im_changepin_back);
        im_changepin_back.setOnClickListener(this);
        et_pin_oldcode = findViewById(R.id.et_pin_oldcode);
        et_pin_newcode = findViewById(R.id.et_pin_newcode);
        et_pin_trycode = findViewById(R.id.et_pin_trycode);
        bt_change_submit = findViewById(R.id.bt_change_submit);
        bt_change_submit.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.im_changepin_back) {
                finish();
        } else if (viewId == R.id.bt_change_submit) {
                String oldcode = et_pin_oldcode.getResult();
                String newcode = et_pin_newcode.getResult();
                String trycode = et_pin_trycode.getResult();
                // Only the new PIN's length is checked here, against a minimum of 6, so a
                // five-character entry stops at this point. The old PIN is passed on without any
                // local check.
                if (newcode.length() < 6) {
                    ToastUtil.showToast(this, "新密码只能为6位数字");
                    et_pin_oldcode.setEmpty();
                    et_pin_newcode.setEmpty();
                    et_pin_trycode.setEmpty();
                    return;
                }
                // The repeat must match exactly. For example, 123456 against 123465 clears every
                // field, the old PIN included.
                if (!newcode.equals(trycode)) {
                    ToastUtil.showToast(this, "新密码两次密码不一致");
                    et_pin_oldcode.setEmpty();
                    et_pin_newcode.setEmpty();
                    et_pin_trycode.setEmpty();
                    return;
                }
                Sm9Login.getInstance().changeDevicesPassword(oldcode, newcode, new SecurityCallBack() {
                    @Override
                    public void success() {
                        ToastUtil.showToast(ChangePINActivity.this, "修改成功");
                        finish();
                    }

                    @Override
                    public void fail(String errorMessage) {
                        // On failure the entered codes stay in place and errorMessage is not
                        // shown.
                        ToastUtil.showToast(ChangePINActivity.this, "修改失败");
                    }

                    @Override
                    public void noAction() {

                    }
                });
        }
    }
}
