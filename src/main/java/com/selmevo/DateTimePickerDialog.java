/*
 * Lets the user pick a date and time in a dialog and hands the result to a ResultCallback as a
 * text string plus an AM/PM marker. onCreateDialog seeds the shared year-to-second fields from the
 * current clock. Each picker listener then overwrites its own fields and calls updateDateTime, so
 * dateTime and amPm always hold the last change. The OK button passes those two fields on, using
 * the host activity as the callback when none was given.
 */
package com.selmevo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.selmevo.ClickListener.ResultCallback;
import com.loaddial.selmevo.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTimePickerDialog extends DialogFragment {
    String dateTime,amPm;
    private int year, month, day,hour,minute,second;
    ResultCallback callback;
    /**
     * Android uses the no-argument constructor when it recreates the fragment; callback then stays
     * null and the OK handler falls back to the activity.
     */
    public DateTimePickerDialog(){
    }
    public DateTimePickerDialog(ResultCallback callback){
        this.callback = callback;
    }
    /**
     * Rebuilds dateTime as year-month-day hour:minute:second with no zero padding; month is
     * shifted from Calendar's 0-based index, so index 0 prints 1, and hour 14, minute 5, second 9
     * prints 14:5:9.
     */
    public void updateDateTime()
    {
        // Setting HOUR_OF_DAY lets AM_PM report 0 for hours 0 to 11 and 1 for 12 to 23, so hour 14
        // yields PM.
        Calendar current = Calendar.getInstance();
        current.set(Calendar.HOUR_OF_DAY, hour);
        current.set(Calendar.MINUTE, minute);
        if(current.get(Calendar.AM_PM)==0)
            amPm = "AM";
        else if(current.get(Calendar.AM_PM)==1)
            amPm = "PM";
        String f_month=String.valueOf(month+1);
        String f_day=String.valueOf(day);
        String f_hours=String.valueOf(hour);
        dateTime = year + "-" + f_month + "-" + f_day + " "+f_hours+":"+minute+":"+second;
        Log.e("Date Time", "null" + dateTime);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar current = Calendar.getInstance();
        year = current.get(Calendar.YEAR);
        month = current.get(Calendar.MONTH);
        day = current.get(Calendar.DAY_OF_MONTH);
        hour = current.get(Calendar.HOUR_OF_DAY);
        minute = current.get(Calendar.MINUTE);
        second = current.get(Calendar.SECOND);
        Calendar today =Calendar.getInstance();
        Calendar oneYearLater=Calendar.getInstance();
        // The selectable range runs from one month before now to twelve months after, applied as
        // the picker's min and max dates below.
        today.add(Calendar.MONTH,-1);
        oneYearLater.add(Calendar.MONTH,12);


        // Computed once up front so OK returns the opening moment even if the user changes
        // nothing.
        updateDateTime();
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.date_dialog, null);
        DatePicker datePicker =(DatePicker) dialogView.findViewById(R.id.datePicker);
        TimePicker timePicker=(TimePicker) dialogView.findViewById(R.id.timePicker);
        // init DatePicker with current date and add an event
        datePicker.init(year,month,day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int currentYear,
                                      int monthOfYear, int dayOfMonth) {
                year = currentYear;
                month = monthOfYear;
                day = dayOfMonth;
                updateDateTime();

            }
        });
        datePicker.setMinDate(today.getTimeInMillis());
        datePicker.setMaxDate(oneYearLater.getTimeInMillis());
        // The time picker gets the 24-hour value; no picker changes second, so it keeps the second
        // at which the dialog opened.
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hours, int i1) {

                ViewGroup viewGroup = (ViewGroup) timePicker.getChildAt(2);

                hour = hours;
                minute = i1;
                updateDateTime();
            }
        });
        return new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setView(dialogView).
                        setTitle("Date Picker")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd hh:mm:ss");
                        // With no callback, the host activity must implement ResultCallback or
                        // this cast throws ClassCastException.
                        if (callback == null)
                            callback = (ResultCallback) getActivity();
                        callback.onResult(dateTime,amPm);
                    }
                }).create();

    }

}
