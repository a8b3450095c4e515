/*
 * Static helpers used across the app, mostly for dates. stringToDate(String) turns server text
 * into a Date in one of two ways: it reads the digits of any text containing "date" as
 * milliseconds, or it tries the "dd.MM.yyyy" pattern and then the "yyyy-MM-dd'T'HH:mm:ss" pattern.
 * The formatting methods render that Date as a day with a Russian month name, as dotted or
 * hyphenated numbers, or in any SimpleDateFormat pattern. The String overloads of getRussianDate,
 * getDateWithDots, getDateDayAndMonthOnly and getDateYearOnly return their input unchanged when
 * parsing fails, while the helpers built on dateToString return null. The rest covers number
 * parsing that returns null on failure, phone digits, density scaling, view offsets, connectivity,
 * JSON to map conversion and ending the process; the month table is the only field.
 */
package com.app.pleasecard.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;

import com.app.pleasecard.pleaseApplication;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils 
{
	/**
	 * Month names placed after the day number, indexed directly by Date.getMonth(), so the table
	 * needs twelve entries in calendar order.
	 */
	private static final String []months = {
		"января",
		"февраля",
		"марта",
		"апреля",
		"мая",
		"июня",
		"июля",
		"августа",
		"сентября",
		"октября",
		"ноября",
		"декабря"};
	
	/**
	 * The year is omitted for dates in the current year. Text that cannot be parsed is returned
	 * unchanged.
	 */
	public static String getRussianDate(String date_str)
	{
		// stringToDate(String) calls toLowerCase on its argument, so a null date_str throws
		// NullPointerException here.
		Date date = stringToDate(date_str);
		Date current_date = new Date();
		// getYear() counts from 1900 on both sides, so only the calendar year is compared. A null
		// date leaves with_year true, but the Date overload then yields empty text, and the input
		// is returned as is.
		boolean without_year = date != null && date.getYear() == current_date.getYear();
		String russian_date = getRussianDate(date, !without_year);
		return russian_date.length() < 1 ? date_str : russian_date;
	}
	
	public static String getRussianDate(String date_str, boolean with_year)
	{
		String russian_date = getRussianDate(stringToDate(date_str), with_year);
		return russian_date.length() < 1 ? date_str : russian_date;
	}
	
	public static String getRussianDate(Date date, boolean with_year)
	{
		String russian_date;
		if (date == null)
			russian_date = "";
		else
		{
			int year = date.getYear();
			int month = date.getMonth();
			int day = date.getDate();
			
			// The day is not padded and the year is getYear() + 1900: day 5, month index 2 and
			// getYear() 100 with with_year give "5", the third table entry and "2000".
			russian_date =	"" +
								day +
								" " +
								months[month] +
								(with_year ? (" " + (year + 1900)) : "");
		}
		return russian_date;
	}
	
	public static int dpToPx(Context context, int dp) 
	{
	    Resources r = context.getResources();
	    // applyDimension scales by the display density and the cast truncates: 41 dp at density
	    // 1.5 is 61.5, returned as 61.
	    int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return px;
	}
	
	public static String getVersionName()
	{
		// Any failure, including a null application context, is caught and keeps the "error"
		// label.
		Context context = pleaseApplication.getContext();
		String result = "Версия: error";
		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			result = "Версия: " + pinfo.versionName;
		}
		catch(Exception e) { }
		return result;
	}
	
	public static String getDateWithDots(String date_str)
	{
		String date = getDateWithDots(stringToDate(date_str));
		return date.length() < 1 ? date_str : date;
	}
	
	public static String getDateDayAndMonthOnly(String date_str)
	{
		String date = getDateDayAndMonthOnly(stringToDate(date_str));
		return date.length() < 1 ? date_str : date;
	}
	
	public static String getDateDayAndMonthOnly(Date date)
	{
		String date_str;
		if (date == null)
			date_str = "";
		else
		{
			// Date months count from 0, hence +1. Both parts are zero-padded, so day 7 of month
			// index 8 gives "07.09".
			int month = date.getMonth() + 1;
			int day = date.getDate();
			date_str =	"" +
					(day < 10 ? "0" : "") + day +
					"." +
					(month < 10 ? "0" : "") + month;
		}
		return date_str;
	}
	
	public static String getDateYearOnly(String date_str)
	{
		String date = getDateYearOnly(stringToDate(date_str));
		return date.length() < 1 ? date_str : date;
	}
	
	public static String getDateYearOnly(Date date)
	{
		String date_str;
		if (date == null)
			date_str = "";
		else
		{
			int year = date.getYear();
			date_str =	"" +
					(year + 1900);
		}
		return date_str;
	}
	
	/**
	 * @param divider - 'Разделитель' записи. Например точка '.' или тире '-'
	 * @param year_only - получает только год и месяц, разделенные разделителем. Например 2018-09
	 * @return Дата в виде строки 
	 */
	public static String getTodayDate(char divider, boolean year_only)
	{
		// Reads today in the default time zone, and MONTH counts from 0, hence +1. Months below 10
		// get a leading zero, so month 9 prints as "09".
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		String date;
		if (year_only)
			date =	"" +
					year +
					divider +
					(month < 10 ? "0" : "") +
					month
					;
		else
			date =	"" +
					year +
					divider +
					(month < 10 ? "0" : "") +
					month +
					divider +
					(day < 10 ? "0" : "") +
					day
					;
		return date;
	}
	
	public static String getMonthEarlerDate(Date date, char divider)
	{
		String date_str;
		if (date == null)
		{
			date_str = "";
		}
		else
		{
			// The 0-based getMonth() is printed unchanged, and read as a 1-based number that is
			// the month before: index 4, the fifth month, prints "04" with the same day and year.
			// Only index 0 needs the wrap below.
			int year = date.getYear() + 1900;
			int month = date.getMonth(); // Начиная с 0
			int day = date.getDate();
			if (month == 0) // январь -> декабрь прошлого года
			{
				// Calendar.DECEMBER is 11, so this yields 12.
				month = Calendar.DECEMBER + 1;
				year -= 1;
			}
			date_str =	"" +
					year +
					divider +
					(month < 10 ? "0" : "") +
					month +
					divider +
					(day < 10 ? "0" : "") +
					day
					;
		}
		return date_str;
	}
	
	/**
	 * Gives zero-padded dd.MM.yyyy from the Date's local fields, the same pattern stringToDate
	 * tries first.
	 */
	public static String getDateWithDots(Date date)
	{
		String date_str;
		if (date == null)
			date_str = "";
		else
		{
			int year = date.getYear() + 1900;
			int month = date.getMonth() + 1;
			int day = date.getDate();
			date_str =	"" +
					(day < 10 ? "0" : "") + day +
					"." +
					(month < 10 ? "0" : "") + month +
					"." +
					year +
					"";
		}
		return date_str;
	}
	
	public static String getDateWithHyphen(Date date)
	{
		String date_str;
		if (date == null)
			date_str = "";
		else
		{
			int year = date.getYear() + 1900;
			int month = date.getMonth() + 1;
			int day = date.getDate();
			date_str =	"" +
						year +
						"-" +
						(month < 10 ? "0" : "") + month +
						"-" +
						(day < 10 ? "0" : "") + day
						;
		}
		return date_str;
	}
	
	/**
	 * Keeps only ASCII digits, so signs and separators vanish and the result is never negative:
	 * "a12-3" gives 123. No digits, or a value past Long.MAX_VALUE, makes Long.parseLong throw
	 * NumberFormatException.
	 */
	public static long stringToLong(String string)
	{
		StringBuilder string_builder = new StringBuilder(string.length());
		for (char ch : string.toCharArray())
			if (ch >= '0' && ch <= '9')
				string_builder.append(ch);
		return Long.parseLong(string_builder.toString());
	}
	
	public static String stringToTimeString(String date)
	{
		return dateToString(stringToDate(date), "HH:mm");
	}
	
	public static String stringToDateString(String date)
	{
		return dateToString(stringToDate(date), "dd.MM.yyyy");
	}
	
	public static Date stringToDate(String date_str)
	{
		Date date;
		// Text containing "date" in any case is read as a millisecond count mixed with other
		// characters; its digits go through stringToLong and milisToDays.
		if (date_str.toLowerCase().contains("date"))
		{
	      java.util.Calendar calendar = new java.util.GregorianCalendar();
	      // The calendar starts at the epoch and is switched to GMT, so its fields read that
	      // instant's GMT day before the whole days are added.
	      calendar.setTimeInMillis(0);
	      calendar.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
	      calendar.add(java.util.Calendar.DAY_OF_YEAR, milisToDays(stringToLong(date_str)));
	      // Only year, month and day are copied into a Date at local midnight, so the time of day
	      // in the millisecond value is dropped.
	      date = new Date(calendar.get(java.util.Calendar.YEAR) - 1900, calendar.get(java.util.Calendar.MONTH), calendar.get(java.util.Calendar.DATE));
		}
		else
		{
			// The dotted day-first pattern is tried first, and the ISO-like pattern only when it
			// fails. Text that matches neither gives null.
			date = stringToDate(date_str, "dd.MM.yyyy");
			if (date == null)
				date = stringToDate(date_str, "yyyy-MM-dd'T'HH:mm:ss");
		}
		return date;
	}
	
	private static int milisToDays(long miliseconds)
	{
		// The product is computed in int arithmetic as 86,400,000, which fits before widening to
		// long.
		final long MILISECONDS_IN_DAY = 1000 * 60 * 60 * 24; 
		final long GMT_TIME_ZONE = 1000L * 60L * 60L * 2L;
		// Adds 7,200,000 ms, divides with truncation and adds 1. For example, 0 ms gives 0 + 1 = 1
		// day, and 86,400,000 ms gives 1 + 1 = 2.
		return (int) ((GMT_TIME_ZONE + miliseconds) / MILISECONDS_IN_DAY) + 1;
	}
	
	/**
	 * @param date_str - дата в виде строки.
	 * @param format - формат записи даты. 
	 */
	public static Date stringToDate(String date_str, String format)
	{
		Date date = null;
		if (date_str != null && format != null)
		{
			// A new formatter is built on every call, so none is shared between threads. A null
			// argument or a parse failure both give null.
			DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			try
			{
				date = dateFormat.parse(date_str);
			}
			catch (ParseException e)
			{
				date = null;
			}
		}
		return date;
	}
	
	/**
	 * Parses the same way, but a failure returns the caller's error_date instead of null.
	 */
	public static Date stringToDate(String date, String format, Date error_date)
	{
		if (date != null && format != null)
		{
			DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			try
			{
				error_date = dateFormat.parse(date);
			}
			catch (ParseException e)
			{
			}
		}
		return error_date;
	}
	
	/**
	 * Clamps date in place through setTime and only reads the bounds. A null max sets no upper
	 * limit, and a null min is replaced by a copy of date, so there is no lower limit. If min is
	 * later than max, the lower bound wins: min 10, max 5 and time 7 give min(5, 7) = 5, then
	 * max(10, 5) = 10.
	 */
	public static void dateToRange(Date date, Date min_date, Date max_date)
	{
		if (date != null)
		{
			long new_time = date.getTime();
			
			if (min_date == null)
				min_date = new Date(new_time);
			new_time = Math.min(max_date == null ? new_time : max_date.getTime(), new_time);
			new_time = Math.max(min_date.getTime(), new_time);
			
			date.setTime(new_time);
		}
	}
	
	public static String formateDateString(String date, String format)
	{
		return dateToString(stringToDate(date), format);
	}
	
	public static String dateToString(Date date, String format)
	{
		String date_string;
		// Returns null rather than empty text for a null date or a null or empty format. As a
		// result, stringToTimeString, stringToDateString, formateDateString and getFullDateString
		// give null for text that cannot be parsed.
		if (date != null && format != null && format.length() >= 1)
		{
			DateFormat dateFormat = new SimpleDateFormat(format, Locale.ENGLISH);
			date_string = dateFormat.format(date);
		}
		else
			date_string = null;
		return date_string;
	}
	
	public static String getFullDateString(String date)
	{
		return dateToString(stringToDate(date), "yyyy-MM-dd'T'HH:mm:ss");
	}
	
	/**
	 * @return Номер телефона: только цифры, не больше последних 10, без ведущих нулей.
	 */
	public static String getPhoneFromString(String phone)
	{
		StringBuilder phone_builder = new StringBuilder(phone.length());
		for (char c : phone.toCharArray())
			if (c >= '0' && c <= '9')
				phone_builder.append(c);
		// Removes the leading surplus, so an 11-digit string loses its first digit.
		if (phone_builder.length() > 10)
			phone_builder.delete(0, phone_builder.length() - 10);
		
		// The parse drops leading zeros, so "x00123" becomes 123. Input with no digits makes it
		// throw NumberFormatException.
		return "" + Long.parseLong(phone_builder.toString());
	}
	
	public static boolean isOnline(Context context) 
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online; no active network gives false.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	public static Map<String, String> toMap(JSONObject object) throws JSONException 
	{
		Map<String, String> map = new HashMap<String, String>();
		// A null object yields an empty map. Every value is read with getString, so the map holds
		// only strings.
		if (object != null)
		{
			Iterator<String> keysItr = object.keys();
			while (keysItr.hasNext())
			{
				String key = keysItr.next();
				String value = object.getString(key);
                map.put(key, value);
			}
		}
		return map;
	}
	
	@SuppressWarnings("unused")
	private static List<Object> toList(JSONArray array) throws JSONException 
	{
		// Converts recursively: nested arrays become lists, nested objects become string maps
		// through toMap, and other values are added as they are.
		List<Object> list = new ArrayList<Object>();
	    for (int i = 0; i < array.length(); i++) 
	    {
	        Object value = array.get(i);
	        if (value instanceof JSONArray) 
	        {
	            value = toList((JSONArray) value);
	        }
	        else if (value instanceof JSONObject) 
	        {
	            value = toMap((JSONObject) value);
	        }
	        list.add(value);
	    }
	    return list;
	}
	
	public static Integer getInteger(String string)
	{
		Integer result = null;
		// Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
		// so both give null.
		try { result = Integer.parseInt(string); }
		catch (NumberFormatException e) { result = null; }
		return result;
	}
	
	public static BigDecimal getBigDecimal(String number)
	{
		BigDecimal big_decimal;
		// Catching every exception also turns a null argument into null instead of a
		// NullPointerException.
		try { big_decimal = new BigDecimal(number); }
		catch(Exception e) { big_decimal = null; }
		return big_decimal;
	}
	
	public static Double getDouble(String string)
	{
		Double result;
		// Double.parseDouble throws NullPointerException on null, which the NumberFormatException
		// catch would miss, hence this check.
		if (string != null)
		{
			try {result = Double.parseDouble(string);}
			catch (NumberFormatException e) {result = null;}
		}
		else
			result = null;
		return result;
	}
	
	/**
	 * Идет от {@code top_view} вверх по иерархии, пока не дойдет до {@code parent_view}
	 * или до корня, суммируя значения {@code getTop}.
	 * 
	 * @param top_view - представление, для которого вычисляется положение.
	 * @param parent_view - представление, относительно которого вычисляется положение.
	 * Положение этого элемента не учитывается.
	 * @return Сумма отступов сверху; {@code 0}, если одно из представлений {@code null}.
	 */
	public static int getTopInParent(View top_view, View parent_view)
	{
		int draw_top = 0;
		if (top_view != null && parent_view != null)
		{
			while (top_view.getParent() != null && top_view != parent_view)
			{
				// Each view is measured with the bare AT_MOST mode constant as both specs before
				// its getTop is read.
				top_view.measure(View.MeasureSpec.AT_MOST, View.MeasureSpec.AT_MOST);
				draw_top += top_view.getTop();
				
				top_view = (View)top_view.getParent();
			}
		}
		
		return draw_top;
	}
	
	public static String swapCharacters(String str, char snd, char dst)
	{
		String buf = "";
		// Replaces every snd with dst, so ("1,5", ',', '.') gives "1.5"; each step builds a new
		// string.
		for (char c : str.toCharArray())
		{
			if (c == snd)
				buf += dst;
			else
				buf += c;
		}	
		return buf;
	}
	
	public static int getPercentageWidthInDp(Activity activity, String hundedPercentNumber, String amount) 
	{
		int pixel = activity.getWindowManager().getDefaultDisplay().getWidth();
		Double hundredPercent = 1D;
		Double amountDouble = 0D;
		try 
		{			
			hundredPercent = Double.valueOf(hundedPercentNumber);
			amountDouble = Double.valueOf(amount);
		}
		catch (NumberFormatException e) 
		{
			e.printStackTrace();
		}	
		// Computes the percent as 100 / hundred × amount, truncated to a whole number and applied
		// to the screen width less 40 dp, in pixels. For example, "200", "50", 1080 px and density
		// 3 give 25% of (1080 − 120) = 240. If either number fails to parse, amountDouble stays 0
		// and the result is 0.
		double percent = (100D / hundredPercent) * amountDouble;
		int xPercent = (int) percent;
		int amountPix = (pixel - Utils.dpToPx(activity, 40)) * xPercent / 100;
		return amountPix;
	}
	
	public static int convertToDp(int input, Context context) {

	    float scale = context.getResources().getDisplayMetrics().density;
	    // Multiplies by the density and rounds to nearest with +0.5 before the cast: 15 at density
	    // 1.5 gives 22.5 + 0.5 = 23. dpToPx truncates instead.
	    int dpAsPixels = (int) (input*scale + 0.5f);

	    return dpAsPixels;
	}
	
	public static void close()
	{
		// Ends the app's own process at once by its pid, without finishing any activity.
		int p = Process.myPid();
		Process.killProcess(p);
	}
}
