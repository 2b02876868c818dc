/*
 * Drives two calendar screens under Robolectric and checks what they show and return. The day-list
 * test opens DayListActivity with a day code extra and checks the fragment it hosts, that
 * fragment's title and that the back button finishes the screen. The attendee test first sends
 * three mails through MailManager to a GreenMail SMTP server, so that the default account has
 * sent-mail recipients to search. It then opens SerarchActivity with one prefilled attendee and
 * takes the search field through a search hit, a free address, a refused own address and the final
 * confirm. Wait.until and idling the main looper keep each step in order, because send results and
 * search matches arrive asynchronously.
 */
package net.cynefen.caldav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.net.eyou.contactdata.model.ContactInfoWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.account.ServerConfig;
import net.cynefen.ares.mail.MailManager;
import net.cynefen.caldav.entity.Attendee;
import net.cynefen.caldav.ui.activity.DayListActivity;
import net.cynefen.caldav.ui.activity.SerarchActivity;
import net.cynefen.caldav.ui.fragment.DayFragmentsHolder;
import net.cynefen.caldav.view.ContactsCompletionView;
import net.cynefen.lcaldav.R;
import net.cynefen.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 18 and 19: the day list and the attendee search. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Robolectric's application, which the accounts, the mail manager and the string lookups below
     * all share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void dayListShowsTheDayOfItsCodeAndBackCloses() {
        // The code extra is the activity's only input, and the test expects it to reach the
        // fragment's arguments unchanged under day_code and to be shown as a formatted title.
        DayListActivity days = Robolectric.buildActivity(DayListActivity.class,
                new Intent().putExtra("code", "20261217")).setup().get();
        Fragment day = days.getSupportFragmentManager().findFragmentById(R.id.fr_daylist);
        assertTrue(day instanceof DayFragmentsHolder);
        assertEquals("20261217", day.getArguments().getString("day_code"));
        assertEquals("2026年12月17日", ((TextView) day.getView().findViewById(R.id.day_title)).getText().toString());
        // Back must call finish on the activity, which isFinishing then reports.
        days.findViewById(R.id.daylist_back).performClick();
        assertTrue(days.isFinishing());
    }

    /**
     * Maps a mixed list to its email addresses so that assertions compare plain strings. Chosen
     * entries may be Attendee or ContactInfoWrapper objects, and any other type fails the cast
     * with ClassCastException.
     */
    private static List<String> emails(List<?> contacts) {
        return contacts.stream().map(c -> c instanceof Attendee ? ((Attendee) c).getEmail()
                : ((ContactInfoWrapper) c).getEmail()).collect(Collectors.toList());
    }

    /** Sends a mail through the app from account (password "pw") to the recipients. */
    private void send(GreenMail mail, String account, String... to) {
        // Builds the sending account by hand. One server entry, pointing at GreenMail's local SMTP
        // port, serves as both the IMAP and the SMTP server, and GreenMail gets a user with the
        // same name and password so that the login is accepted.
        Account from = new Account(app, account);
        from.setPassword("pw");
        ServerConfig.Server smtp = new ServerConfig.Server();
        smtp.host = "127.0.0.1";
        smtp.port = mail.getSmtp().getPort();
        ServerConfig config = new ServerConfig();
        config.setImap(smtp);
        config.setSmtp(smtp);
        from.setConfig(config);
        mail.setUser(account, account, "pw");
        // A one-element array lets the anonymous callback set a flag that this method can still
        // read, since captured locals must be effectively final.
        boolean[] sent = {false};
        MailManager.getInstance(app).send(from, to, null, null, "会议", "-", new MailManager.Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                sent[0] = true;
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed send becomes an AssertionError that carries the error message.
                throw new AssertionError(errorMsg);
            }
        });
        // The send completes off the test thread, so this waits until onSuccess sets the flag, or
        // fails after Wait's timeout.
        Wait.until("sent", () -> sent[0]);
    }

    /**
     * Types an address that is no contact's and presses Done as the keyboard does, once the drop-down
     * shows the search's matches again and then has filtered them by the typed text.
     */
    private static void typeAndDone(ContactsCompletionView field, String address) {
        // The drop-down must first be filled again after the previous Done. Otherwise an already
        // empty list would pass the filtered check below before the typed text had any effect.
        Wait.until("matches shown", () -> field.getAdapter().getCount() > 0);
        field.append(address);
        Wait.until("matches filtered", () -> field.getAdapter().getCount() == 0);
        // Done arrives while no match is listed, so the field has only the raw text to act on.
        // Idling then runs the posted work, such as a toast.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void attendeesArePrefilledSearchedAmongSentMailRecipientsRefusedAndReturned() {
        // The server is needed only while sending and is stopped before the search, so the matches
        // must come from what the app recorded while sending.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP);
        mail.start();
        // The first two mails, both from the default account, name one recipient twice, once bare
        // and once with a display name, plus a second recipient that the one-character search is
        // not expected to return. The third mail comes from another account, so its recipient must
        // stay out of the results.
        send(mail, "li.lei@cnooc.com.cn", "wang.xm@cnooc.com.cn");
        send(mail, "li.lei@cnooc.com.cn", "王小明 <wang.xm@cnooc.com.cn>", "赵六 <zhao@cnooc.com.cn>");
        send(mail, "other@cnooc.com.cn", "王大 <wang.d@cnooc.com.cn>");
        mail.stop();
        // The default account decides whose sent mail is searched and which address counts as the
        // user's own when the refusal is checked further down.
        AccountManager.getInstance(app).setDefaultAccount(new Account(app, "li.lei@cnooc.com.cn"));
        ArrayList<Attendee> attendees = new ArrayList<>();
        attendees.add(new Attendee(ContactInfoWrapper.buildTempContact("han.mei@cnooc.com.cn", "韩梅梅")));
        // The prefilled attendees go in as a serializable ArrayList under the datalsit extra, and
        // the field must show them before anything is typed.
        SerarchActivity search = Robolectric.buildActivity(SerarchActivity.class,
                new Intent().putExtra("datalsit", attendees)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ContactsCompletionView field = search.findViewById(R.id.searchView);
        assertEquals(List.of("han.mei@cnooc.com.cn"), emails(field.getObjects()));

        // One character starts a search. Idling 500 ms of looper time lets a delayed search task
        // fire before the test waits for its matches.
        field.append("王");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Wait.until("search result", () -> field.getAdapter().getCount() > 0);
        // Exactly one match: the repeated recipient is listed once, and the other account's
        // recipient is excluded.
        assertEquals(1, field.getAdapter().getCount());
        ContactInfoWrapper found = (ContactInfoWrapper) field.getAdapter().getItem(0);
        assertEquals("wang.xm@cnooc.com.cn", found.getEmail());
        // Done while a match is showing adds that match, so the chosen list grows to two entries
        // in the order they were added.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("han.mei@cnooc.com.cn", "wang.xm@cnooc.com.cn"), emails(field.getObjects()));

        typeAndDone(field, "wu.lei@cnooc.com.cn");
        assertEquals(List.of("han.mei@cnooc.com.cn", "wang.xm@cnooc.com.cn", "wu.lei@cnooc.com.cn"),
                emails(field.getObjects()));
        // The default account's own address is refused with a toast, and the three chosen entries
        // stay as they were.
        typeAndDone(field, "li.lei@cnooc.com.cn");
        assertEquals(search.getString(R.string.event_notallow_addmine), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("han.mei@cnooc.com.cn", "wang.xm@cnooc.com.cn", "wu.lei@cnooc.com.cn"),
                emails(field.getObjects()));

        // Confirm must return RESULT_OK with the chosen list, in the same order, under the extra
        // key 11111, and then finish the screen.
        search.findViewById(R.id.search_user_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(List.of("han.mei@cnooc.com.cn", "wang.xm@cnooc.com.cn", "wu.lei@cnooc.com.cn"),
                emails((List<?>) shadowOf(search).getResultIntent().getSerializableExtra("11111")));
        assertTrue(search.isFinishing());
    }
}
