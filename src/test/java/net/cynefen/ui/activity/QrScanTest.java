/*
 * Tests CustomCaptureActivity and QRLoginActivity under Robolectric. Camera and flashlight calls
 * show up as log lines under the tag QRCodeView, which scanner() gathers in order. pick() writes a
 * 200x200 PNG, optionally holding a QR code, and returns it as the gallery result, so the activity
 * decodes it in the background. The last test gives an account a token and secret against a
 * MailServerStandIn, has the server issue a code, and checks that confirming it is recorded for
 * that account.
 */
package net.cynefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.Secret;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.config.MailConfigManager;
import net.cynefen.standin.MailServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: scanning a QR code from a picked picture, and confirming its sign-in. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Keeps messages in logging order, so a test can compare the exact sequence of camera events.
     */
    private static List<String> scanner() {
        return ShadowLog.getLogsForTag("QRCodeView").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** Picks the picture (a QR code of text, or a blank one with null) in the scanner's gallery. */
    private CustomCaptureActivity pick(String text) throws Exception {
        // A new TYPE_INT_RGB image starts with every pixel zero, so with null text the picture is
        // all black and holds no QR code.
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        if (text != null) {
            // The matrix is requested at exactly 200 by 200, so each cell maps to one pixel: set
            // cells become black and the rest white.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
        }
        File picture = new File(app.getCacheDir(), "picked.png");
        ImageIO.write(image, "png", picture);
        CustomCaptureActivity scan = Robolectric.buildActivity(CustomCaptureActivity.class).setup().get();
        scan.findViewById(R.id.tv_erweima_local).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(scan).getNextStartedActivityForResult();
        // The local-picture button must start an activity for result with request code 188, and
        // the answer below is delivered to that same request.
        assertEquals(188, gallery.requestCode);
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        // The result is built with PictureSelector's own helper and holds one LocalMedia whose
        // real path is the written file.
        shadowOf(scan).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(List.of(media))));
        return scan;
    }

    @Test
    public void cameraFollowsTheScreenAndTheFlashlightToggles() {
        ActivityController<CustomCaptureActivity> controller = Robolectric.buildActivity(CustomCaptureActivity.class).setup();
        CustomCaptureActivity scan = controller.get();
        scan.findViewById(R.id.tv_erweima_light).performClick();
        scan.findViewById(R.id.tv_erweima_light).performClick();
        controller.pause().stop();
        // The list fixes the whole order. Setup turns camera and scan on, the two clicks turn the
        // flashlight on then off, and pause plus stop turn the camera off.
        assertEquals(List.of("camera on", "scan on", "flashlight on", "flashlight off", "camera off"), scanner());
        assertTrue(!scan.isOpenLight);
    }

    @Test
    public void pickedQrCodeReachesQrLogin() throws Exception {
        CustomCaptureActivity scan = pick("qr-1234");
        // Decoding runs on another thread and posts its result, so the test waits for the screen
        // to finish before reading the started Intent.
        Wait.until("QR login", scan::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QRLoginActivity.class.getName(), next.getComponent().getClassName());
        // The decoded text must reach QRLoginActivity unchanged in the extra "result".
        assertEquals("qr-1234", next.getStringExtra("result"));
    }

    @Test
    public void pictureWithoutQrCodeSaysNoData() throws Exception {
        CustomCaptureActivity scan = pick(null);
        // A picture with no QR code gives a null result; the screen shows the toast and must stay
        // open.
        Wait.until("toast", () -> "无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!scan.isFinishing());
    }

    @Test
    public void confirmMarksTheCodeConfirmedForTheAccount() throws Exception {
        MailServerStandIn server = new MailServerStandIn(
                MailConfigManager.getInstance().loadMailDefaultConfig("cnooc.com.cn").serverUrl);
        server.start();
        try {
            MailServerStandIn.User user = server.addUser("li.lei@cnooc.com.cn", "李雷");
            Account account = new Account(app, user.email);
            // The account gets the user's token and the secret gets the device key directly, with
            // no sign-in. LoginActivity is then built once, and its instance is not used further.
            account.setToken(user.accessToken);
            Secret.getInstance().setSecret(user.deviceKey);
            AccountManager.getInstance(app).setDefaultAccount(account);
            Robolectric.buildActivity(LoginActivity.class).setup();
            String code = server.issueQrCode();

            QRLoginActivity confirm = Robolectric.buildActivity(QRLoginActivity.class,
                    new Intent().putExtra("result", code)).setup().get();
            confirm.findViewById(R.id.qrlogin_confirm).performClick();
            Wait.until("confirmation", confirm::isFinishing);
            // The server must record the default account's address as the one that confirmed this
            // code.
            assertEquals(user.email, server.qrCodeConfirmedBy(code));
            assertEquals(confirm.getString(R.string.qrlogin_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopped in finally because this test starts the server itself and the class has no
            // @After for it.
            server.stop();
        }
    }
}
