/*
 * Drives ChangePINActivity under Robolectric against an IbcServerStandIn. Setup starts the server,
 * registers one user and waits until the SDK logs that it picked the outer key server. It then
 * logs in through Sm9Login with PIN 111111, so a key exists before any test runs. Each test opens
 * the screen from MainActivity, fills the three VerificationCodeView fields through submit and
 * reads the latest toast. record() collects SDK callback outcomes in pinChecks, so PIN checks can
 * be asserted in the order they happened.
 */
package net.cynefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.view.VerificationCodeView;
import net.cynefen.olym.BuildConfig;
import net.cynefen.olym.SecurityCallBack;
import net.cynefen.olym.Sm9Login;
import net.cynefen.standin.IbcServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Job 6: changing the device PIN of the SM9 key. */
@RunWith(RobolectricTestRunner.class)
public class ChangePINActivityTest {

    private IbcServerStandIn ibc;
    private final List<String> pinChecks = new ArrayList<>();

    /**
     * Login must come after the wait because the server choice is made in the background. The
     * assertion proves the key download succeeded, and clearing pinChecks means each test sees
     * only its own callbacks.
     */
    @Before
    public void downloadAKeyWithPin111111() throws Exception {
        ibc = new IbcServerStandIn(BuildConfig.IBCOUTERSERVER);
        ibc.start();
        ibc.addUser("li.lei@cnooc.com.cn", 1, null);
        // the app start's SDK probe chooses the key server in the background: the outer one either way
        Wait.until("IBC server choice", () -> ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> l.msg.startsWith("ibcInit load") && l.msg.contains("outer")));
        Sm9Login.getInstance().doLoginAction("li.lei@cnooc.com.cn", "111111", record());
        assertEquals(List.of("success"), pinChecks);
        pinChecks.clear();
    }

    @After
    public void stopServer() {
        ibc.stop();
    }

    /**
     * Each callback appends one entry, so pinChecks keeps outcomes in call order; noAction adds
     * nothing and leaves no trace.
     */
    private SecurityCallBack record() {
        return new SecurityCallBack() {
            public void success() {
                pinChecks.add("success");
            }

            public void fail(String msg) {
                pinChecks.add("fail");
            }

            public void noAction() {
            }
        };
    }

    /**
     * ChangePINActivity.action starts the screen from a real MainActivity. The started Intent is
     * taken from the application shadow and used to build the screen, so the screen is built from
     * the very Intent the app sends.
     */
    private ChangePINActivity open() {
        Application app = RuntimeEnvironment.getApplication();
        ChangePINActivity.action(Robolectric.buildActivity(MainActivity.class).setup().get());
        return Robolectric.buildActivity(ChangePINActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns whatever toast is latest after the click, or null if no toast was ever shown. The
     * callers compare it right after the click.
     */
    private static String submit(ChangePINActivity screen, String old, String pin, String again) {
        ((VerificationCodeView) screen.findViewById(R.id.et_pin_oldcode)).setText(old);
        ((VerificationCodeView) screen.findViewById(R.id.et_pin_newcode)).setText(pin);
        ((VerificationCodeView) screen.findViewById(R.id.et_pin_trycode)).setText(again);
        screen.findViewById(R.id.bt_change_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Joins the three fields' results, so the assertions can check all three fields at once by
     * comparing with "".
     */
    private static String fields(ChangePINActivity screen) {
        return ((VerificationCodeView) screen.findViewById(R.id.et_pin_oldcode)).getResult()
                + ((VerificationCodeView) screen.findViewById(R.id.et_pin_newcode)).getResult()
                + ((VerificationCodeView) screen.findViewById(R.id.et_pin_trycode)).getResult();
    }

    @Test
    public void shortOrMismatchedPinIsRejectedAndAllFieldsCleared() {
        ChangePINActivity screen = open();
        // The four-digit case is rejected by the length rule. The second case has six digits in
        // both fields but differs in the last digit, so only the mismatch rule can reject it; both
        // must clear every field.
        assertEquals("新密码只能为6位数字", submit(screen, "111111", "1234", "1234"));
        assertEquals("", fields(screen));
        assertEquals("新密码两次密码不一致", submit(screen, "111111", "222222", "222223"));
        assertEquals("", fields(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongOldPinFailsAndRightOneChangesThePin() {
        ChangePINActivity screen = open();
        // A wrong old PIN leaves the screen open, so the same instance is reused for the correct
        // attempt that follows.
        assertEquals("修改失败", submit(screen, "999999", "222222", "222222"));
        assertFalse(screen.isFinishing());
        assertEquals("修改成功", submit(screen, "111111", "222222", "222222"));
        assertTrue(screen.isFinishing());
        // Verifying both PINs afterwards shows the key now accepts 222222 and no longer 111111, so
        // pinChecks must read success then fail.
        Sm9Login.getInstance().verificationPin("li.lei@cnooc.com.cn", "222222", record());
        Sm9Login.getInstance().verificationPin("li.lei@cnooc.com.cn", "111111", record());
        assertEquals(List.of("success", "fail"), pinChecks);
    }

    @Test
    public void backClosesTheScreen() {
        ChangePINActivity screen = open();
        screen.findViewById(R.id.im_changepin_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
