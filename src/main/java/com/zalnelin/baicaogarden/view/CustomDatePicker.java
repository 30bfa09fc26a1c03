/*
 * A dialog, built in code, with five NumberPickers in one row for year, month, day, hour and
 * minute. The constructor parses the range and fixes the year picker to it. show sets the pickers
 * to a date clamped into the range, then narrows the other pickers. Every value change runs
 * updateRanges again, so the lower pickers stay within the range given the higher ones. The sure
 * button formats the five values and hands them to the handler.
 */
package com.zalnelin.baicaogarden.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zalnelin.baicaogarden.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A dialog to pick a date (and, with showSpecificTime(true), a time) between start and end, both
 * "yyyy-MM-dd HH:mm". 确定 hands the choice to the ResultHandler in the same form.
 */
public class CustomDatePicker {
    private final Dialog dialog;
    private final NumberPicker year, month, day, hour, minute;
    private final Calendar start, end;

    public CustomDatePicker(Context context, String title, final ResultHandler handler, String startDate, String endDate) {
        start = parse(startDate);
        end = parse(endDate);
        dialog = new Dialog(context, R.style.mc_share_dialog_style);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(context);
        titleText.setText(title);
        titleText.setPadding(24, 24, 24, 0);
        root.addView(titleText);
        LinearLayout row = new LinearLayout(context);
        root.addView(row);
        year = addPicker(row);
        month = addPicker(row);
        day = addPicker(row);
        hour = addPicker(row);
        minute = addPicker(row);
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        Button sureBtn = new Button(context);
        sureBtn.setText("确定");
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour and minute are always written, even while hidden, with the values show gave
                // them, e.g. "2021-07-04 00:00" when a date-only start was clamped to.
                handler.handle(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
                        day.getValue(), hour.getValue(), minute.getValue()));
                dialog.dismiss();
            }
        });
        root.addView(sureBtn);
        dialog.setContentView(root);
    }

    private NumberPicker addPicker(LinearLayout row) {
        NumberPicker picker = new NumberPicker(row.getContext());
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        });
        // A width of 0 with weight 1 makes the pickers share the row equally; hidden hour and
        // minute pickers leave their share to the others.
        row.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static Calendar parse(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            // A string longer than 10 characters is taken to carry the time: "2020-01-05" parses
            // to midnight and "2020-01-05 08:30" to 08:30. Unparsable text throws
            // IllegalArgumentException with the text as its message.
            String pattern = date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
            calendar.setTime(new SimpleDateFormat(pattern, Locale.CHINA).parse(date));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
    }

    /**
     * Keeps each picker within start..end, given the pickers before it.
     */
    private void updateRanges() {
        // atStart stays true only while every picker so far equals start's field; Calendar.MONTH
        // counts from 0, hence the +1. With start 2020-03-15 10:30, year 2020 and month 3 limit
        // the day to 15 and later, while month 4 frees it to 1.
        boolean atStart = year.getValue() == start.get(Calendar.YEAR);
        boolean atEnd = year.getValue() == end.get(Calendar.YEAR);
        // NumberPicker moves a value that falls outside new bounds onto the nearest bound, so each
        // picker is bounded before its value is read for the next comparison.
        bound(month, atStart ? start.get(Calendar.MONTH) + 1 : 1, atEnd ? end.get(Calendar.MONTH) + 1 : 12);
        atStart &= month.getValue() == start.get(Calendar.MONTH) + 1;
        atEnd &= month.getValue() == end.get(Calendar.MONTH) + 1;
        Calendar monthStart = Calendar.getInstance();
        // Day 1 of the chosen month gives that month's real length through getActualMaximum, e.g.
        // 29 for February 2024.
        monthStart.set(year.getValue(), month.getValue() - 1, 1);
        bound(day, atStart ? start.get(Calendar.DAY_OF_MONTH) : 1,
                atEnd ? end.get(Calendar.DAY_OF_MONTH) : monthStart.getActualMaximum(Calendar.DAY_OF_MONTH));
        atStart &= day.getValue() == start.get(Calendar.DAY_OF_MONTH);
        atEnd &= day.getValue() == end.get(Calendar.DAY_OF_MONTH);
        bound(hour, atStart ? start.get(Calendar.HOUR_OF_DAY) : 0, atEnd ? end.get(Calendar.HOUR_OF_DAY) : 23);
        atStart &= hour.getValue() == start.get(Calendar.HOUR_OF_DAY);
        atEnd &= hour.getValue() == end.get(Calendar.HOUR_OF_DAY);
        bound(minute, atStart ? start.get(Calendar.MINUTE) : 0, atEnd ? end.get(Calendar.MINUTE) : 59);
    }

    private static void bound(NumberPicker picker, int min, int max) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
    }

    public void showSpecificTime(boolean show) {
        hour.setVisibility(show ? View.VISIBLE : View.GONE);
        minute.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setIsLoop(boolean isLoop) {
        year.setWrapSelectorWheel(isLoop);
    }

    public void setMonIsLoop(boolean isLoop) {
        month.setWrapSelectorWheel(isLoop);
    }

    public void setDayIsLoop(boolean isLoop) {
        day.setWrapSelectorWheel(isLoop);
    }

    /**
     * Opens on date ("yyyy-MM-dd", with or without " HH:mm"), or the nearest end of the range.
     */
    public void show(String date) {
        Calendar shown = parse(date);
        // A date outside start..end opens at the nearer end of the range.
        if (shown.before(start)) {
            shown = start;
        } else if (shown.after(end)) {
            shown = end;
        }
        year.setValue(shown.get(Calendar.YEAR));
        // Widening each picker before setValue keeps a narrow range left from an earlier show from
        // clamping the new value. updateRanges narrows them afterwards, e.g. 31 days cut back to
        // 30 in April.
        bound(month, 1, 12);
        month.setValue(shown.get(Calendar.MONTH) + 1);
        bound(day, 1, 31);
        day.setValue(shown.get(Calendar.DAY_OF_MONTH));
        bound(hour, 0, 23);
        hour.setValue(shown.get(Calendar.HOUR_OF_DAY));
        bound(minute, 0, 59);
        minute.setValue(shown.get(Calendar.MINUTE));
        updateRanges();
        dialog.show();
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
