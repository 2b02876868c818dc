/*
 * Tests the MFA security-question screen, AnswerActivity, against a MailServerStandIn listening on
 * the default config's server URL for the mail domain. Before each test, a user is added, its
 * device key becomes the Secret, and LoginActivity is set up. The answer helper opens the screen
 * for a request token, waits for the questions, lays out the list so its rows exist, checks each
 * question's text and types the answers before submitting. The tests then read the result code and
 * extras, or the latest toast.
 */
package net.cynefen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.cynefen.ares.account.Secret;
import net.cynefen.ares.app.R;
import net.cynefen.ares.framework.config.MailConfigManager;
import net.cynefen.standin.MailServerStandIn;
import net.cynefen.testing.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 5: MFA security questions, behind the login screen that learns the server. */
@RunWith(RobolectricTestRunner.class)
public class AnswerActivityTest {

    private MailServerStandIn server;
    private MailServerStandIn.User user;

    @Before
    public void startServer() throws Exception {
        // Because the server uses the URL the default config gives for the domain, the screen's
        // requests reach it with no further setup.
        server = new MailServerStandIn(MailConfigManager.getInstance().loadMailDefaultConfig("cnooc.com.cn").serverUrl);
        server.start();
        user = server.addUser("li.lei@cnooc.com.cn", "李雷");
        // The user's device key becomes the app's Secret. The refusal case later switches it to
        // another user's key.
        Secret.getInstance().setSecret(user.deviceKey);
        Robolectric.buildActivity(LoginActivity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Opens the questions of requestToken and answers them; returns the screen. */
    private AnswerActivity answer(String requestToken, String... answers) {
        Intent intent = new Intent().putExtra(MfaListActivity.REQUEST_TOKEN, requestToken)
                .putExtra(MfaListActivity.EMAIL, user.email);
        AnswerActivity screen = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.mfaquestion_recyclerview);
        Wait.until("questions", () -> list.getAdapter() != null);
        // RecyclerView creates rows only after measure and layout. Without these calls,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(answers.length, list.getAdapter().getItemCount());
        for (int i = 0; i < answers.length; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Each row must show the question text the challenge was given at that index.
            assertEquals("问题" + i, ((TextView) row.findViewById(R.id.mfa_question)).getText().toString());
            ((EditText) row.findViewById(R.id.mfa_answer)).setText(answers[i]);
        }
        screen.findViewById(R.id.bt_mfaquestionsubmit).performClick();
        return screen;
    }

    @Test
    public void rightAnswersReturnTheAccessToken() {
        // This challenge has no next token. The right answers, the second with a leading space,
        // must still be accepted and finish the screen with QUESTION_RESULTCODE and the user's
        // access token.
        server.addChallenge(user, "req-1", null, "问题0", "北京", "问题1", "蓝色");
        AnswerActivity screen = answer("req-1", "北京", " 蓝色");
        Wait.until("result", screen::isFinishing);
        assertEquals(AnswerActivity.QUESTION_RESULTCODE, shadowOf(screen).getResultCode());
        assertEquals(user.accessToken, shadowOf(screen).getResultIntent().getStringExtra(MfaListActivity.ACCESS_TOKEN));
    }

    @Test
    public void furtherStepReturnsTheNextRequestToken() {
        // A next token on the challenge makes a right answer return QUESTION_NORESULTCODE carrying
        // that token instead of an access token.
        server.addChallenge(user, "req-1", "req-2", "问题0", "北京");
        AnswerActivity screen = answer("req-1", "北京");
        Wait.until("result", screen::isFinishing);
        assertEquals(AnswerActivity.QUESTION_NORESULTCODE, shadowOf(screen).getResultCode());
        assertEquals("req-2", shadowOf(screen).getResultIntent().getStringExtra(MfaListActivity.REQUEST_TOKEN));
    }

    @Test
    public void wrongAnswerNoQuestionsOrRefusalShowTheirToasts() {
        server.addChallenge(user, "req-1", null, "问题0", "北京");
        AnswerActivity screen = answer("req-1", "上海");
        String wrong = screen.getString(R.string.answer_wrong_answer);
        Wait.until("toast", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        // A wrong answer only shows a toast, and the screen stays open for another try.
        assertTrue(!screen.isFinishing());

        server.addChallenge(user, "req-empty", null);
        // Opened with no email extra for a challenge that has no questions, the screen shows a
        // toast, and submit then does nothing.
        AnswerActivity empty = Robolectric.buildActivity(AnswerActivity.class,
                new Intent().putExtra(MfaListActivity.REQUEST_TOKEN, "req-empty")).setup().get();
        String none = screen.getString(R.string.answer_no_problem);
        Wait.until("toast", () -> none.equals(ShadowToast.getTextOfLatestToast()));
        empty.findViewById(R.id.bt_mfaquestionsubmit).performClick();
        assertTrue("submit with no questions keeps the screen", !empty.isFinishing());

        // The Secret is switched to a newly added user's key, and the request for the first user's
        // challenge is then expected to be refused with the failure toast.
        Secret.getInstance().setSecret(server.addUser("han.mei@cnooc.com.cn", "韩梅").deviceKey);
        Robolectric.buildActivity(AnswerActivity.class,
                new Intent().putExtra(MfaListActivity.REQUEST_TOKEN, "req-1")).setup();
        String refused = screen.getString(R.string.answer_request_fail);
        Wait.until("toast", () -> refused.equals(ShadowToast.getTextOfLatestToast()));
    }
}
