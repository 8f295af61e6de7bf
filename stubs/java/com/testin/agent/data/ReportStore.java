// Stands in for Testin's ReportStore (com.testin.agent.data): the oldest crash CrashStore kept, read
// back as a Report.
package com.testin.agent.data;

import android.content.Context;

import com.testin.agent.base.Logger;
import com.testin.agent.model.Report;
import com.testin.agent.util.CrashStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ReportStore {
	private final File file;

	public ReportStore(Context context) {
		file = CrashStore.file(context);
	}

	/** The oldest kept crash, or null when none is kept. */
	public Report getReport() {
		synchronized (CrashStore.LOCK) {
			List<String> lines = lines();
			if (lines.isEmpty()) {
				return null;
			}
			try {
				JSONObject json = new JSONObject(lines.get(0));
				Report report = new Report();
				report.setType(json.optInt("type") == CrashInfo.TYPE_EXCEPTION ? "exception" : "submit");
				report.setContent(json);
				return report;
			} catch (JSONException e) {
				return null;
			}
		}
	}

	/** Drops the report getReport gave (index -1) or the one at index. */
	public void deleteReport(int index) {
		synchronized (CrashStore.LOCK) {
			List<String> lines = lines();
			int i = index < 0 ? 0 : index;
			if (i < lines.size()) {
				lines.remove(i);
				try {
					Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
				} catch (IOException e) {
					Logger.error("TestinReportStore", e.toString());
				}
			}
		}
	}

	/** The report stays kept for the next post. */
	public void updateReport(int index) {
	}

	private List<String> lines() {
		try {
			return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : new ArrayList<String>();
		} catch (IOException e) {
			return new ArrayList<String>();
		}
	}
}
