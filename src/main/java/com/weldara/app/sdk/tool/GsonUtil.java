package com.weldara.app.sdk.tool;

import com.google.gson.Gson;

/**
 * Gson wrapper. toDomain throws Gson's JsonSyntaxException on malformed JSON.
 */
public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T toDomain(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}
}
