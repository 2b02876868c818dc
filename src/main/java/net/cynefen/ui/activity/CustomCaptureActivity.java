/*
 * Scans a QR code with the camera or from a picked image and hands the decoded text to
 * QRLoginActivity. The ZXingView is started in onStart and stopped in onStop, so scanning runs
 * only while the screen is visible. Camera results and decoded images both arrive at
 * onScanQRCodeSuccess through the delegate set in onCreate.
 */
package net.cynefen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.file.MediaManager;

public class CustomCaptureActivity extends AppCompatActivity implements QRCodeView.Delegate {

    private static final String TAG = "CustomCaptureActivity";
    ZXingView mZXingView;
    /**
     * Tracks the flashlight state locally, because the toggle only flips this flag. It starts
     * false on each new instance.
     */
    boolean isOpenLight = false;
    ImageView mQrCodeback;
    ImageView mQrCodephoto;
    ImageView mQrCodelight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erweima);
        mZXingView = findViewById(R.id.zxingview);
        mZXingView.setDelegate(this);
        mQrCodeback = findViewById(R.id.tv_erweima_back);
        mQrCodephoto = findViewById(R.id.tv_erweima_local);
        mQrCodelight = findViewById(R.id.tv_erweima_light);
        mQrCodeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mQrCodephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image picker; the picked image is handled in onActivityResult below.
                MediaManager.getInstance().selectMedia(CustomCaptureActivity.this, 1);

            }
        });
        mQrCodelight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isOpenLight){
                    mZXingView.closeFlashlight();
                    isOpenLight = false;
                }else{
                    mZXingView.openFlashlight();
                    isOpenLight = true;
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mZXingView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    protected void onStop() {
        mZXingView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy(); // 销毁二维码扫描控件
        super.onDestroy();
    }

    private void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A fixed 200 ms vibration marks each decoded result, a null one included.
        vibrator.vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);
        vibrate();

        // A null result only shows a toast and the screen stays open. Any non-null text, even an
        // empty one, is forwarded as the "result" extra, and this screen finishes so that back
        // does not return to the scanner.
        if (result == null) {
            Toast.makeText(this, "无数据", Toast.LENGTH_LONG).show();
        } else {

            Intent intent = new Intent(this, QRLoginActivity.class);
            intent.putExtra("result", result);
            startActivity(intent);
            finish();
        }


    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // A camera failure is only logged; no message reaches the user.
        Log.e(TAG, "打开相机出错");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recognition restarts before the result is checked, so it resumes even when the picker
        // was cancelled.
        mZXingView.startSpotAndShowRect();
        // Only the first selected item is decoded, and its text arrives through onScanQRCodeSuccess
        // just like a camera scan.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            String path = list.get(0).getRealPath();
            mZXingView.decodeQRCode(path);
        }
    }
}
