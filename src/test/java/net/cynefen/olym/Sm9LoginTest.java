/*
 * Exercises Sm9Login through the calls the app makes, with an IBC server object on the outer
 * address started before each test and stopped after it. Each test registers users on that server
 * with a result code, then drives login, PIN checks, PIN change, key deletion or mail-file
 * encryption. Every callback outcome is recorded in order, so one list assertion checks a whole
 * sequence. The last test goes below Sm9Login to the engine's static event entry points and checks
 * that an event reaches a callback only once one is registered.
 */
package net.cynefen.olym;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.velrolor.Olym_Ntls_SecurityEngine;
import com.velrolor.SecurityEngineEvent;
import com.velrolor.api.SecEngineException;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.cynefen.standin.IbcServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: Sm9Login as the app calls it, over the SDK stand-in and its IBC server. */
@RunWith(RobolectricTestRunner.class)
public class Sm9LoginTest {

    private IbcServerStandIn outer;
    private final Sm9Login sm9 = Sm9Login.getInstance();
    /**
     * Each callback outcome is appended as success, fail or noAction, so a test's expected list
     * reads in call order.
     */
    private final List<String> results = new ArrayList<>();

    private final SecurityCallBack callBack = new SecurityCallBack() {
        @Override
        public void success() {
            results.add("success");
        }

        @Override
        public void fail(String msg) {
            results.add("fail");
        }

        @Override
        public void noAction() {
            results.add("noAction");
        }
    };

    @Before
    public void startIbcServer() throws Exception {
        // A new server object for each test keeps the users one test adds apart from the next
        // test's.
        outer = new IbcServerStandIn(BuildConfig.IBCOUTERSERVER);
        outer.start();
        // the app start chose an IBC server already; it is the outer one either way
        Wait.until("IBC server choice", () -> ShadowLog.getLogsForTag("TAG").stream()
                .anyMatch(l -> l.msg.startsWith("ibcInit load") && l.msg.contains("outer")));
    }

    @After
    public void stopIbcServer() {
        outer.stop();
    }

    @Test
    public void newUserDownloadsItsKeyThenLogsInLocallyWithItsPinOnly() {
        // Result code 1 with no code downloads the key at once, and login succeeds. The upper-case
        // address is still reported as saved, so the saved key is looked up without regard to
        // case.
        outer.addUser("a@cnooc.com.cn", 1, null);
        sm9.doLoginAction("a@cnooc.com.cn", "111111", callBack);
        assertTrue(sm9.isSaveSecurity("A@cnooc.com.cn"));
        assertTrue(sm9.isLogined("a@cnooc.com.cn"));

        // After logout, the right PIN logs in again and a wrong one fails, and verificationPin
        // checks the same PIN. That is how success, success, fail, success, fail line up after the
        // first login.
        sm9.doLoginOutAction("a@cnooc.com.cn");
        assertFalse(sm9.isLogined("a@cnooc.com.cn"));
        sm9.doLoginAction("a@cnooc.com.cn", "111111", callBack);
        sm9.doLoginAction("a@cnooc.com.cn", "222222", callBack);
        sm9.verificationPin("a@cnooc.com.cn", "111111", callBack);
        sm9.verificationPin("a@cnooc.com.cn", "000000", callBack);
        assertEquals(List.of("success", "success", "fail", "success", "fail"), results);
    }

    @Test
    public void downloadResultsTwoThreeAndOtherAreHandled() {
        // Code 2 makes login ask for a code in a dialog. The loop enters a wrong code first, which
        // fails, then the right one, which succeeds, so the list starts fail, success.
        outer.addUser("code@cnooc.com.cn", 2, "654321");
        outer.addUser("mail@cnooc.com.cn", 3, null);
        for (String code : new String[] {"000000", "654321"}) {
            sm9.doLoginAction("code@cnooc.com.cn", "111111", callBack);
            // The expected size is the count before this pass's code is entered: 0 on the first
            // pass, and 1 on the second after the wrong code's fail. So opening the dialog alone
            // must produce no outcome.
            assertEquals("no outcome before the code is entered", code.equals("000000") ? 0 : 1, results.size());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(dialog).getView()).setText(code);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(sm9.isSaveSecurity("code@cnooc.com.cn"));

        // Code 3 ends in a toast and a fail, with no key saved. An address the server does not
        // know gives the generic error toast and also fails.
        sm9.doLoginAction("mail@cnooc.com.cn", "111111", callBack);
        assertEquals("激活邮件已经发送", ShadowToast.getTextOfLatestToast());
        sm9.doLoginAction("nobody@cnooc.com.cn", "111111", callBack);
        assertEquals("其他错误", ShadowToast.getTextOfLatestToast());
        assertFalse(sm9.isSaveSecurity("mail@cnooc.com.cn"));
        assertEquals(List.of("fail", "success", "fail", "fail"), results);
    }

