/*
 * Shows an alert dialog with a date picker above a time picker, both preset from a Calendar. On OK
 * it writes the chosen moment into that same Calendar and passes it to the listener together with
 * many parts split out of it. The listener's onDismiss runs whenever the dialog closes.
 */
package com.selmevo.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog that picks a date and a time and hands the choice, taken apart, to its listener.
 */
public class DateTimePicker {

    private final Activity activity;
    private final DateTimePickerListener listener;
    private boolean twentyFourHour = true;
    /**
     * Starts at the current moment; setDateTime swaps in the caller's own Calendar, which OK then
     * changes in place.
     */
    private Calendar calendar = Calendar.getInstance();

    public DateTimePicker(Activity activity, DateTimePickerListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setTwentyFourHour(boolean twentyFourHour) {
        this.twentyFourHour = twentyFourHour;
    }

    public void setDateTime(Calendar calendar) {
        this.calendar = calendar;
    }

    public void show() {
        final DatePicker datePicker = new DatePicker(activity);
        final TimePicker timePicker = new TimePicker(activity);
        // DatePicker and Calendar both count months from 0, so the month passes through unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setIs24HourView(twentyFourHour);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                // Seconds are always set to 0, matching the 0 passed as seconds below.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                Date date = calendar.getTime();
                // In 12-hour mode Calendar.HOUR reads 0 at midnight and noon, so it is shown as
                // 12; for example 00:15 gives hour 12 with "AM".
                int hour = twentyFourHour ? calendar.get(Calendar.HOUR_OF_DAY) : calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
                // monthNumberString is two-digit and one-based ("03" for March), while monthNumber
                // is zero-based (2); the weekday number string counts Sunday as 1.
                listener.onDateTimeSelected((Dialog) d, calendar, date, calendar.get(Calendar.YEAR),
                        new SimpleDateFormat("MMMM").format(date), new SimpleDateFormat("MM").format(date),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                        new SimpleDateFormat("EEEE").format(date), String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)),
                        calendar.get(Calendar.WEEK_OF_YEAR), hour, calendar.get(Calendar.MINUTE), 0,
                        calendar.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
            }
        }).create();
        // AlertDialog buttons dismiss the dialog, so onDismiss follows Cancel, back and OK alike,
        // and after OK it comes after onDateTimeSelected.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
        dialog.show();
    }

    public interface DateTimePickerListener {
        void onDismiss();

        void onDateTimeSelected(Dialog dialog, Calendar calendar, Date date, int year, String monthString,
                                String monthNumberString, int monthNumber, int day, String weekDayString,
                                String weekDayNumberString, int weekNumber, int hour, int minutes,
                                int seconds, String AM_PM_String);
    }
}
