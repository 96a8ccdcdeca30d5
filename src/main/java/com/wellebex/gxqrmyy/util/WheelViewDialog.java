package com.wellebex.gxqrmyy.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** Date helpers of the date wheels. */
public class WheelViewDialog {
	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** The seven days, Monday to Sunday, of the week holding date. */
	public static List<Date> dateToWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
		// Sunday goes back 6 days, other days back to Monday, e.g. Wednesday (4) moves by −2.
		c.add(Calendar.DAY_OF_MONTH, dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek);
		List<Date> week = new ArrayList<Date>();
		for (int i = 0; i < 7; i++) {
			week.add(c.getTime());
			c.add(Calendar.DAY_OF_MONTH, 1);
		}
		return week;
	}

	/** The weekday of date, e.g. "星期一". */
	public static String getWeekOfDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so minus 1 indexes WEEK.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
