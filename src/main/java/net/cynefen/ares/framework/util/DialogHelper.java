/*
 * Makes the builder for a spinning progress dialog that shows the given text.
 */
package net.cynefen.ares.framework.util;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {

    /** A builder for an indeterminate progress dialog showing content. */
    public static MaterialDialog.Builder getMaterialProgressDialogBuilder(Context context, String content, boolean cancelable) {
        // Nothing is on screen yet: the caller still builds or shows the returned builder.
        return new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .cancelable(cancelable);
    }
}
