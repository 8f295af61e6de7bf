// Stands in for Testin's StringUtils (com.testin.agent.util).
package com.testin.agent.util;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringUtils {

	public static String getStackTrace(Throwable t) {
		StringWriter out = new StringWriter();
		t.printStackTrace(new PrintWriter(out));
		return out.toString();
	}

	/** Testin's timing of reports; nothing reads it here. */
	public static void recordTime(Long time) {
	}
}
