/*
 * Keeps one process-wide manager that reads and writes gesture-lock state through
 * GlobalPreferences and relocks it when the screen turns off. The getters and setters keep no
 * copies of their own, so a value set here is what the next check reads back. startWatch registers
 * a screen-off receiver once. That receiver clears the print unlock flag when the stored print
 * password is "suc", and clears the gesture unlock flag when a gesture password is stored, so
 * isGesturePasswordUnlock reports false after the screen goes dark.
 */
package net.cynefen.gesture;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.framework.preferences.GlobalPreferences;
import net.cynefen.ares.framework.util.StringUtils;

public class GesturePasswordManager {

    Context context;

    static GesturePasswordManager instance;
    int failnum = 0;

    private AccountManager mAccountManager;
    private Account mAccount;
    private List<Account> mAccounts;

    /**
     * The context passed on the first call is the one kept; contexts passed on later calls are
     * ignored.
     */
    public static GesturePasswordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GesturePasswordManager.class) {
                if (instance == null) {
                    instance = new GesturePasswordManager(context);

                }
            }
        }
        return instance;
    }

    /**
     * The default account and the full account list are read once, at construction, so later
     * account changes do not reach these fields.
     */
    private GesturePasswordManager(Context context) {
        this.context = context;
        mAccountManager = AccountManager.getInstance(context);
        mAccount = mAccountManager.getDefaultAccount();
        mAccounts = mAccountManager.getAllAccounts();
    }

    private GesturePasswordReceiver mGesturePasswordReceiver;
    private Application mApplication;
    private Activity mCurActivity;

    /** 监听手势密码广播 **/
    public void startWatch(Application application) {
        // Repeated calls replace the stored application but do not register a second receiver,
        // because registerBroadcastReceivers checks for an existing one.
        mApplication = application;
        registerBroadcastReceivers(application);
    }
    /** 手势密码相关业务逻辑 **/
    /** 前三种方法代码比较简单，例如判断是否有存储手势密码数据都是使用了
     *  空值判断，是否存储了预期的手势密码数据等，此处不作赘述 **/

    /** 存储手势密码数据 **/
    public void saveGesturePassword(String gesturePassword) {
        GlobalPreferences.setGesturePassword(gesturePassword);
    }

    /** 是否存储了手势密码数据 **/
    public boolean isGesture() {

        if(StringUtils.isEmpty(GlobalPreferences.getGesturePassword())){

            return false;
        }

        return true;
    }

    /** 验证记录的密码与输入的密码是否一致 **/
    public boolean verifyGesturePassword(String gesturePassword) {
        // Exact, case-sensitive comparison with the stored string; failed attempts are not counted
        // here but through the checked-count methods below.
        return GlobalPreferences.getGesturePassword().equals(gesturePassword);
    }

    /** 标识手势密码当前是否是解锁状态 **/
    public boolean isGesturePasswordUnlock() {

        return GlobalPreferences.isGestureUnlock();
    }

    /** 设置手势密码当前是解锁状态还是锁定状态 **/
    public void setGesturePasswordUnlock(boolean unLockState) {
        GlobalPreferences.setGestureUnlock(unLockState);
    }

    /** 获取已校验手势密码的次数 **/
    public int getmCheckedGesturePasswordCount() {
        return GlobalPreferences.getCheckedGesturePasswordCount();
    }

    /** 设置已校验手势密码的次数 **/
    public void setmCheckedGesturePasswordCount(int mCheckedGesturePasswordCount) {
        GlobalPreferences.setCheckedGesturePasswordCount(mCheckedGesturePasswordCount);
    }

    /**
     * 注册锁屏广播
     */
    private void registerBroadcastReceivers(Context context) {
        if (null == mGesturePasswordReceiver) {
            mGesturePasswordReceiver = new GesturePasswordReceiver();
            IntentFilter intentFilter = new IntentFilter(
                    Intent.ACTION_SCREEN_OFF);
            // Screen-off broadcasts are delivered only to receivers registered at runtime, which
            // is why this receiver is registered in code rather than declared statically.
            context.registerReceiver(mGesturePasswordReceiver, intentFilter);
        }
    }

    /**
     * 锁屏时重新锁定手势密码的广播接收者
     */
    private class GesturePasswordReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {

                // Print unlock is reset only when the stored print password equals "suc"; a blank
                // value skips this step.
                if (org.apache.commons.lang3.StringUtils.isNotBlank(GlobalPreferences.getPrintPassword()) &&
                        GlobalPreferences.getPrintPassword().equals("suc")) {
                    GlobalPreferences.setPrintUnlock(false);
                }
                // Relocks only when a gesture password exists, so a user without one keeps the
                // current unlock state.
                if (isGesture()) {
                    setGesturePasswordUnlock(false);
                }
            }
        }
    }
}