    @Test
    public void pinChangeResealsTheKeyAndDeleteRemovesIt() {
        outer.addUser("a@cnooc.com.cn", 1, null);
        sm9.doLoginAction("a@cnooc.com.cn", "111111", callBack);
        // A wrong old PIN fails and leaves the key sealed under 111111. The right one reseals it,
        // so afterwards 111111 fails and 222222 succeeds.
        sm9.changeDevicesPassword("999999", "222222", callBack);
        sm9.changeDevicesPassword("111111", "222222", callBack);
        sm9.verificationPin("a@cnooc.com.cn", "111111", callBack);
        sm9.verificationPin("a@cnooc.com.cn", "222222", callBack);
        // The first delete succeeds and removes the key. The second finds nothing and fails, which
        // is the list's last entry.
        sm9.deletePrivate("a@cnooc.com.cn", callBack);
        assertFalse(sm9.isSaveSecurity("a@cnooc.com.cn"));
        sm9.deletePrivate("a@cnooc.com.cn", callBack);
        assertEquals(List.of("success", "fail", "success", "fail", "success", "success", "fail"), results);
    }

    @Test
    public void mailFileIsEncryptedAndDecryptedBackAndTamperingIsCaught() throws Exception {
        outer.addUser("a@cnooc.com.cn", 1, null);
        sm9.doLoginAction("a@cnooc.com.cn", "111111", callBack);
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] mail = "Subject: hi\r\n\r\nsecret body".getBytes("UTF-8");
        File in = new File(dir, "in.eml");
        Files.write(in.toPath(), mail);
        // Level 1 is rejected: the call returns null and the input stays. Level 3 returns the
        // sealed file's path and deletes the plain input.
        assertNull(sm9.doEncryptWithZDMAction(1, in.getPath(), new File(dir, "out.zdm").getPath()));
        assertTrue("an unknown level keeps the input", in.exists());
        String sealed = sm9.doEncryptWithZDMAction(3, in.getPath(), new File(dir, "out.zdm").getPath());
        assertFalse("the plain input is deleted", in.exists());
        // Decrypting returns the sender's address and writes the original bytes back out.
        assertEquals("a@cnooc.com.cn", sm9.doDecryptWithZDMAction(sealed, new File(dir, "back.eml").getPath()));
        assertArrayEquals(mail, Files.readAllBytes(new File(dir, "back.eml").toPath()));

        byte[] bytes = Files.readAllBytes(new File(sealed).toPath());
        // Flipping one bit in the middle of the sealed file must make decrypt throw
        // SecEngineException. The back.eml written by the earlier decrypt must also be gone
        // afterwards.
        bytes[bytes.length / 2] ^= 1;
        Files.write(new File(sealed).toPath(), bytes);
        try {
            sm9.doDecryptWithZDMAction(sealed, new File(dir, "back.eml").getPath());
            fail("a tampered file must not decrypt");
        } catch (SecEngineException expected) {
            assertFalse(new File(dir, "back.eml").exists());
        }
        // A missing input file gives null rather than an exception.
        assertNull(sm9.doEncryptWithZDMAction(2, new File(dir, "missing.eml").getPath(), new File(dir, "x").getPath()));
    }

    @Test
    public void engineEventsReachRegisteredCallbacksOrAreDropped() {
        List<String> events = new ArrayList<>();
        // Events fired before any callback is set must be dropped without error, and they add
        // nothing to events.
        SecurityEngineEvent.DNSCallback("10.0.0.1");
        SecurityEngineEvent.TwoFactorCallback("f", 1);
        Olym_Ntls_SecurityEngine ntls = Olym_Ntls_SecurityEngine.getInstance();
        ntls.setDnsCallback(ip -> events.add("dns " + ip));
        ntls.setProxytransferCallback((src, dst) -> events.add(src + ">" + dst));
        ntls.setSdkConnectedExceptionCallback(connection -> events.add("broken " + connection));
        ntls.setTwoFactorCallback((flag, login) -> events.add("2fa " + flag + login));
        SecurityEngineEvent.DNSCallback("10.0.0.1");
        SecurityEngineEvent.Proxytransfer_Callback("a", "b");
        SecurityEngineEvent.Network_Broken_Callback(7);
        SecurityEngineEvent.TwoFactorCallback("f", 1);
        // No callback is registered for RouteSetEx, so events ends with four entries.
        SecurityEngineEvent.RouteSetEx(1, 2);
        assertEquals(List.of("dns 10.0.0.1", "a>b", "broken 7", "2fa f1"), events);

        // NtlsBroken and Notification are only logged. The count of exactly two also requires that
        // nothing earlier logged under NtlsEvent.
        SecurityEngineEvent.NtlsBroken(3, 99);
        SecurityEngineEvent.Notification(3, 1, 2, 100, "kicked");
        assertEquals(2, ShadowLog.getLogsForTag("NtlsEvent").size());
    }
}
