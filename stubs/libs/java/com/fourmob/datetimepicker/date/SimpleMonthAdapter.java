// Stand-in for com.fourmob.datetimepicker.date.SimpleMonthAdapter (datetimepicker library); only its
// CalendarDay, a day in the device's time zone.
package com.fourmob.datetimepicker.date;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The library's SimpleMonthAdapter is a BaseAdapter of month views; this stub holds no adapter
 * code.
 */
public class SimpleMonthAdapter {

    public static class CalendarDay {

        int year;
        int month;
        int day;

        public CalendarDay(long timeInMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public Date convertToDate() {
            return new GregorianCalendar(year, month, day).getTime();
        }
    }
}
