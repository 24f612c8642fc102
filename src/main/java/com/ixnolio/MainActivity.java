/*
 * Builds a grid of eight tab titles, all drawn with the same icon, and swaps one fragment into
 * main_container for each tab tapped; the search tab starts SearchActivity instead and leaves the
 * current fragment in place. onCreate opens the first store tab when the intent's "to" extra is
 * "bookstore", otherwise the shelf. Store tabs hand their sclass to FragmentBookStore as a
 * fragment argument.
 */
package com.ixnolio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.Arrays;

/**
 * The main screen: a row of tabs over one fragment container. Tabs: shelf, the four stores
 * (sclass 4, 1, 2, 5), rank, classes and search (an activity of its own).
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Array positions are the tab positions that showTab branches on (0, 5, 6 and 7 by number), so
	 * reordering titles needs the same change there and in SCLASS.
	 */
	private static final String[] TABS = {"书架", "精选", "男生", "女生", "出版", "排行", "分类", "搜索"};
	// store tabs 1..4 and their sclass
	private static final int[] SCLASS = {0, 4, 1, 2, 5};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_main);
		int[] icons = new int[TABS.length];
		Arrays.fill(icons, R.drawable.home_folder1_off_l);
		GridView topNav = (GridView) findViewById(R.id.topNav);
		topNav.setAdapter(new GridViewAdapter(this, icons, TABS, 0));
		topNav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showTab(position);
			}
		});
		showTab("bookstore".equals(getIntent().getStringExtra("to")) ? 1 : 0);
	}

	public void goToBookMark() {
		showTab(1);
	}

	public void goToBookMarkMan() {
		showTab(2);
	}

	public void goToBookMarkGirl() {
		showTab(3);
	}

	private void showTab(int tab) {
		Fragment f;
		if (tab == 7) {
			startActivity(new Intent(this, SearchActivity.class));
			return;
		} else if (tab == 0) {
			f = new FragmentBookFav();
		} else if (tab == 5) {
			f = new FragmentRank();
		} else if (tab == 6) {
			f = new FragmentBookClass();
		} else {
			f = new FragmentBookStore();
			Bundle b = new Bundle();
			// Only positions 1 to 4 reach this branch; SCLASS[0] fills slot 0 so the tab position
			// indexes it directly, e.g. tab 2 gives sclass 1.
			b.putInt("sclass", SCLASS[tab]);
			f.setArguments(b);
		}
		// commitAllowingStateLoss lets a tab switch go through even after the activity state has
		// been saved, where commit would throw.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, f)
				.commitAllowingStateLoss();
	}
}
