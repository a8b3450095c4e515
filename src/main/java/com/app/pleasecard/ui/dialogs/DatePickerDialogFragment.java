/*
 * Extends the library date picker so that a confirmed choice is passed on as a java.util.Date to
 * one OnPositiveButtonClickListener, and hides the cancel button. setDate does the picker's
 * initialize call with an inner listener that reads the dialog's selected day, so it must run
 * before the dialog is shown. The min and max setters turn their Date into the library's
 * CalendarDay type for the superclass overloads.
 */
package com.app.pleasecard.ui.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.pleasecard.R;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.fourmob.datetimepicker.date.SimpleMonthAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DatePickerDialogFragment extends DatePickerDialog implements DatePickerDialog.OnDateSetListener {

    private OnPositiveButtonClickListener mOnPositiveButtonClickListener;
    private String mTitle;
    private Date mDate;
    private Date mMaxDate;
    private Date mMinDate;

    /**
     * The fragment's own OnDateSetListener methods do nothing; a confirmed selection is handled by
     * the inner listener built in setDate.
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day, long dateMillis) {}

    @Override
    public void onRangeDateSet(DatePickerDialog datePickerDialog, Date firstDate, Date secondDate) {}

    public void setOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
        mOnPositiveButtonClickListener = onPositiveButtonClickListener;
    }

    public void setDate(Date date) {
        mDate = date;

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // Zero-based Calendar.MONTH is passed on unchanged, so a date in March gives month 2. A
        // null date would fail in calendar.setTime before initialize runs.
        initialize(new DatePickerDialog.OnDateSetListener() {
                       @Override
                       public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth, long dateMillis) {
                           if(mOnPositiveButtonClickListener != null) {
                               // The result comes from the dialog's selected day, not from the
                               // year, month and day arguments, and is dropped when no listener
                               // was set.
                               Date date = datePickerDialog.getSelectedDay().convertToDate();
                               mOnPositiveButtonClickListener.onClick(date);
                           }
                       }

                       @Override
                       public void onRangeDateSet(DatePickerDialog datePickerDialog, Date startDate, Date endDate) {}
                   },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                false,
                false
        );
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMinDate(Date minDate) {
        mMinDate = minDate;
        // The Date is reduced to its epoch milliseconds to build the CalendarDay that the
        // superclass overload takes.
        setMinDate(new SimpleMonthAdapter.CalendarDay(minDate.getTime()));
    }

    public void setMaxDate(Date maxDate) {
        mMaxDate = maxDate;
        setMaxDate(new SimpleMonthAdapter.CalendarDay(maxDate.getTime()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The cancel button is removed from the inflated layout, so the dialog shows only its
        // confirm action.
        view.findViewById(R.id.cancel_button).setVisibility(View.GONE);
        return view;
    }

    public interface OnPositiveButtonClickListener {
        void onClick(Date date);
    }
}
