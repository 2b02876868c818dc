/*
 * Builds the compose screen from intent extras. The To list, subject and body fill editable
 * fields, while CC and BCC stay in the intent and are read only when sending. Sending joins each
 * list into one comma-separated text and passes it to MailManager.send with the default account.
 * On success the screen toasts and closes; on failure it toasts the error and stays open.
 */
package net.cynefen.ares.mail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.framework.base.BaseActivity;
import net.cynefen.ares.framework.util.ToastUtil;
import net.cynefen.ares.mail.MailManager;
import net.cynefen.ares.mail.R;
import net.cynefen.ares.mail.model.Mail;

/**
 * Writes a new mail and sends it over SMTP with the default account.
 */
public class MailComposeActivity extends BaseActivity {

    /**
     * Keys for the extras that actionStart writes and that initData and send read back. Address
     * and name arrays are matched by index.
     */
    private static final String EXTRA_TO = "to";
    private static final String EXTRA_TO_NAMES = "to_names";
    private static final String EXTRA_CC = "cc";
    private static final String EXTRA_CC_NAMES = "cc_names";
    private static final String EXTRA_BCC = "bcc";
    private static final String EXTRA_BCC_NAMES = "bcc_names";
    private static final String EXTRA_SUBJECT = "subject";
    private static final String EXTRA_BODY = "body";

    private EditText mTo;
    private EditText mSubject;
    private EditText mBody;

    /**
     * Opens the compose screen: recipients (to, cc, bcc) with their names, subject and body. The
     * mail id, type, quoted mail id and attachments are those of a mail being answered or
     * forwarded; a new mail passes -1, NORMAL, -1 and null.
     */
    public static void actionStart(Context context, long mailId, Mail.Type type, String[] to, String[] toNames,
                                   String[] cc, String[] ccNames, String[] bcc, String[] bccNames,
                                   String subject, String body, long quotedMailId, String[] attachments) {
        Intent intent = new Intent(context, MailComposeActivity.class)
                .putExtra(EXTRA_TO, to).putExtra(EXTRA_TO_NAMES, toNames)
                .putExtra(EXTRA_CC, cc).putExtra(EXTRA_CC_NAMES, ccNames)
                .putExtra(EXTRA_BCC, bcc).putExtra(EXTRA_BCC_NAMES, bccNames)
                .putExtra(EXTRA_SUBJECT, subject).putExtra(EXTRA_BODY, body);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_mail_compose;
    }

    @Override
    public void initView() {
        mTo = findViewById(R.id.compose_to);
        mSubject = findViewById(R.id.compose_subject);
        mBody = findViewById(R.id.compose_body);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // The To field shows names and addresses as one editable text, and send passes on exactly
        // what it holds.
        mTo.setText(join(intent.getStringArrayExtra(EXTRA_TO), intent.getStringArrayExtra(EXTRA_TO_NAMES)));
        mSubject.setText(intent.getStringExtra(EXTRA_SUBJECT));
        mBody.setText(intent.getStringExtra(EXTRA_BODY));
    }

    @Override
    public void setListener() {
        // Tapping starts the send; the outcome arrives later, on the main thread.
        findViewById(R.id.compose_send).setOnClickListener(v -> send());
    }

    /** "name <address>, ..." of the recipients. */
    private static String join(String[] addresses, String[] names) {
        StringBuilder text = new StringBuilder();
        // Null addresses give an empty text. A name is used only when the names array reaches this
        // index and the entry is not null.
        for (int i = 0; addresses != null && i < addresses.length; i++) {
            text.append(text.length() == 0 ? "" : ", ");
            text.append(names != null && i < names.length && names[i] != null
                    ? "\"" + names[i] + "\" <" + addresses[i] + ">" : addresses[i]);
        }
        return text.toString();
    }

    private void send() {
        Intent intent = getIntent();
        // CC and BCC come from the intent, not from the screen, so they cannot be edited here.
        String cc = join(intent.getStringArrayExtra(EXTRA_CC), intent.getStringArrayExtra(EXTRA_CC_NAMES));
        String bcc = join(intent.getStringArrayExtra(EXTRA_BCC), intent.getStringArrayExtra(EXTRA_BCC_NAMES));
        // Each list travels as a single string, and MailManager splits it at its commas into
        // separate recipients. An empty CC or BCC text becomes null, which adds no recipients.
        MailManager.getInstance(this).send(AccountManager.getInstance(this).getDefaultAccount(),
                new String[]{mTo.getText().toString()}, cc.isEmpty() ? null : new String[]{cc},
                bcc.isEmpty() ? null : new String[]{bcc}, mSubject.getText().toString(), mBody.getText().toString(),
                new MailManager.Callback<Void>() {
                    @Override
                    public void onSuccess(Void result) {
                        ToastUtil.showToast(MailComposeActivity.this, R.string.compose_sent);
                        // The screen closes only after the server has accepted the mail.
                        finish();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // The screen stays open with its text kept, so the user can send again.
                        ToastUtil.showToast(MailComposeActivity.this, getString(R.string.compose_failed, errorMsg));
                    }
                });
    }
}
