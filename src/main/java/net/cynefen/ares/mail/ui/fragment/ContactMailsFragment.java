/*
 * Shows the mails exchanged with one contact as a plain two-line list. Each refresh asks
 * MailManager to load them for the default account, and the result replaces the list's adapter
 * when it arrives on the main thread. Until a load succeeds with rows, the list's empty view is
 * shown instead.
 */
package net.cynefen.ares.mail.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.framework.ui.fragment.RefreshableFragment;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.ares.mail.MailManager;
import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.ui.activity.UserInfoActivity;

/**
 * The mails of the default account exchanged with a contact (argument contact_email).
 */
@Route(path = "/mail/CONTACTMAIL")
public class ContactMailsFragment extends RefreshableFragment {

    private ListView mList;
    private View mEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_mails, container, false);
        mList = view.findViewById(R.id.contact_mails_list);
        mEmpty = view.findViewById(R.id.contact_mails_empty);
        // With no adapter or no rows, the list hides itself and shows this view, so it is visible
        // during the first load and when nothing matched.
        mList.setEmptyView(mEmpty);
        // A load starts every time the view is created.
        refresh();
        return view;
    }

    @Override
    public void refresh() {
        // Needs arguments that hold the contact's address under this key.
        String contact = getArguments().getString(UserInfoActivity.CONTACT_EMAIL);
        MailManager.getInstance(getContext()).loadContactMails(AccountManager.getInstance(getContext()).getDefaultAccount(),
                contact, new MailManager.Callback<List<MailManager.MailSummary>>() {
                    @Override
                    public void onSuccess(List<MailManager.MailSummary> mails) {
                        // An answer that arrives after the fragment has left its activity is
                        // dropped.
                        if (getContext() == null) {
                            return;
                        }
                        List<String> rows = new ArrayList<>();
                        for (MailManager.MailSummary mail : mails) {
                            rows.add(mail.subject + "\n" + mail.from);
                        }
                        // A new adapter replaces the old rows in one step.
                        mList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Failures are toasted only while the fragment is still attached.
                        if (getContext() != null) {
                            ToastUtil.showToast(getContext(), errorMsg);
                        }
                    }
                });
    }
}
