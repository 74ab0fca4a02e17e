/*
 * Static console logger with a level threshold. debug, warn and info go through internalLog, which
 * drops any message whose level (0 to 3) is below the priority field. error and scriptError bypass
 * that threshold and always print to stderr. Every call reuses the same static Date and
 * SimpleDateFormat objects to format its timestamp.
 */
package com.xy;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SLog {
	/**
	 * Threshold level; for example, with priority set to 1, debug (0) is dropped while warn (1)
	 * and info (2) are printed.
	 */
	static public int priority = 0;
	static Date date = new Date();
	static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd|HH:mm:ss");
	/**
	 * Indexed by level, so a level passed to internalLog must be between 0 and 3.
	 */
	private static final String[] TAG = {" -DEBUG ", " -WARN ", " -INFO ", " -ERROR "};

	public static void debug(String log) {
		internalLog(0, log);
	}

	public static void warn(String log) {
		internalLog(1, log);
	}

	public static void info(String log) {
		internalLog(2, log);
	}

	public static void info() {
		internalLog(2, "");
	}

	/**
	 * Calls toString on the argument, so a null argument throws NullPointerException.
	 */
	public static void info(Object log) {
		internalLog(2, log.toString());
	}

	public static void error(String log) {
		StringBuffer sb = new StringBuffer();
		long time = System.currentTimeMillis();
		date.setTime(time);
		String timeStr = dateFormat.format(date);
		sb.append(timeStr);
		sb.append(TAG[3]);
		sb.append(log);
		System.err.println("Exception:" + sb.toString());
	}
	
	public static void scriptError(String msg) {
		StringBuffer sb = new StringBuffer();
		long time = System.currentTimeMillis();
		date.setTime(time);
		String timeStr = dateFormat.format(date);
		sb.append(timeStr);
		sb.append(TAG[3]);
		sb.append(msg);
		System.err.println("ScriptException: " + sb.toString());
	}

	private static void internalLog(int priority, String log) {
		if (priority >= SLog.priority) {
			StringBuffer sb = new StringBuffer();
			long time = System.currentTimeMillis();
			date.setTime(time);
			String timeStr = dateFormat.format(date);

			sb.append(timeStr);
			sb.append(TAG[priority]);
			// A second timestamp, in raw milliseconds, follows the formatted one.
			sb.append(System.currentTimeMillis());
			sb.append(" ");
			sb.append(log);
			System.out.println(sb.toString());
		}
	}

	/**
	 * Prints the message, then at most count stack frames; a count of zero or less prints only the
	 * message.
	 */
	public static void printException(Exception e, int count) {
		StackTraceElement[] stes = e.getStackTrace();
		System.err.println(e.getMessage());
		for (int i = 0; i < count && i < stes.length; i++) {
			System.err.println("    " + stes[i]);
		}
	}
}
