/*
 * Formats Calendar values and epoch timestamps as date and time strings, including relative labels
 * in Chinese. convertTimeTime, converDayTime, converTime and converTime2 take seconds since the
 * epoch and multiply by 1000 before formatting. getZhongWenTime, getTime(long, String),
 * formatReportLogTime, formatGuessGameTime and isToday take milliseconds. The shared static
 * formatters and diffTime use the default time zone and locale.
 */
package com.garretra.kshare.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	private static DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static DateFormat dfMonth = new SimpleDateFormat("MM-dd HH:mm");
	private static DateFormat dfHour = new SimpleDateFormat("HH:mm");
	private static DateFormat dfYear = new SimpleDateFormat("yyyy");
	private static DateFormat dfDay = new SimpleDateFormat("yy-MM-dd");
	private static DateFormat dfDay2 = new SimpleDateFormat("yyyy-MM-dd");
	private final static String TIME_FORMAT_HH_MM_SS_SSS = "HH:mm:ss.SSS";
	private static final String TIME_FORMAT_MM_SS = "mm:ss";
	
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1. Month 3 and day 5 joined with "-" become
	 * year-03-05.
	 */
	public static String getDate(Calendar c, String splitStr) {
		int year = c.get(Calendar.YEAR);// 年
		int month = c.get(Calendar.MONTH) + 1;// 月
		int day = c.get(Calendar.DATE);// 日
		StringBuffer sb = new StringBuffer();
		sb.append(year).append(splitStr);
		if (month < 10) {
			sb.append(0);
		}
		sb.append(month).append(splitStr);
		if (day < 10) {
			sb.append(0);
		}
		sb.append(day);
		return sb.toString();
	}
	
	/**
	 * Produces HH:mm only, for example 14:07.
	 */
	public static String getTimeWithMillSec(Calendar c, String splitStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(c.getTime());
	}

	/**
	 * Hours, minutes and seconds are padded to two digits and milliseconds to three. For example,
	 * 9:05:03 and 7 ms with ":" and hasMill give 09:05:03:007.
	 */
	public static String getTime(Calendar c, boolean hasMill,String splitStr) {
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		int mill = c.get(Calendar.MILLISECOND);
		StringBuffer sb = new StringBuffer();
		if (hour < 10) {
			sb.append(0);
		}
		sb.append(hour).append(splitStr);
		if (minute < 10) {
			sb.append(0);
		}
		sb.append(minute).append(splitStr);
		if (second < 10) {
			sb.append(0);
		}
		sb.append(second);
		
		if(hasMill){
			sb.append(splitStr);
			if(mill < 10){
				sb.append("00");
			}else if(mill < 100){
				sb.append("0");
			}
			sb.append(mill);
		}
		
		return sb.toString();
	}

	/**
	 * tmp is cast to int before dividing, so minute is the whole minutes elapsed. Under one
	 * minute, including any timestamp in the future, gives the just-now label. 1 to 59 minutes
	 * gives a minutes-ago label. Anything older is formatted with df.
	 */
	public static String convertTimeTime(long date) {
		long now = System.currentTimeMillis()/1000;
	    long tmp = now - date;
		int minute = (int) tmp / 60;
		if (minute < 1) {
			return "刚刚";
		} else if (minute < 60) {
			return String.format("%1$s分钟前", String.valueOf(Math.abs(minute)));
		}
		return df.format(date*1000);
	}
	
	/**
	 * Same minute thresholds as convertTimeTime. An older timestamp on the current calendar day
	 * then shows the today label with HH:mm, and any other day falls back to the full df format.
	 */
	public static String converDayTime(long date){
    	long now = System.currentTimeMillis()/1000;
    	long tmp = now - date;
    	int minute = (int) tmp / 60;
    	if (minute < 1) {
    		 return "刚刚";
		} else if (minute >= 1 && minute < 60) {
            return String.format("%1$s分钟前",String.valueOf(minute));
        }
    	
    	// Splits now and the timestamp into yy, MM and dd pieces. The day matches only when all
    	// three pieces are equal.
    	String []infosNow = dfDay.format(System.currentTimeMillis()).split("-");
    	String []infos = dfDay.format(date*1000).split("-");
    	
    	ULog.d("playerTime", "  现在时间: " + System.currentTimeMillis()/1000 + " data:"+date + "  时间差:" + minute + "  infosNow.length:" + infosNow.length +" infos.length:" + infos.length + "  infosNow[2]" + infosNow[2] + "    infos[2]:" + infos[2]);
    	
		if (infosNow.length > 2 && infos.length > 2 && infosNow[0].equals(infos[0])
				&& infosNow[1].equals(infos[1]) && infosNow[2].equals(infos[2])) {
			return String.format("今天 %1$s", dfHour.format(date*1000));
		}
    	return df.format(date*1000);
    }

	/**
	 * Thresholds in whole minutes: under 1 gives just now, under 60 gives minutes, under 1440 (one
	 * day) gives hours, and under 8640 (six days) gives days. Anything older gives a date. For
	 * example, tmp = 7200 s is 120 minutes, which gives the two-hours label.
	 */
	public static String converTime(long date) {
		long now = System.currentTimeMillis() / 1000;
		long tmp = now - date;
		int minute = (int) tmp / 60;
		if (minute < 1) {
			return "刚刚";
		} else if (minute >= 1 && minute < 60) {
			return String.format("%1$s分钟前", String.valueOf(minute));
		} else if (minute >= 60 && minute < 1440) {
			return String.format("%1$s小时前", String.valueOf(minute / 60));
		} else if (minute >= 1440 && minute < 8640) {
			return String.format("%1$s天前", String.valueOf(minute / 1440));
		} else {
			String[] info = null;
			info = dfDay2.format(date * 1000).split("-");
			// A timestamp in the current year drops the year and shows MM-dd. Any other year shows
			// yyyy-MM-dd.
			String year = Calendar.getInstance().get(Calendar.YEAR) + "";
			if (year.equalsIgnoreCase(info[0])) {
				return info[1] + "-" + info[2];
			} else {
				return info[0] + "-" + info[1] + "-" + info[2];
			}
		}
	}
	
	/**
	 * Shows minutes and seconds, padded to two digits, with an hours prefix only when h > 0. For
	 * example, 125,000 ms is 125 s, giving 02:05.
	 */
	public static String formatRecordDuration(long milliSecond){
		int second = (int) (milliSecond / 1000);
		int s = second % 60;
		int m = second / 60;
		int h = m / 60;
		StringBuilder sb = new StringBuilder();
		if(h > 0){
			if(h > 9){
				sb.append(h);
				sb.append(":");
			}else{
				sb.append("0");
				sb.append(h);
				sb.append(":");
			}
		}
		if(m > 9){
			sb.append(m);
			sb.append(":");
		}else{
			sb.append("0");
			sb.append(m);
			sb.append(":");
		}
		if(s > 9){
			sb.append(s);
		}else{
			sb.append("0");
			sb.append(s);
		}
		
		ULog.out("formatRecordDuration=" + sb.toString());
		
		return sb.toString();
	}
	
	/**
	 * Compares calendar field values with diffTime instead of elapsed time. A different year gives
	 * the full date even when the two times are hours apart. Within the year, a day-of-year
	 * difference of 3 or more gives MM-dd, and 1 or 2 gives a days label. For example, 23:50 on
	 * one day and 00:10 on the next give 1 day.
	 */
	public static String converTime2(long date) {
		date *= 1000;
		String info = "";
		long now = System.currentTimeMillis();
		Calendar calendarMax = Calendar.getInstance();
		calendarMax.setTimeInMillis(now);
		Calendar calendarMin = Calendar.getInstance();
		calendarMin.setTimeInMillis(date);
		
		int year = diffTime(calendarMax, calendarMin, Calendar.YEAR);
		int day = diffTime(calendarMax, calendarMin, Calendar.DAY_OF_YEAR);
		int hour = diffTime(calendarMax, calendarMin, Calendar.HOUR_OF_DAY);
		int minute = diffTime(calendarMax, calendarMin, Calendar.MINUTE);
		// second is only written to the log.
		int second = diffTime(calendarMax, calendarMin, Calendar.SECOND);
		
		if(year >= 1){
			//不同年份,显示年月日
			SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
			info = s.format(new Date(date));
		} else {
			if (day >= 3) {
				// 大于3天显示月日
				SimpleDateFormat s = new SimpleDateFormat("MM-dd");
				info = s.format(new Date(date));
			} else {
				if (day >= 1) {
					info = day + "天前";
				} else {
					if (hour >= 1) {
						info = hour + "小时前";
					} else {
						if (minute >= 1) {
							info = minute + "分钟前";
						} else {
							info = "刚刚";
						}
					}
				}
			}
		}
		
		ULog.out("converTime2.currentTimeMillis=" + now + ",date=" + date);
		ULog.out("converTime2.year=" + year + ",day=" + day + ",hour=" + hour + ",minute=" + minute + ",second=" + second + ",result=" + info);
		return info;
	}
	
	/**
	 * Raw difference of one field's values, max minus min. It can be negative, and it ignores the
	 * other fields.
	 */
	private static int diffTime(Calendar max , Calendar min, int field){
		int i = max.get(field);
		int j = min.get(field);
		
		ULog.out("converTime2.diffTime.field=" + field + ",i=" + i + ",j=" + j);
		return i - j;
	}
	
	/*
	 * 格式化成 yyyy年MM月dd日
	 */
	public static String getZhongWenTime(long date){
		// Takes milliseconds and splits the yyyy-MM-dd form into the pieces joined below.
		String []infos = dfDay2.format(date).split("-");
		return infos[0] + "年" + infos[1] + "月" + infos[2] + "日";
	}
	
	/**
	 * pattern can be any SimpleDateFormat pattern. A new formatter is built on each call.
	 */
	public static String getTime(long currentTime, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date dt = new Date(currentTime);
		String sDateTime = sdf.format(dt);
		return sDateTime;
	}
	
	/**
	 * The long goes through DateFormat.format(Object) and is read as milliseconds.
	 */
	public static String formatReportLogTime(long timeStamp){
		SimpleDateFormat dateformat1 = new SimpleDateFormat(TIME_FORMAT_HH_MM_SS_SSS);
		return dateformat1.format(timeStamp);
	}
	
	/*
	 * 格式化成分秒，如02:03
	 */
	public static String formatGuessGameTime(long timeStamp){
		// Formats the minute and second fields of the instant, so 123,000 gives 02:03 in zones
		// offset by whole hours. Values of an hour or more wrap around.
		SimpleDateFormat dateformat1 = new SimpleDateFormat(TIME_FORMAT_MM_SS);
		return dateformat1.format(timeStamp);
	}
	
	/*
	 * 判断是否为同一天 
	 */
	public static boolean isToday(long time){
		// time is in milliseconds. It counts as today only when both the year and the day of year
		// match the current date in the default time zone.
		long now = System.currentTimeMillis();
		Calendar calendarMax = Calendar.getInstance();
		calendarMax.setTimeInMillis(now);
		Calendar calendarMin = Calendar.getInstance();
		calendarMin.setTimeInMillis(time);
		int year = diffTime(calendarMax, calendarMin, Calendar.YEAR);
		int day = diffTime(calendarMax, calendarMin, Calendar.DAY_OF_YEAR);
		return year == 0 && day == 0;
	}

}
