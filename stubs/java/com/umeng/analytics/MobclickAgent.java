package com.umeng.analytics;

// Stand-in for the analytics service's agent: records nothing.

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
