// Replaces the outside framework com.android.pc (no registry serves it), written from its callers: date helpers.
package com.android.pc.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Handler_Time {
	private final Calendar calendar = Calendar.getInstance();

	/** month is 1-based. */
	public static Handler_Time getInstance(String year, String month) {
		return getInstance(year, month, "1");
	}

	public static Handler_Time getInstance(String year, String month, String day) {
		Handler_Time time = new Handler_Time();
		time.calendar.clear();
		time.calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
		return time;
	}

	public int getMaxDayOfTheMonth() {
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** The date as yyyy-MM-dd. */
	public String getYYYYMMDD() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	/** Now, as yyyy-MM-dd HH:mm:ss. */
	public static String formatCurTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
