/*
 * Binds a list of recall entries to rows of the item_mail_recall layout, each with three text
 * views.
 */
package net.cynefen.ares.mail.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.model.MailRecall;

/**
 * A row per recipient of mail uid: name, address and recall status.
 */
public class MailRecallAdapter extends BaseAdapter {

    private final Context mContext;
    private final String mUid;
    private final List<MailRecall> mRecalls;

    public MailRecallAdapter(Context context, String uid, List<MailRecall> recalls) {
        mContext = context;
        mUid = uid;
        // The caller's list is kept, not copied, so changes to it appear after
        // notifyDataSetChanged.
        mRecalls = recalls;
    }

    @Override
    public int getCount() {
        return mRecalls.size();
    }

    @Override
    public MailRecall getItem(int position) {
        return mRecalls.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. The row is inflated with the parent but not attached, so the
        // list lays it out and adds it itself.
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_mail_recall, parent, false);
        // The views are looked up on every bind; a null field shows as empty text.
        MailRecall recall = getItem(position);
        ((TextView) row.findViewById(R.id.tv_recall_name)).setText(recall.getName());
        ((TextView) row.findViewById(R.id.tv_recall_address)).setText(recall.getAddress());
        ((TextView) row.findViewById(R.id.tv_recall_status)).setText(recall.getStatus());
        return row;
    }
}
