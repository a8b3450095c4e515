// Stand-in for com.fourmob.datetimepicker.date.DatePickerDialog (datetimepicker library): a support
// DialogFragment showing Android's DatePicker (layout date_picker_dialog). Done calls onDateSet with
// the picked day (month from 0; epoch millis of its midnight in the device's time zone) and
// dismisses; cancel only dismisses. The two flags of initialize are not used.
package com.fourmob.datetimepicker.date;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.fourmob.datetimepicker.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day,
                long dateMillis);

        void onRangeDateSet(DatePickerDialog datePickerDialog, Date startDate, Date endDate);
    }

    private OnDateSetListener mListener;
    private SimpleMonthAdapter.CalendarDay mSelectedDay;
    private SimpleMonthAdapter.CalendarDay mMinDate;
    private SimpleMonthAdapter.CalendarDay mMaxDate;

    public static DatePickerDialog newInstance(Date date, OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.initialize(listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), false, false);
        return dialog;
    }

    public void initialize(OnDateSetListener listener, int year, int month, int day,
            boolean vibrate, boolean closeOnSelect) {
        mListener = listener;
        mSelectedDay = new SimpleMonthAdapter.CalendarDay(year, month, day);
    }

    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    public void setMinDate(SimpleMonthAdapter.CalendarDay day) {
        mMinDate = day;
    }

    public void setMaxDate(SimpleMonthAdapter.CalendarDay day) {
        mMaxDate = day;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.date_picker_dialog, container, false);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.date_picker);
        if (mMinDate != null) {
            picker.setMinDate(mMinDate.convertToDate().getTime());
        }
        if (mMaxDate != null) {
            picker.setMaxDate(mMaxDate.convertToDate().getTime());
        }
        picker.updateDate(mSelectedDay.year, mSelectedDay.month, mSelectedDay.day);
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.done_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedDay = new SimpleMonthAdapter.CalendarDay(picker.getYear(),
                        picker.getMonth(), picker.getDayOfMonth());
                mListener.onDateSet(DatePickerDialog.this, mSelectedDay.year, mSelectedDay.month,
                        mSelectedDay.day, mSelectedDay.convertToDate().getTime());
                dismiss();
            }
        });
        return view;
    }
}
