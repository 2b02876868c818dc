/*
 * Shows each recipient's recall status for one sent message and lets the user recall it from those
 * still recallable. initData gathers the to, cc and bcc addresses from the launching intent, drops
 * duplicates and calls getstates. The server's reply to getstates fills listdata, the adapter
 * behind the list, and sets the recall button's state. Pressing the button builds comma-separated
 * address and queue strings from rows showing the recall label and passes them to recall_mail,
 * which updates row statuses from its reply and disables the button. listdata and the two
 * StringBuffer fields are shared between these callbacks and the click handler, so onClick relies
 * on getstates having filled listdata first.
 */
package net.cynefen.ares.mail.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.http.VmailCallBack;
import net.cynefen.ares.framework.util.JSONUtils;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.ares.framework.view.ListviewDisk;
import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.http.mailwithdraw.MailProtocol;
import net.cynefen.ares.mail.model.MailAddress;
import net.cynefen.ares.mail.model.MailRecall;
import net.cynefen.ares.mail.ui.adapter.MailRecallAdapter;

import okhttp3.Call;
import okhttp3.Response;

public class MailRecallActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mBack;
    private ListviewDisk mListto;
    /**
     * Copied from the default account's has_mailrecall flag; when false, the status notice is
     * shown and the recall button starts greyed and disabled.
     */
    private boolean isMailRecall;
    private Account mAccount;
    private AccountManager mAccountManager;
    /**
     * Id of the message being queried, read from the intent bundle and passed to both server
     * calls.
     */
    private String uid = "";
    private List<MailAddress> list;
    /**
     * Reply from getstates, keyed by recipient address, with each value itself a JSON object
     * holding can_recall and assoc_unique.
     */
    private Map<String, String> statusMap;
    /**
     * One MailRecall row per address key in the status reply; the adapter shows this list, and
     * onClick and recall_mail read and update its rows in place.
     */
    private List<MailRecall> listdata;
    private MailRecallAdapter adapter;
    private Button mbtnmailrecall;
    private StringBuffer recallAddresses;
    private StringBuffer recallQueues;
    /**
     * Reused across iterations in getstates; only the object present when a key's inner loop ends
     * is added to listdata.
     */
    MailRecall mailRecall;
    private List<String> listRecall;
    private LinearLayout lin_recall_status;

    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_mail_recall;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back_btn_rl_recall);
        mBack.setOnClickListener(this);
        mListto = findViewById(R.id.lst_mailrecall_to);
        mbtnmailrecall = findViewById(R.id.btn_mailrecall);
        mbtnmailrecall.setOnClickListener(this);
        lin_recall_status = findViewById(R.id.lin_recall_status);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initData() {

        listdata = new ArrayList<>();
        mAccountManager = AccountManager.getInstance(this);
        mAccount = mAccountManager.getDefaultAccount();
        // getDefaultAccount's result is dereferenced directly, so a default account must exist
        // before this screen opens.
        isMailRecall = mAccount.getHas_mailrecall();
        if (isMailRecall == false) {
            lin_recall_status.setVisibility(View.VISIBLE);
            mbtnmailrecall.setTextColor(Color.parseColor("#969696"));
            mbtnmailrecall.setEnabled(false);
        } else {
            lin_recall_status.setVisibility(View.GONE);
        }

        list = new ArrayList<>();
        statusMap = new HashMap<>();
        // The launcher must supply a bundle under "Message" with uid and three serializable
        // MailAddress lists named list, listcc and listbcc; a missing list makes addAll throw.
        Bundle bundle = getIntent().getBundleExtra("Message");
        uid = bundle.getString("uid");
        list.addAll((List<MailAddress>) bundle.getSerializable("list"));
        list.addAll((List<MailAddress>) bundle.getSerializable("listcc"));
        list.addAll((List<MailAddress>) bundle.getSerializable("listbcc"));
        getRemoveList(list);

        getstates(mAccount, uid, list);

    }

    // 去除重复的收件人
    private static void getRemoveList(List list) {
        // Duplicates are found through the elements' equals and hashCode; because the list is
        // rebuilt from the set, its final order is the set's iteration order, not the input order.
        Set set = new HashSet<>();
        set.addAll(list);
        list.clear();
        for (Object o : set) {
            if (!list.contains(o))
                list.add(o);
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_btn_rl_recall) {
            MailRecallActivity.this.finish();
        } else if (viewId == R.id.btn_mailrecall) {
            // Only rows whose status text equals the literal "撤回" count, so rows labelled by
            // getstates match only when mail_recall_recall resolves to that text.
            Boolean hasRecallable = false;
            for (int i = 0; i < listdata.size(); i++) {

                if (listdata.get(i).getStatus().equals("撤回")) {
                    hasRecallable = true;
                    break;
                } else {
                    hasRecallable = false;

                }
            }
            if (hasRecallable) {
                recallAddresses = new StringBuffer("");
                recallQueues = new StringBuffer("");
                for (int i = 0; i < listdata.size(); i++) {
                    if (listdata.get(i).getStatus().equals("撤回")) {
                        recallAddresses.append(listdata.get(i).getAddress()).append(",");
                        recallQueues.append(listdata.get(i).getAssoc_queue()).append(",");
                    } else {
                        recallAddresses.append("");
                        recallQueues.append("");
                    }


                }

                // Each match appends a trailing comma, so both buffers are non-empty whenever at
                // least one row matched.
                if (recallAddresses.toString().equals("") || recallQueues.toString().equals("")) {

                } else {
                    recall_mail(uid, recallQueues.toString(), recallAddresses.toString());
                }

            } else {
                // With nothing recallable the button is greyed and disabled, and a toast says
                // there is nothing to recall.
                mbtnmailrecall.setTextColor(Color.parseColor("#969696"));
                mbtnmailrecall.setEnabled(false);
                ToastUtil.showToast(this, "无可撤回项");
            }
        }
    }

    /**
     * Builds listdata from the keys of the server's reply for message uid, then enables the recall
     * button if any row is recallable.
     */
    public void getstates(Account mAccount, final String uid, final List<MailAddress> list) {
        MailProtocol.getInstance(MailRecallActivity.this).getMailstatus(mAccount, uid, new VmailCallBack<String>() {


            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                // Decodes the whole response body as UTF-8 text.
                return new String(response.body().bytes(), "utf-8");
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                e.getStackTrace();
                Log.e("onError", e.toString());
                MailRecallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(MailRecallActivity.this,getString(R.string.mail_recallstatus_fail));
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                try {

                    // Each key is a recipient address; each value is a nested JSON object that is
                    // parsed again below.
                    statusMap = JSONUtils.parseKeyAndValueToMap(response);
                    for (Iterator iterator = statusMap.keySet().iterator(); iterator.hasNext(); ) {
                        String key = (String) iterator.next();
                        // The inner loop rebuilds the same row statusMap.size() times; afterwards
                        // exactly one row per address key is appended.
                        for (int j = 0; j <statusMap.size() ; j++) {
                            mailRecall = new MailRecall();
                            mailRecall.setAddress(key);
                            mailRecall.setName(key.substring(0, key.indexOf("@")));
                            Map<String, String> recipientStatus = JSONUtils.parseKeyAndValueToMap(statusMap.get(key));
                            String status;
                            // can_recall "1" means still recallable, "2" already recalled, and
                            // anything else not recallable; a missing can_recall throws into the
                            // catch.
                            if (recipientStatus.get("can_recall").equals("1")) {
                                status = getString(R.string.mail_recall_recall);
                            } else {
                                if (recipientStatus.get("can_recall").equals("2")) {
                                    status = getString(R.string.mail_recall_recallsuccess);
                                } else {
                                    status = getString(R.string.mail_recall_notrecall);
                                }
                            }
                            mailRecall.setStatus(status);
                            // assoc_unique is stored as the row's assoc queue; recall_mail sends
                            // it, and queue-keyed results are later matched against it.
                            mailRecall.setAssoc_queue(recipientStatus.get("assoc_unique"));
                        }
                        // listdata is only appended to, so calling getstates again would add a
                        // second set of rows.
                        listdata.add(mailRecall);
                    }
                    adapter = new MailRecallAdapter(MailRecallActivity.this, uid, listdata);
                    mListto.setAdapter(adapter);

                    // Recomputed so the button state reflects the freshly built rows, using the
                    // same literal-label rule as onClick.
                    recallAddresses = new StringBuffer("");
                    recallQueues = new StringBuffer("");
                    for (int i = 0; i < listdata.size(); i++) {
                        if (listdata.get(i).getStatus().equals("撤回")) {
                            recallAddresses.append(listdata.get(i).getAddress()).append(",");
                            recallQueues.append(listdata.get(i).getAssoc_queue()).append(",");
                        } else {
                            recallAddresses.append("");
                            recallQueues.append("");
                        }
                    }
                    MailRecallActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Blue and enabled when at least one address is recallable; this check
                            // reads only the rows, not the account's recall flag.
                            if (!recallAddresses.toString().equals("")) {
                                mbtnmailrecall.setTextColor(Color.parseColor("#4284d9"));
                                mbtnmailrecall.setEnabled(true);
                            } else {
                                mbtnmailrecall.setTextColor(Color.parseColor("#969696"));
                                mbtnmailrecall.setEnabled(false);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A parse failure keeps the rows added so far and leaves the button in its
                    // initData state.
                    e.printStackTrace();
                    Log.e("getstates response", e.getLocalizedMessage());
                    Log.e("getstates response", response);

                }
            }
        });
    }

    /**
     * Both strings arrive comma-terminated from onClick; the reply's codes update listdata rows.
     */
    private void recall_mail(String uid, String recallQueues, String recallAddresses) {
        // 去掉末尾的逗号
        recallAddresses = recallAddresses.substring(0, recallAddresses.length() - 1);
        MailProtocol.getInstance(this).recallmail(mAccount, uid, recallQueues, recallAddresses, new VmailCallBack<String>() {

            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return new String(response.body().bytes(), "utf-8");
            }


            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                e.getStackTrace();
                MailRecallActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(MailRecallActivity.this, getString(R.string.mail_recall_recallfail));
                    }
                });
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("response", response);
                Map<String, String> result = JSONUtils.parseKeyAndValueToMap(response);
                Iterator<String> iterator = null;
                Map<String, String> queueResults = null;
                List<String> keys = new ArrayList<>();
                // With res, "1" means per-queue codes sit under data and any other value brings a
                // message under error; without res, the top-level keys are taken as address-keyed
                // codes.
                if (result.containsKey("res")) {
                    if (result.get("res").equals("1")) {
                        queueResults = JSONUtils.parseKeyAndValueToMap(result.get("data"));
                        iterator = queueResults.keySet().iterator();

                    } else {

                        // On failure the error text is shown and the rows and button stay
                        // unchanged.
                        ToastUtil.showToast(MailRecallActivity.this, result.get("error"));
                        return;
                    }

                } else {
                    iterator = result.keySet().iterator();
                }

                // Keys are collected first; the loops below compare every row with every key, so
                // the cost grows as rows times keys.
                while (iterator.hasNext()) {
                    String key = iterator.next();


                    keys.add(key);

                    Log.d("key value", key);
                }


                // This branch reads queueResults, which is only filled when res is "1".
                // Rows are matched by assoc queue here and by address in the else branch.
                if (result.containsKey("recall_method")) {
                    for (int i = 0; i < listdata.size(); i++) {
                        for (int j = 0; j < keys.size(); j++) {
                            if (listdata.get(i).getAssoc_queue().equals(keys.get(j))) {
                                String code = queueResults.get(keys.get(j));
                                // Here "1" means recalled, "2" not recallable and anything else
                                // failed, which differs from the can_recall mapping in getstates.
                                if (code.equals("1")) {
                                    listdata.get(i).setStatus(getString(R.string.mail_recall_recallsuccess));
                                } else if (code.equals("2")) {
                                    listdata.get(i).setStatus(getString(R.string.mail_recall_notrecall));
                                } else {
                                    listdata.get(i).setStatus(getString(R.string.mail_recall_recallfail));
                                }
                            }
                        }
                    }

                } else {
                    for (int i = 0; i < listdata.size(); i++) {
                        for (int j = 0; j < keys.size(); j++) {
                            // Without recall_method the keys are addresses, so rows are matched by
                            // address and codes are read from the top-level result.
                            if (listdata.get(i).getAddress().equals(keys.get(j))) {
                                String code = result.get(keys.get(j));
                                if (code.equals("1")) {
                                    listdata.get(i).setStatus(getString(R.string.mail_recall_recallsuccess));
                                } else if (code.equals("2")) {
                                    listdata.get(i).setStatus(getString(R.string.mail_recall_notrecall));
                                } else {
                                    listdata.get(i).setStatus(getString(R.string.mail_recall_recallfail));
                                }
                            }

                        }

                    }
                }
                // After any handled reply the list is redrawn and the button disabled, so only one
                // recall request can be sent from this screen.
                try {
                    adapter.notifyDataSetChanged();
                    mbtnmailrecall.setTextColor(Color.parseColor("#969696"));
                    mbtnmailrecall.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("adapter.notifyDataSetChanged()", e.toString());
                }
            }
        });
    }
}
