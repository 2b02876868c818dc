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
 * address.
 */
public class ContactSearchResultAdapter extends BaseAdapter implements Filterable {

    private final Context mContext;
    private final String mAccountEmail;
    private final List<ContactInfoWrapper> mContacts = new ArrayList<>();

    public ContactSearchResultAdapter(Context context, String accountEmail) {
        mContext = context;
        mAccountEmail = accountEmail;
    }

    public void setMatchedContacts(List<ContactInfoWrapper> contacts) {
        mContacts.clear();
        for (ContactInfoWrapper contact : contacts) {
            if (!contact.getEmail().equalsIgnoreCase(mAccountEmail)) {
                mContacts.add(contact);
            }
        }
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
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
        ContactInfoWrapper contact = getItem(position);
        row.setText(contact.getName() + " <" + contact.getEmail() + ">");
        return row;
    }

    /** The search runs elsewhere; filtering shows what it matched. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                results.count = mContacts.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
