/*
 * An EditText that takes at most six digits, shown masked, and can hand back or clear its text.
 */
package net.cynefen.ares.framework.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field for typing a 6-digit code.
 */
public class VerificationCodeView extends AppCompatEditText {

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Gives a number keypad, with the digits masked as in a PIN field.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Longer input, typed or pasted, is cut to six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    /** What was typed. */
    public String getResult() {
        return String.valueOf(getText());
    }

    public void setEmpty() {
        setText("");
    }
}
