// Stands in for Testin's CrashStore (com.testin.agent.util): keeps crashes that could not be sent, one
// JSON object a line in the app's files dir (FILE_NAME); ReportStore reads them back.
package com.testin.agent.util;

import android.content.Context;

import com.testin.agent.base.Logger;
import com.testin.agent.data.CrashInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class CrashStore {
	public static final String FILE_NAME = "testin_crash.log";
	public static final Object LOCK = new Object();

	public static File file(Context context) {
		return new File(context.getFilesDir(), FILE_NAME);
	}

	public static void save(Context context, CrashInfo info) {
		synchronized (LOCK) {
			try (FileWriter out = new FileWriter(file(context), true)) {
				out.write(info.toJson().toString() + "\n");
			} catch (IOException e) {
				Logger.error("TestinCrashStore", e.toString());
			}
		}
	}

	public static JSONObject getSubmitData(CrashInfo info) {
		return info.toJson();
	}

	public static JSONObject getExceptionData(CrashInfo info) {
		return info.toJson();
	}
}
