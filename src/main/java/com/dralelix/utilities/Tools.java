/*
 * Static helpers for dates and numbers. They turn slash-separated day/month/year text into Unix
 * seconds and convert strings to numbers, yielding 0 on failure. They also name French months and
 * weekdays and swap dd/MM/yyyy and yyyy/MM/dd layouts. Month numbers are zero-based as in
 * Calendar, and weekday numbers run from 1 for Sunday to 7.
 */
package com.dralelix.utilities;

import android.content.Context;

import com.dralelix.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Tools {

	/**
	 * One shared instance. set() changes only year, month and day, so the time-of-day fields keep
	 * the values from when the class loaded.
	 */
	static Calendar calender = Calendar.getInstance();

	public static long calculateTime(String time) {
		// The third part becomes the year, the second minus one the zero-based month, and the
		// first the day. Unparsable parts become 0 through str2Int.
		String strDate[] = time.split("/");
		calender.set(str2Int(strDate[2]), str2Int(strDate[1]) - 1,
				str2Int(strDate[0]));

		// The milliseconds are divided down to whole seconds.
		return (calender.getTimeInMillis() / 1000);
	}

	public static int str2Int(String no) {

		int value = 0;
		try {
			value = Integer.parseInt(no);
		} catch (Exception e) {
			// A failure logs empty strings and returns 0, so a bad input cannot be told apart from
			// a real zero.
			LogUtils.errorLog("", "");
			value = 0;
		}
		return value;
	}

	public static long str2Long(String no) {
		long value = 0;
		try {
			value = Long.parseLong(no);
		} catch (Exception e) {
			LogUtils.errorLog("", "");
			value = 0;
		}
		return value;
	}

	public static String getMonth(Context cxt, int mMonth) {
		String month = "";
		// mMonth is zero-based, so one is added. February, August and December come from string
		// resources; a value outside 0 to 11 returns an empty string.
		switch (mMonth + 1) {
		case 1:
			month = "janvier";
			break;

		case 2:
			month = cxt.getResources().getString(
					R.string.februray);
			break;

		case 3:
			month = "mars";
			break;

		case 4:
			month = "avril";
			break;

		case 5:
			month = "mai ";
			break;

		case 6:
			month = "juin";
			break;

		case 7:
			month = "juillet";
			break;

		case 8:
			month = cxt.getResources().getString(
					R.string.august);
			break;

		case 9:
			month = "septembre";
			break;

		case 10:
			month = "octobre";
			break;

		case 11:
			month = "novembre";
			break;

		case 12:
			month = cxt.getResources().getString(
					R.string.december);
			break;

		}
		return month;
	}

	public static int getMonthNo(String month) {
		int m = 0;

		// This is a case-insensitive match of French names to zero-based months; any name that
		// matches none falls through to 11.
		m = month.equalsIgnoreCase("janvier") ? 0
				: month.equalsIgnoreCase("f\u00e9vrier") ? 1
						: month.equalsIgnoreCase("mars") ? 2
								: month.equalsIgnoreCase("avril") ? 3
										: month.equalsIgnoreCase("mai") ? 4
												: month.equalsIgnoreCase("juin") ? 5
														: month.equalsIgnoreCase("juillet") ? 6
																: month.equalsIgnoreCase("ao\u00fbt") ? 7
																		: month.equalsIgnoreCase("septembre") ? 8
																				: month.equalsIgnoreCase("octobre") ? 9
																						: month.equalsIgnoreCase("novembre") ? 10
																								: 11;

		return m;
	}

	public static String getDayofWeek(int dayNo) {
		String day = "";
		// dayNo follows Calendar.DAY_OF_WEEK numbering; values outside 1 to 7 return an empty
		// string.
		switch (dayNo) {
		case 1:
			day = "dimanche";
			break;
		case 2:
			day = "lundi";
			break;
		case 3:
			day = "mardi";
			break;
		case 4:
			day = "mercredi";
			break;
		case 5:
			day = "jeudi";
			break;
		case 6:
			day = "vendredi";
			break;
		case 7:
			day = "samedi";
			break;
		}
		return day;
	}

	/**
	 * Turns dd/MM/yyyy into yyyy/MM/dd. A string that can't be parsed is returned as it is.
	 */
	public static String changeDateFormate(String s) {

		SimpleDateFormat reqDateFormat = new SimpleDateFormat("yyyy/MM/dd");
		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		Date dateObj=null;
		try {
			 dateObj = curFormater.parse(s);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		return dateObj == null ? s : reqDateFormat.format(dateObj);
	}

	/**
	 * Turns yyyy/MM/dd into dd/MM/yyyy. A string that can't be parsed is returned as it is.
	 */
	public static String date(String s) {

		SimpleDateFormat reqDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy/MM/dd");
		Date dateObj=null;
		try {
			 dateObj = curFormater.parse(s);
		} catch (ParseException e) {			
			e.printStackTrace();
		}
		return dateObj == null ? s : reqDateFormat.format(dateObj);
	}

	/**
	 * This uses the default time zone and the same yyyy/MM/dd layout that changeDateFormate
	 * produces.
	 */
	public static String getCurrentDate() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		return dateFormat.format(new Date());
	}

}
