/*
 * Launches the app twice against the local server and checks where each start lands. For each
 * start it prints the screen's class and visible texts to the test output.
 */
package com.weldara.o2o;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldara.o2o.ui.acitivty.logo.LogoSwitchActivity;
import com.weldara.o2o.ui.acitivty.tabhost.MainTabActivity;

import org.junit.Test;

/**
 * The README's start: the launcher screen against the API server replacement, printing each
 * screen reached and its visible texts. J02 startup, J03 first-run guide.
 */
public class StartAppTest extends AppTestBase {

	@Test
	public void firstStartShowsTheGuideAndTheSecondTheMainTabs() {
		System.out.println("API server replacement at " + server.getMainUrl());
		Activity guide = startUp();
		print(guide);
		assertEquals(LogoSwitchActivity.class, guide.getClass());

		// The second start keeps what the first run stored, so it must go past the guide to the
		// main tabs.
		Activity main = startUp();
		print(main);
		assertEquals(MainTabActivity.class, main.getClass());
	}

	private static void print(Activity activity) {
		StringBuilder texts = new StringBuilder();
		collect(activity.getWindow().getDecorView(), texts);
		// Each text follows the class name after a " | " separator.
		System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
	}

	private static void collect(View view, StringBuilder texts) {
		// A hidden view and all of its children are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
