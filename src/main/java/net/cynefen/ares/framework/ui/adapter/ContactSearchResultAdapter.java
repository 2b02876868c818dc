/*
 * Feeds a drop-down from two lists. setMatchedContacts stores a search's results, minus the
 * account's own address, and shows them all. The Filter then narrows that stored list to the
 * contacts whose name or address holds the typed text, with ASCII case ignored. The filter works
 * on a background thread while publishResults runs on the main thread, so the stored matches are
 * swapped as a whole new list through a volatile field. Each new search resets what is shown, and
 * each filter pass starts again from the full stored matches.
 */
package net.cynefen.ares.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.net.eyou.contactdata.model.ContactInfoWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The drop-down of a contact field: the contacts the last search matched, but the account's own
 * address, that hold the text typed since.
 */
public class ContactSearchResultAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final String mAccountEmail;
    /**
     * The last search's matches. The filter reads them on its own thread, so they are replaced,
     * never changed.
     */
    private volatile List<ContactInfoWrapper> mMatched = new ArrayList<>();
    /**
     * What the list shows: the full matches after a search, or the last filter result. It starts
     * as the same empty list as mMatched, so getCount is 0 before any search.
     */
    private List<ContactInfoWrapper> mContacts = mMatched;

    public ContactSearchResultAdapter(Context context, String accountEmail) {
        mContext = context;
        mAccountEmail = accountEmail;
    }

    public void setMatchedContacts(List<ContactInfoWrapper> contacts) {
        List<ContactInfoWrapper> matched = new ArrayList<>();
        for (ContactInfoWrapper contact : contacts) {
            if (!contact.getEmail().equalsIgnoreCase(mAccountEmail)) {
                matched.add(contact);
            }
        }
        // The new list is filled before it is published in one write, so a filter running
        // meanwhile sees either the old matches or the complete new ones, never a half-filled
        // list.
        mMatched = matched;
        mContacts = matched;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContacts.size();
    }

    @Override
    public ContactInfoWrapper getItem(int position) {
        return mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is reused when one is given; the cast relies on the built-in one-line layout
        // having a TextView as its root.
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        ContactInfoWrapper contact = getItem(position);
        row.setText(contact.getName() + " <" + contact.getEmail() + ">");
        return row;
    }

    /** ASCII letters in lower case, others as they are, as the store's LIKE compares them. */
    private static String lowerAscii(String text) {
        StringBuilder lower = new StringBuilder(text);
        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if (c >= 'A' && c <= 'Z') {
                // Only A to Z move, by the 32 code points between the cases: 'C' (67) becomes 'c'
                // (99), while a letter such as 'Ä' stays as it is.
                lower.setCharAt(i, (char) (c + ('a' - 'A')));
            }
        }
        return lower.toString();
    }

    /** The search runs elsewhere; filtering keeps those of its matches that hold the typed text. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Null becomes empty and spaces at both ends are dropped. An empty text is
                // contained in every string, so clearing the field keeps all stored matches.
                String typed = lowerAscii(constraint == null ? "" : constraint.toString().trim());
                List<ContactInfoWrapper> kept = new ArrayList<>();
                for (ContactInfoWrapper contact : mMatched) {
                    if (lowerAscii(contact.getName()).contains(typed)
                            || lowerAscii(contact.getEmail()).contains(typed)) {
                        kept.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only mContacts changes here, so the next pass still filters the full stored
                // matches, not this narrowed list.
                mContacts = (List<ContactInfoWrapper>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
