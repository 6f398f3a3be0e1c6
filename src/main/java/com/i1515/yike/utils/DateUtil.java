package com.i1515.yike.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	//时间戳转成年月日
	public static String timedate(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy.MM.dd");
		@SuppressWarnings("unused")
		long l = Long.valueOf(time);
		long i = Long.parseLong(time) / 1000;
		String times = sdr.format(new Date(i * 1000L));

		return times;
	}
	
	//时间戳转成年月日
		public static String timedate1(String time) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
			@SuppressWarnings("unused")
			long l = Long.valueOf(time);
			long i = Long.parseLong(time) / 1000;
			String times = sdr.format(new Date(i * 1000L));

			return times;
		}
	
	//时间戳转成年月日时分秒
		public static String timedate2(String time) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			@SuppressWarnings("unused")
			long l = Long.valueOf(time);
			long i = Long.parseLong(time) / 1000;
			String times = sdr.format(new Date(i * 1000L));

			return times;
		}
		
		//时间转时间戳
		public static String getTime(String timeString){
			String timeStamp = null;
		    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		    try {
		        Date d = sdf.parse(timeString);
		        long l = d.getTime();
		        timeStamp = String.valueOf(l);
		    } catch (ParseException e) {
		        e.printStackTrace();
		    }
		    return timeStamp;
		}
}
