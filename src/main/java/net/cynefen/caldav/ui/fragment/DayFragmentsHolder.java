package net.cynefen.caldav.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import net.cynefen.caldav.helpers.Formatter;
import net.cynefen.lcaldav.R;

/**
 * The page of one day, given by its "day_code" argument. This program holds no calendar store,
 * so the page shows the day itself.
 */
public class DayFragmentsHolder extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_day, container, false);
        String dayCode = getArguments() == null ? null : getArguments().getString("day_code");
        ((TextView) view.findViewById(R.id.day_title)).setText(dayCode == null ? ""
                : Formatter.getDateTimeFromCode(dayCode).toString(getString(R.string.day_title_pattern)));
        return view;
    }
}
