package com.weldara.app.sdk.tool;

import java.util.regex.Pattern;

/**
 * String checks.
 */
public class StringTool {

	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/** True for an 11-digit mainland mobile number starting with 1. */
	public static boolean matePhoneNumber(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
