// Stands in for Testin's SubmitTask (com.testin.agent.crash): reports a crash (report type 10, "submit")
// through CrashHandler on its own thread.
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;

class SubmitTask extends Thread {
	private final CrashHandler handler;
	private final CrashInfo info;

	SubmitTask(CrashHandler handler, int type, String exception, String message) {
		this.handler = handler;
		this.info = new CrashInfo(CrashInfo.TYPE_SUBMIT, type, exception, message);
	}

	@Override
	public void run() {
		CrashHandler.reportCrash(handler, info);
	}
}
