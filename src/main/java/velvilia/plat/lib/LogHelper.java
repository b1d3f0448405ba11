/*
 * Builds log tags from class names and offers logging methods at five levels that take a tag and a
 * message.
 */
package velvilia.plat.lib;

import java.io.PrintWriter;
import java.io.StringWriter;

// Log output is disabled: messages are assembled but not written anywhere
public final class LogHelper {
	/**
	 * Length of the fixed tag prefix; together with it, a tag is at most 30 characters.
	 */
	private static final int MLIB_TAG_PREFIX_LENGTH = 9;
	private static final int TAG_MAX_LENGTH = 30 - MLIB_TAG_PREFIX_LENGTH;

	public static String getTag(Class paramClass){
		String str = paramClass.getSimpleName();
		int tagMaxLength = TAG_MAX_LENGTH;
		// A class name over 21 characters is cut to its first 20, giving a 29-character tag. For
		// example, a 25-character name keeps 20 characters. Shorter names are kept whole, up to 30
		// characters in total.
		if (str.length() > tagMaxLength){
			return "mituolib_" + str.substring(0, tagMaxLength - 1);
		}
		return "mituolib_" + str;
	}

	public static void logInfo(String tag, String msg){
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		sb.append(":");
		sb.append(msg);
	}

	public static void logException(String tag, String msg, Throwable th){
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		sb.append(":");
		sb.append(msg);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, false);
		// The stack trace is written into a string buffer, which is then dropped.
		th.printStackTrace(pw);
		pw.close();
		sw.getBuffer();
	}

	public static void logDebug(String tag, String msg){
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		sb.append(":");
		sb.append(msg);
	}

	public static void logWarning(String tag, String msg){
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		sb.append(":");
		sb.append(msg);
	}

	public static void logError(String tag, String msg){
		StringBuilder sb = new StringBuilder();
		sb.append(tag);
		sb.append(":");
		sb.append(msg);
	}

}
