// Stands in for Testin's Report (com.testin.agent.model): a report as posted to the crash server.
package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Report {
	private String type;
	private JSONObject content;

	public void setType(String type) {
		this.type = type;
	}

	public void setContent(JSONObject content) {
		this.content = content;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", type).put("content", content);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
