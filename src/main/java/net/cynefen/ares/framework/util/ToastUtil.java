package net.cynefen.ares.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that may be asked for from any thread: off the main thread they are posted to it.
 */
public class ToastUtil {

    public static void showToast(final Context context, final String message) {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }
}
