package net.cynefen.ares.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plain bar under the contact page's tabs.
 */
public class SimpleIndicator extends View {

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
