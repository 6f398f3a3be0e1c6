/*
 * Converts millisecond timestamp strings into date text in the default time zone using three
 * patterns, and turns a yyyy-MM-dd string back into a millisecond timestamp string.
 */
package com.i1515.yike.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	//时间戳转成年月日
	public static String timedate(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd");
		// Integer division drops the milliseconds, e.g. "1500000000123" becomes 1500000000000; a
		// null or non-numeric string throws NumberFormatException.
		long seconds = Long.parseLong(time) / 1000;
		return sdr.format(new Date(seconds * 1000L));
	}
	
	//时间戳转成年月日
		public static String timedate1(String time) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
			long seconds = Long.parseLong(time) / 1000;
			return sdr.format(new Date(seconds * 1000L));
		}
	
	//时间戳转成年月日时分秒
		public static String timedate2(String time) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long seconds = Long.parseLong(time) / 1000;
			return sdr.format(new Date(seconds * 1000L));
		}
		
		//时间转时间戳
		public static String getTime(String timeString){
			String timeStamp = null;
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    try {
		        Date d = sdf.parse(timeString);
		        timeStamp = String.valueOf(d.getTime());
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }
		    // Stays null if parsing fails, so callers must handle a null result.
		    return timeStamp;
		}
}
