/*
 * Shows each contact token as a text label with the contact's name on a blue background. Free text
 * typed into the field becomes a temporary contact only when it holds an '@' after at least one
 * character.
 */
package net.cynefen.caldav.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.net.eyou.contactdata.model.ContactInfoWrapper;
import com.tokenautocomplete.TokenCompleteTextView;

import net.cynefen.lcaldav.R;

/**
 * A field of contact tokens; a typed address becomes a contact of its own.
 */
public class ContactsCompletionView extends TokenCompleteTextView<ContactInfoWrapper> {

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getViewForObject(ContactInfoWrapper contact) {
        TextView token = new TextView(getContext());
        token.setText(contact.getName());
        token.setTextColor(getResources().getColor(R.color.bar_white));
        token.setBackgroundResource(R.color.ac_base_blue);
        token.setPadding(12, 4, 12, 4);
        return token;
    }

    @Override
    protected ContactInfoWrapper defaultObject(String completionText) {
        String text = completionText.trim();
        int at = text.indexOf('@');
        return at > 0 ? ContactInfoWrapper.buildTempContact(text, text.substring(0, at)) : null;
    }
}
