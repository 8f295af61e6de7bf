// Stands in for Android's test-library AndroidTestCase (android.test): a JUnit 3 TestCase with a Context.
package android.test;

import android.content.Context;

import junit.framework.TestCase;

public class AndroidTestCase extends TestCase {
	/**
	 * Private here, reached only through getContext(); Android's AndroidTestCase keeps it in the
	 * protected field mContext.
	 */
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
}
