/*
 * Shows security questions for a multi-factor login and reports the outcome to the activity that
 * started it. initData reads request_token from the intent, fetches the questions and builds the
 * adapter the list shows. The submit click reads the answers back from that adapter and posts them
 * with the same request token. Depending on the reply, the screen finishes with a new request
 * token, meaning another step follows, or finishes with an access token, or stays open with a
 * toast.
 */
package net.cynefen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mars.xlog.Log;

import java.util.List;
import java.util.Map;

import net.cynefen.ares.account.Secret;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.http.VmailCallBack;
import net.cynefen.ares.framework.util.JSONUtils;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.http.MultifactorProtocol;
import net.cynefen.ui.adapter.MfaQuestionAdapter;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class AnswerActivity extends BaseActivity implements View.OnClickListener {

    public static int QUESTION_REQUESTCODE = 1500;
    /**
     * These are the result codes sent through setResult: QUESTION_RESULTCODE carries ACCESS_TOKEN,
     * and QUESTION_NORESULTCODE carries a new REQUEST_TOKEN.
     */
    public static int QUESTION_RESULTCODE = 1600;
    public static int QUESTION_NORESULTCODE = 1601;

    private ImageView mTvMfaquestionBack;
    private RecyclerView mMfaquestionRecyclerview;
    private Button mBtMfaquestionsubmit;
    private MfaQuestionAdapter adapter;
    /**
     * Holds the questions parsed from the server reply, one map per question, and backs the
     * adapter.
     */
    private List<Map<String, String>> list;
    private String request_token;
    private String email;
    private String access_token;
    private List<Map<String, String>> listanswer;

    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_answer;
    }

    @Override
    public void initView() {
        mTvMfaquestionBack = findViewById(R.id.tv_mfaquestion_back);
        mTvMfaquestionBack.setOnClickListener(this);
        mMfaquestionRecyclerview = findViewById(R.id.mfaquestion_recyclerview);
        mBtMfaquestionsubmit = findViewById(R.id.bt_mfaquestionsubmit);
        mBtMfaquestionsubmit.setOnClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mMfaquestionRecyclerview.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        request_token = intent.getStringExtra(MfaListActivity.REQUEST_TOKEN);
        email = intent.getStringExtra(MfaListActivity.EMAIL);

        // Both requests send the shared secret with the token. parseNetworkResponse decodes the
        // body as UTF-8 and parses it into the JSONObject that onResponse receives.
        MultifactorProtocol.getInstance(this).getQuestion(request_token, Secret.getInstance().getSecret(), new VmailCallBack<JSONObject>() {
            @Override
            public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                return JSON.parseObject(new String(response.body().bytes(), "utf-8"));
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Only the base handling runs, so after a network failure the adapter stays null
                // and the submit click ignores presses.
                super.onError(call, e, id);

            }


            @Override
            public void onResponse(JSONObject response, int id) {
                Log.d("question--------", response.toString());
                // errno is compared as a string: "0" fills the list, "5003" shows the no-question
                // message, and any other value shows the generic failure toast.
                if (response.getString("errno").equals("0")) {
                    list = JSONUtils.parseKeyAndValueToMapList(response.getJSONArray("question").toString());
                    adapter = new MfaQuestionAdapter(AnswerActivity.this, list);
                    mMfaquestionRecyclerview.setAdapter(adapter);

                } else if (response.getString("errno").equals("5003")) {
                    ToastUtil.showToast(AnswerActivity.this, getString(R.string.answer_no_problem));
                } else {
                    ToastUtil.showToast(AnswerActivity.this, getString(R.string.answer_request_fail));
                }

            }
        });


    }

    @Override
    public void setListener() {
    }

    public void onGettext(View view){
        int i = mMfaquestionRecyclerview.getChildAdapterPosition(view);

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bt_mfaquestionsubmit) {
                // Until the questions have loaded there is nothing to answer.
                if (adapter == null) {
                    return;
                }
                listanswer = adapter.getContent();
                MultifactorProtocol.getInstance(AnswerActivity.this).postAnswer(listanswer, request_token, Secret.getInstance().getSecret(), new VmailCallBack<JSONObject>() {
                    @Override
                    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
                        JSONObject jsonObject = JSON.parseObject(new String(response.body().bytes(), "utf-8"));
                        Log.d("postAnswer---------", jsonObject.toString());
                        return jsonObject;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);

                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        if (response.getString("errno").equals("0")) {
                            access_token = response.getString("access_token");
                            // A nonblank request_token is checked first and wins over
                            // access_token. For example, a reply with both returns only the
                            // request token, with code 1601. If both are blank, the activity stays
                            // open with no message.
                            if (StringUtils.isNotBlank(response.getString("request_token"))) {
                                request_token = response.getString("request_token");
                                Intent intent = new Intent();
                                intent.putExtra(MfaListActivity.REQUEST_TOKEN, request_token);
                                AnswerActivity.this.setResult(QUESTION_NORESULTCODE, intent);
                                finish();
                            } else if (StringUtils.isNotBlank(access_token)) {
                                Intent intent = new Intent();
                                intent.putExtra(MfaListActivity.ACCESS_TOKEN, access_token);
                                AnswerActivity.this.setResult(QUESTION_RESULTCODE, intent);

                                finish();

                            }


                        } else if (response.getString("errno").equals("5004")) {
                            // The value "5004" shows the wrong-answer toast, and the screen stays
                            // open for another try.
                            ToastUtil.showToast(AnswerActivity.this, getString(R.string.answer_wrong_answer));
                        } else {
                            ToastUtil.showToast(AnswerActivity.this, getString(R.string.answer_request_fail));
                        }
                    }
                });

        } else if (viewId == R.id.tv_mfaquestion_back) {
                finish();
        }
    }
}
