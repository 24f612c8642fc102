package com.ixnolio;

import android.app.Application;

import com.ixnolio.comp.BookUtils;
import com.ixnolio.entities.AppBookClass;
import com.ixnolio.entities.HotImgFav;

import java.util.List;

public class MApplication extends Application {
	/** Guide books for the man / girl choice (GuideActivity). */
	public static List<HotImgFav> maleList, femaleList;
	/** Recommendation batches, BId = batch number (FragmentBookStore). */
	public static List<AppBookClass> CommendBatch;
	/** Book downloads allowed at once, and running now (BookDetail). */
	public static int downLimitTotal = 3;
	public static int downCurrentTotal = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new Runnable() {
			public void run() {
				BookUtils utils = new BookUtils();
				try {
					maleList = utils.GetGuideList(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					femaleList = utils.GetGuideList(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					CommendBatch = utils.GetCommendBatch();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
