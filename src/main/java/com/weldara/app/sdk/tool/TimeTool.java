package com.weldara.app.sdk.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting.
 */
public class TimeTool {

	/** A timestamp usable in a file name, e.g. 20240315_143005123. */
	public static String getTimeName(long millis) {
		return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date(millis));
	}
}
