/*
 * Shows a contact's details as labelled rows, each hidden when its value is absent, taking the
 * values from the fragment's argument Bundle. onCreateView inflates the layout, caches every row
 * and text view, then fills them through refresh. onResume and any caller of
 * RefreshableFragment.refresh, such as the adapter's refreshFragments, refill them the same way.
 * refresh does nothing until the views exist. Tapping the main phone row opens the dialer with
 * that number.
 */
package net.cynefen.ares.mail.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.cynefen.ares.framework.ui.fragment.RefreshableFragment;
import net.cynefen.ares.mail.R;

public class UserInfoFragment extends RefreshableFragment {

    public final static String CONTACT_EMAIL = "contact_email";

    private View mContentView;
    private LayoutInflater mLayoutInflatrer;

    private LinearLayout mCompanyLinearLayout;
    private TextView mCompanyTextView;
    private LinearLayout mDepartmentLinearLayout;
    private TextView mDepartmentTextView;
    private LinearLayout mPositionLinearLayout;
    private TextView mPositionTextView;
    private LinearLayout mAddressLinearLayout;
    private TextView mAddressTextView;
    private LinearLayout mOtherLinearLayout;
    private TextView mOtherTextView;
    private LinearLayout mPhoneLinearLayout;
    private LinearLayout mNumberLinearLayout;
    private LinearLayout faxLinearLayout;
    private LinearLayout workphoneLinearLayout;
    private TextView mNumberTextView;
    private TextView worknumber;
    private TextView workfax;
    private String mContactEmail;

    private int contactType = 0;

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void refresh() {
        // Covers refresh calls that arrive before onCreateView has built the views; without it the
        // cached view fields would still be null.
        if (mContentView == null) {
            return;
        }
        // The fragment must have been given arguments, or the first getString throws. Keys are
        // case-sensitive, so the fax value has to be stored under "Fax".
        Bundle arguments = getArguments();
        show(mCompanyLinearLayout, mCompanyTextView, arguments.getString("company"));
        show(mDepartmentLinearLayout, mDepartmentTextView, arguments.getString("department"));
        // The position row is filled from the departmentname key.
        show(mPositionLinearLayout, mPositionTextView, arguments.getString("departmentname"));
        // Address and other rows are always passed null, so they are always hidden.
        show(mAddressLinearLayout, mAddressTextView, null);
        show(mOtherLinearLayout, mOtherTextView, null);
        boolean phone = show(mNumberLinearLayout, mNumberTextView, arguments.getString("phone"));
        boolean work = show(workphoneLinearLayout, worknumber, arguments.getString("worknum"));
        boolean fax = show(faxLinearLayout, workfax, arguments.getString("Fax"));
        // The phone section stays visible if any of its three rows has a value; e.g. with only a
        // fax number, phone=false, work=false, fax=true, so the section shows with just the fax
        // row.
        mPhoneLinearLayout.setVisibility(phone || work || fax ? View.VISIBLE : View.GONE);
    }

    /** Shows value in its row, or hides the row when there is none; true when shown. */
    private static boolean show(LinearLayout row, TextView text, String value) {
        // Whitespace-only values count as absent: "  " trims to empty and hides the row. The text
        // is cleared too, so a refresh never leaves an earlier value in a hidden row.
        boolean shown = value != null && !value.trim().isEmpty();
        text.setText(shown ? value : "");
        row.setVisibility(shown ? View.VISIBLE : View.GONE);
        return shown;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflatrer = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mContentView = inflater.inflate(R.layout.fragment_user_info, container, false);
        mCompanyLinearLayout = mContentView.findViewById(R.id.mailuser_layout_company);
        mCompanyTextView = mContentView.findViewById(R.id.mailuser_textview_company);
        mDepartmentLinearLayout = mContentView.findViewById(R.id.mailuser_layout_department);
        mDepartmentTextView = mContentView.findViewById(R.id.mailuser_textview_department);
        mPositionLinearLayout = mContentView.findViewById(R.id.mailuser_layout_position);
        mPositionTextView = mContentView.findViewById(R.id.mailuser_textview_position);
        mAddressLinearLayout = mContentView.findViewById(R.id.mailuser_layout_address);
        mAddressTextView = mContentView.findViewById(R.id.mailuser_textview_address);
        mOtherLinearLayout = mContentView.findViewById(R.id.mailuser_layout_other);
        mOtherTextView = mContentView.findViewById(R.id.mailuser_textview_other);
        mPhoneLinearLayout = mContentView.findViewById(R.id.mailuser_layout_phone);
        mNumberLinearLayout = mContentView.findViewById(R.id.mailuser_layout_number);
        faxLinearLayout = mContentView.findViewById(R.id.mailuser_layout_fax);
        workphoneLinearLayout = mContentView.findViewById(R.id.mailuser_layout_workphone);
        mNumberTextView = mContentView.findViewById(R.id.mailuser_textview_number);
        worknumber = mContentView.findViewById(R.id.mailuser_textview_worknumber);
        workfax = mContentView.findViewById(R.id.mailuser_textview_workfax);
        // The number is read from the text view at tap time, so it is the one from the latest
        // refresh; with no phone value the row is GONE and cannot be tapped.
        mNumberLinearLayout.setOnClickListener(v -> callPhone(mNumberTextView.getText().toString()));
        // Filling here as well as in onResume means the rows hold their values before the view is
        // first shown.
        refresh();
        return mContentView;
    }

    private void callPhone(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Fragment.startActivity goes through the host and throws if the fragment is not attached.
        startActivity(intent);
    }
}
