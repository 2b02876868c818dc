/*
 * Hosts one calendar view at a time in fragments_holder and switches between the day-week, week,
 * month and year holders when a broadcast names the view. initView disables swipe refresh and
 * registers the receiver. initData creates the holder fragments and shows the day-week view first.
 * onDestroy unregisters the receiver. Each switch gives the chosen holder a fresh argument Bundle
 * with a day code or a start time, then replaces the container's contents in a new transaction.
 * showFragment relies on the manager and holders set in initData, so a switch before initData has
 * run would fail.
 */
package net.cynefen.caldav.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.mars.xlog.Log;

import java.util.TimeZone;

import net.cynefen.ares.account.Account;
import net.cynefen.ares.account.AccountManager;
import net.cynefen.ares.framework.base.BaseFragment;
import net.cynefen.caldav.helpers.Formatterutils;
import net.cynefen.lcaldav.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;

public class CaldavMainFragment extends BaseFragment {
    private static final String TAG = "CaldavMainFragment";
    /**
     * Reset to false on every resume and read only in onHiddenChanged to choose which message to
     * log; nothing in this class sets it to true.
     */
    private boolean isFristData = false;
    /**
     * Broadcast actions that select the view; the DAY action shows the combined day-week holder,
     * not dayFragment.
     */
    public static final String CALDAV_MAIN_FRAGMENT_DAY = "CALDAV_MAIN_FRAGMENT_DAY";
    public static final String CALDAV_MAIN_FRAGMENT_WEEK = "CALDAV_MAIN_FRAGMENT_WEEK";
    public static final String CALDAV_MAIN_FRAGMENT_MONTH = "CALDAV_MAIN_FRAGMENT_MONTH";
    public static final String CALDAV_MAIN_FRAGMENT_YEAR = "CALDAV_MAIN_FRAGMENT_YEAR";

    public static final String CALDAV_MAIN_RESET = "CALDAV_MAIN_RESET";


    SwipeRefreshLayout swipe_refresh_layout;
    FrameLayout fragments_holder;

    AccountManager accountManager;
    Account account;

    DayFragmentsHolder dayFragment;
    DayWeekFragmentsHolder dayweekFragment;
    WeekFragmentsHolder weekFragment;
    MonthFragmentsHolder monthFragment;
    YearFragmentsHolder yearFragment;

    private FragmentManager supportFragmentManager;
    private FragmentTransaction fragmentTransaction;

    @Override
    protected int getLayoutId() {
        return R.layout.fragmentcal_main;
    }

    @Override
    public void decodeArguments() {
    }

    @Override
    public void initView(View rootView) {
        swipe_refresh_layout = rootView.findViewById(R.id.swipe_refresh_layout);
        fragments_holder = rootView.findViewById(R.id.fragments_holder);
        // Disabling stops the layout from reacting to the pull-down gesture.
        swipe_refresh_layout.setEnabled(false);
        initReceiverAciton();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The default account is read again on every resume, so a default account changed
        // elsewhere is picked up when the fragment returns.
        accountManager = AccountManager.getInstance(getActivity());
        account = accountManager.getDefaultAccount();
        isFristData = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible only logs; no data is loaded here.
        if (!hidden) {
            if (getActivity()!=null){
                if (!isFristData){
                    Log.i(TAG, "onHiddenChanged Lazy load data ----------------" );
                }
            }else{
                Log.i(TAG, "onHiddenChanged Lazy load data ----------------1111111" );
            }

        }
    }

    @Override
    public void initData() {
        accountManager = AccountManager.getInstance(getActivity());
        account = accountManager.getDefaultAccount();
        dayFragment = new DayFragmentsHolder();
        weekFragment = new WeekFragmentsHolder();
        dayweekFragment = new DayWeekFragmentsHolder();
        monthFragment = new MonthFragmentsHolder();
        yearFragment = new YearFragmentsHolder();

        // getActivity must be non-null here; the holders are managed by the host activity's
        // fragment manager.
        supportFragmentManager = getActivity().getSupportFragmentManager();
        showFragment(dayweekFragment);
    }

