/*
 * Stand-in for bga-qrcode's QRCodeView (not served). The camera is a device: this view only keeps
 * and logs (tag "QRCodeView") whether the camera, the scan and the flashlight are on. Decoding a
 * picture works for real, in ZXingView.
 */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class QRCodeView extends FrameLayout {

    /** What the scanner reports. */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    protected Delegate mDelegate;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
        Log.i("QRCodeView", "camera on");
    }

    public void startSpotAndShowRect() {
        Log.i("QRCodeView", "scan on");
    }

    public void stopCamera() {
        Log.i("QRCodeView", "camera off");
    }

    public void openFlashlight() {
        Log.i("QRCodeView", "flashlight on");
    }

    public void closeFlashlight() {
        Log.i("QRCodeView", "flashlight off");
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }
}
