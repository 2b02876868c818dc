/*
 * Shows a mail contact's profile screen: a header with a text avatar, display name and address,
 * and a ViewPager of tabs driven by a PagerSlidingTabStrip. The address arrives as the "email"
 * intent extra. initView binds the views and tab titles. initData then either builds a single
 * contact-mails page directly (the "cnooc" channel) or asks MailProtocol for the contact's
 * directory info and builds the pages from the reply. setListener wires the back button, the two
 * tab labels, page changes that recolour those labels, and a bottom bar that opens the mail
 * composer addressed to the contact.
 */
package net.cynefen.ares.mail.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.http.VmailCallBack;
import net.cynefen.ares.framework.pagerslide.PagerSlidingTabStrip;
import net.cynefen.ares.framework.util.SystemTool;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.ares.framework.view.CircleImageView;
import net.cynefen.ares.framework.view.SimpleIndicator;
import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.http.mailwithdraw.MailProtocol;
import net.cynefen.ares.mail.model.Mail;
import net.cynefen.ares.mail.ui.adapter.UserInfoFragmentAdapter;
import net.cynefen.ares.mail.ui.fragment.UserInfoFragment;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class UserInfoActivity extends BaseActivity {
    /**
     * Bundle key under which the contact's address is passed to the contact-mails fragment reached
     * through the "/mail/CONTACTMAIL" route.
     */
    public static final String CONTACT_EMAIL = "contact_email";
    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_info;
    }
    private Account mAccount;
    private AccountManager mAccountManager;
    /**
     * Tab titles read from string resources in initView; initData hands them to the adapter, so it
     * depends on initView having run first.
     */
    private String mc_contact_info, mc_contact_contact_mails;

    @Override
    public void initView() {
        mailuser_avatar_view = findViewById(R.id.mailuser_avatar_view);
        mailuser_textview_name = findViewById(R.id.mailuser_textview_name);
        mailuser_textview_email = findViewById(R.id.mailuser_textview_email);
        tv_mailuser_back = findViewById(R.id.tv_mailuser_back);
        mailuser_tabs = findViewById(R.id.mailuser_tabs);
        tab_info_mailuser = findViewById(R.id.tab_info_mailuser);
        tab_mails_mailuser = findViewById(R.id.tab_mails_mailuser);
        indicator_wrapper_mailuser = findViewById(R.id.indicator_wrapper_mailuser);
        vp_mailuser = findViewById(R.id.vp_mailuser);
        bottom_action_mailuser_ll = findViewById(R.id.bottom_action_mailuser_ll);

        mc_contact_info = getString(R.string.mc_contact_info);
        mc_contact_contact_mails = getString(R.string.mc_contact_contact_mails);
    }

    /**
     * Contact address from the intent; the header, the contact-mails fragment and the compose
     * action all read it.
     */
    String email;
    List<Fragment> mFragments;
    UserInfoFragmentAdapter mTabFragmentAdapter;

    @Override
    public void initData() {
        // The default account is the one the directory lookup below is made for.
        mAccountManager = AccountManager.getInstance(this);
        mAccount = mAccountManager.getDefaultAccount();
        // Read once here; the later substring calls cut it at the first "@", so the fallback
        // display name is the part before that character.
        email = getIntent().getStringExtra("email");
        // The cnooc channel shows only the contact's mails, without fetching user info
        if (SystemTool.getChannel(this).equals("cnooc")) {
            // Without a directory lookup, the name shown and drawn into the avatar is the text
            // before the first "@".
            String nickName = email.substring(0, email.indexOf("@"));
            mailuser_avatar_view.setImageDrawable(CircleImageView.createTextDrawable(email, nickName));
            mailuser_textview_name.setText(nickName);
            mailuser_textview_email.setText(email);

            mFragments = new ArrayList<>();
            // The route returns an Object that is cast to Fragment; its only argument is the
            // contact address under CONTACT_EMAIL.
            Fragment mails = (Fragment) ARouter.getInstance().build("/mail/CONTACTMAIL").navigation();
            Bundle bundle = new Bundle();
            bundle.putString(CONTACT_EMAIL, email);
            mails.setArguments(bundle);
            mFragments.add(mails);
            // One page and one title here, so the strip shows just the contact-mails tab, at
            // position 0.
            mTabFragmentAdapter = new UserInfoFragmentAdapter(getSupportFragmentManager(), mFragments, new String[]{mc_contact_contact_mails});
            vp_mailuser.setAdapter(mTabFragmentAdapter);
            mailuser_tabs.setViewPager(vp_mailuser);
            return;
        }

        // The reply body is decoded as UTF-8 and parsed as JSON in parseNetworkResponse, and the
        // resulting object is what onResponse receives.
        MailProtocol.getInstance(this).getUserOtherInfo(mAccount, email, new VmailCallBack<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request the screen falls back to the same single-page layout as the
                // cnooc branch, with the part before "@" as the name.
                Log.e("getUserOtherInfo", "getUserOtherInfo error>>>>>" + e.getMessage());
                String nickName = email.substring(0, email.indexOf("@"));
                mailuser_avatar_view.setImageDrawable(CircleImageView.createTextDrawable(email, nickName));
                mailuser_textview_name.setText(nickName);
                mailuser_textview_email.setText(email);

                mFragments = new ArrayList<>();
                Fragment mails = (Fragment) ARouter.getInstance().build("/mail/CONTACTMAIL").navigation();
                Bundle bundle = new Bundle();
                bundle.putString(CONTACT_EMAIL, email);
                mails.setArguments(bundle);
                mFragments.add(mails);
                mTabFragmentAdapter = new UserInfoFragmentAdapter(getSupportFragmentManager(), mFragments, new String[]{mc_contact_contact_mails});
                vp_mailuser.setAdapter(mTabFragmentAdapter);
                mailuser_tabs.setViewPager(vp_mailuser);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                // A null parse result leaves the header and pager unfilled.
                if (response == null) {
                    return;
                }
                // Only errno "0" builds the pages; any other code shows the reply's "error" text
                // as a toast and leaves the pager without an adapter.
                if (response.getString("errno").equals("0"))
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The view updates are posted with runOnUiThread; a blank real_name
                            // falls back to the part of the address before "@".
                            if (StringUtils.isNotBlank(response.getString("real_name"))) {
                                mailuser_avatar_view.setImageDrawable(CircleImageView.createTextDrawable(email, response.getString("real_name")));
                                mailuser_textview_name.setText(response.getString("real_name"));
                            } else {
                                String nickName = email.substring(0, email.indexOf("@"));
                                mailuser_avatar_view.setImageDrawable(CircleImageView.createTextDrawable(email, nickName));
                                mailuser_textview_name.setText(nickName);
                            }
                            mailuser_textview_email.setText(email);

                            mFragments = new ArrayList<>();
                            Bundle bundle = new Bundle();
                            // Info page arguments: work phone, org unit and org name come from the
                            // reply, while Fax, worknum and company are always empty strings.
                            bundle.putString("phone", response.getString("tel_work"));
                            bundle.putString("Fax", "");
                            bundle.putString("worknum", "");
                            bundle.putString("company", "");
                            bundle.putString("department", response.getString("org_unit"));
                            bundle.putString("departmentname", response.getString("org_name"));
                            UserInfoFragment info = new UserInfoFragment();
                            info.setArguments(bundle);
                            mFragments.add(info);

                            Fragment mails = (Fragment) ARouter.getInstance().build("/mail/CONTACTMAIL").navigation();
                            Bundle bundle1 = new Bundle();
                            bundle1.putString(CONTACT_EMAIL, email);
                            mails.setArguments(bundle1);
                            mFragments.add(mails);
                            // Two pages in order, info at position 0 and contact mails at 1, which
                            // matches the indices used by the tab click handlers and
                            // updateIndicator.
                            mTabFragmentAdapter = new UserInfoFragmentAdapter(getSupportFragmentManager(), mFragments, new String[]{mc_contact_info, mc_contact_contact_mails});
                            vp_mailuser.setAdapter(mTabFragmentAdapter);
                            mailuser_tabs.setViewPager(vp_mailuser);
                        }
                    });
                else ToastUtil.showToast(UserInfoActivity.this, response.getString("error"));
            }
        });
    }

    @Override
    public void setListener() {
        tv_mailuser_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() closes this screen and returns to the previous one.
                finish();
            }
        });
        tab_info_mailuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label colour is set before switching pages; onPageSelected then applies the
                // same position again when the page changes.
                updateIndicator(0);
                vp_mailuser.setCurrentItem(0);
            }
        });
        tab_mails_mailuser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateIndicator(1);
                vp_mailuser.setCurrentItem(1);
            }
        });

        vp_mailuser.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the label colours in step with swipes as well as taps.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bottom_action_mailuser_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the composer with the contact as the only recipient and the part before
                // "@" as its display name; the -1 and null arguments fill the remaining parameters
                // of actionStart.
                MailComposeActivity.actionStart(UserInfoActivity.this, -1, Mail.Type.NORMAL,
                        new String[]{email},
                        new String[]{email.substring(0, email.indexOf("@"))}, null, null, null, null, null, null, -1, null);
            }
        });
    }

    /**
     * Greys both labels, then marks the one for the given position in the accent blue; any
     * position other than 0 or 1 leaves both grey.
     */
    private void updateIndicator(int position){
        tab_info_mailuser.setTextColor(getResources().getColor(R.color.text_grey));
        tab_mails_mailuser.setTextColor(getResources().getColor(R.color.text_grey));
        switch (position){
            case 0:
                tab_info_mailuser.setTextColor(getResources().getColor(R.color.ac_base_blue));
                break;
            case 1:
                tab_mails_mailuser.setTextColor(getResources().getColor(R.color.ac_base_blue));
                break;
            default:
                break;
        }
    }

    /**
     * View references bound by findViewById in initView; initData and setListener dereference
     * them, so initView must run before either.
     */
    private LinearLayout bottom_action_mailuser_ll;
    private CircleImageView mailuser_avatar_view;
    private TextView mailuser_textview_name, mailuser_textview_email;

    private ImageView tv_mailuser_back;
    private PagerSlidingTabStrip mailuser_tabs;
    private TextView tab_info_mailuser, tab_mails_mailuser;
    private SimpleIndicator indicator_wrapper_mailuser;
    private ViewPager vp_mailuser;


}
