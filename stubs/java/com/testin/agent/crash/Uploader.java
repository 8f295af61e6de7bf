// Stands in for Testin's Uploader (com.testin.agent.crash): the crash server cannot be reached, so every
// post fails (null), and CrashHandler keeps the crash in its local store.
package com.testin.agent.crash;

import com.testin.agent.base.Logger;

class Uploader {

	static String post(String url, String content, String type, int version) {
		Logger.info("TestinUploader", "not sent (" + type + "): " + url);
		return null;
	}
}
