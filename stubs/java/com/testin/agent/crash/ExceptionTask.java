// Stands in for Testin's ExceptionTask (com.testin.agent.crash): reports a caught exception (report type
// 11, "exception") through CrashHandler on its own thread, once.
package com.testin.agent.crash;

import com.testin.agent.data.CrashInfo;

class ExceptionTask extends Thread {
	private final CrashHandler handler;
	private final CrashInfo info;

	ExceptionTask(CrashHandler handler, int type, String exception, String message) {
		this.handler = handler;
		this.info = new CrashInfo(CrashInfo.TYPE_EXCEPTION, type, exception, message);
	}

	@Override
	public void run() {
		handler.exceptionReported = true;
		CrashHandler.reportCrash(handler, info);
	}
}
