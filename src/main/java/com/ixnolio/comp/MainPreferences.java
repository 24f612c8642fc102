/*
 * Keeps four integers in the private "main" preferences file, each under its own key; getters
 * return 0 when a key is absent, and every setter writes its key at once with commit.
 */
package com.ixnolio.comp;

import android.content.Context;
import android.content.SharedPreferences;

/** The saved recommendation batch of each store tab (4, 1, 2, 5). */
public class MainPreferences {
	private SharedPreferences sp;

	/**
	 * Must run before any getter or setter, since until then sp is null and those calls throw.
	 */
	public void initPrefences(Context context) {
		sp = context.getSharedPreferences("main", Context.MODE_PRIVATE);
	}

	public int getBatchNo() {
		return sp.getInt("batchNo", 0);
	}

	public void setBatchNo(int v) {
		sp.edit().putInt("batchNo", v).commit();
	}

	public int getBatchNo2() {
		return sp.getInt("batchNo2", 0);
	}

	public void setBatchNo2(int v) {
		sp.edit().putInt("batchNo2", v).commit();
	}

	public int getBatchNo3() {
		return sp.getInt("batchNo3", 0);
	}

	public void setBatchNo3(int v) {
		sp.edit().putInt("batchNo3", v).commit();
	}

	public int getBatchNo5() {
		return sp.getInt("batchNo5", 0);
	}

	public void setBatchNo5(int v) {
		sp.edit().putInt("batchNo5", v).commit();
	}
}
