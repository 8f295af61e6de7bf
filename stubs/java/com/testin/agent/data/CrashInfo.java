// Stands in for Testin's CrashInfo (com.testin.agent.data): one crash or caught exception.
package com.testin.agent.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashInfo {
	public static final int TYPE_SUBMIT = 10;
	public static final int TYPE_EXCEPTION = 11;

	private final int type;
	private final int kind;
	private final String exception;
	private final String message;
	private final long time = System.currentTimeMillis();

	/** type is the report type (TYPE_SUBMIT or TYPE_EXCEPTION); kind is the caller's own code. */
	public CrashInfo(int type, int kind, String exception, String message) {
		this.type = type;
		this.kind = kind;
		this.exception = exception;
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type).put("kind", kind).put("exception", exception).put("message", message)
					.put("time", time);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