    private void showFragment(Fragment fragment) {
        fragmentTransaction = supportFragmentManager.beginTransaction();
        // Holders are matched by identity against the fields, so only these five instances are
        // recognised; any other fragment leaves the container unchanged.
        if (fragment == dayFragment) {
            Bundle args = new Bundle();
            args.putString("day_code", Formatterutils.getTodayCode());
            dayFragment.setArguments(args);

            // replace removes whichever holder is in the container before adding this one; commit
            // is asynchronous, so the switch happens on a later main-thread pass.
            fragmentTransaction.replace(R.id.fragments_holder, dayFragment).commit();
        } else if (fragment == dayweekFragment) {
            Bundle args = new Bundle();
            // The day-week view starts from the current instant expressed in UTC.
            args.putString("week_start_date_time", getThisDayWeekDateTime());
            dayweekFragment.setArguments(args);
            fragmentTransaction.replace(R.id.fragments_holder, dayweekFragment).commit();
        } else if (fragment == weekFragment) {
            Bundle args = new Bundle();
            args.putString("week_start_date_time", getThisWeekDateTime());
            weekFragment.setArguments(args);
            fragmentTransaction.replace(R.id.fragments_holder, weekFragment).commit();
        } else if (fragment == monthFragment) {
            Bundle args = new Bundle();
            args.putString("day_code", Formatterutils.getTodayCode());
            monthFragment.setArguments(args);
            fragmentTransaction.replace(R.id.fragments_holder, monthFragment).commit();
        } else if (fragment == yearFragment) {
            Bundle args = new Bundle();
            args.putString("day_code", Formatterutils.getTodayCode());
            yearFragment.setArguments(args);

            fragmentTransaction.replace(R.id.fragments_holder, yearFragment).commit();
        }
    }

    private String getThisDayWeekDateTime() {
        int hour = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;

        DateTime week_start_date_time = new DateTime().withZone(DateTimeZone.UTC);
        // Concatenation calls DateTime.toString, which gives the ISO-8601 form including the zone
        // offset.
        return "" + week_start_date_time;
    }

    private String getThisWeekDateTime() {
        // The raw offset in whole hours ignores daylight saving and truncates toward zero. E.g.
        // UTC+8 gives 28800000/1000/60/60 = 8, which picks hour 12, while offsets of ten hours or
        // more pick hour 8. Negative offsets always pick 12.
        int hour = TimeZone.getDefault().getRawOffset() / 1000 / 60 / 60;
        if (hour >= 10) {
            hour = 8;
        } else {
            hour = 12;
        }


        // Moves to Monday of the current UTC week at the chosen hour, keeping the current minutes,
        // seconds and milliseconds; minusDays(0) leaves the value as it is.
        DateTime week_start_date_time = new DateTime().withZone(DateTimeZone.UTC).withDayOfWeek(DateTimeConstants.MONDAY).withHourOfDay(hour).minusDays(0);

        // Both instants go through Formatterutils.seconds; when the computed Monday is earlier
        // than seven days before now, the start moves one week later.
        if (Formatterutils.seconds(new DateTime().minusDays(7)) > Formatterutils.seconds(week_start_date_time))
            week_start_date_time = week_start_date_time.plusDays(7);
        return "" + week_start_date_time;
    }

    private void initReceiverAciton() {
        // Only the four view actions are subscribed; CALDAV_MAIN_RESET is not among them, so it
        // never reaches onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(CALDAV_MAIN_FRAGMENT_DAY);
        filter.addAction(CALDAV_MAIN_FRAGMENT_WEEK);
        filter.addAction(CALDAV_MAIN_FRAGMENT_MONTH);
        filter.addAction(CALDAV_MAIN_FRAGMENT_YEAR);
        // Only senders holding the "net.cynefen.disksend" permission can deliver these actions. The
        // null handler makes onReceive run on the main thread, which is where fragment
        // transactions are expected.
        getActivity().registerReceiver(broadcastReceiver, filter, "net.cynefen.disksend", null);
    }

    /**
     * Created once with the fragment, so the instance registered in initView is the same one
     * onDestroy unregisters.
     */
    BroadcastReceiver broadcastReceiver = new ChangeBroadcastReceiver();

    public class ChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action selects one holder; the else branch falls back to the day-week view,
            // though the filter admits only the four listed actions.
            if (CALDAV_MAIN_FRAGMENT_DAY.equals(intent.getAction())) {

                showFragment(dayweekFragment);
            } else if (CALDAV_MAIN_FRAGMENT_WEEK.equals(intent.getAction())) {
                showFragment(weekFragment);
            } else if (CALDAV_MAIN_FRAGMENT_MONTH.equals(intent.getAction())) {
                showFragment(monthFragment);
            } else if (CALDAV_MAIN_FRAGMENT_YEAR.equals(intent.getAction())) {
                showFragment(yearFragment);
            } else {
                showFragment(dayweekFragment);
            }

        }
    }

    @Override
    public void onDestroy() {
        try {
            // Unregistering stops later broadcasts from driving showFragment on a destroyed
            // fragment. The catch absorbs the IllegalArgumentException from a receiver that was
            // never registered, and the NullPointerException from a detached fragment with no
            // activity.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
        super.onDestroy();
    }
}
