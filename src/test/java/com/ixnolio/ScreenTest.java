package com.ixnolio;

import android.support.v4.app.Fragment;

import org.junit.After;

import java.util.Arrays;

/** Base of the main-screen tests. */
abstract class ScreenTest extends AppTestBase {
	/** Lets the app's loads still running end and delivers their results, also to screens left. */
	@After
	public void settle() throws Exception {
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.ixnolio"))));
	}

	static Fragment shown(MainActivity a) {
		a.getSupportFragmentManager().executePendingTransactions();
		return a.getSupportFragmentManager().findFragmentById(R.id.main_container);
	}
}
