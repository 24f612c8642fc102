package com.ixnolio.entities;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixnolio.utils.ChangeBackImage;

/**
 * The reading settings PageFactory draws with (sizes in pixels), kept in SharedPreferences.
 */
public class ReadSettingEntity {
	private static final String PREFS = "readsetting";
	/** Text colour on the night background. */
	private static final int NIGHT_TEXT_COLOR = 0xFF6C6C6C;
	private float density;
	private int fontSize, verticalSpacing, textColor, backgroudImage;
	private boolean nightMode;

	public static ReadSettingEntity load(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		ReadSettingEntity s = new ReadSettingEntity();
		s.density = context.getResources().getDisplayMetrics().density;
		s.fontSize = sp.getInt("fontSize", (int) (18 * s.density));
		s.verticalSpacing = sp.getInt("verticalSpacing", (int) (8 * s.density));
		s.textColor = sp.getInt("textColor", ChangeBackImage.fontClolors[0]);
		s.backgroudImage = sp.getInt("backgroudImage", 0);
		s.nightMode = sp.getBoolean("nightMode", false);
		return s;
	}

	public void save(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt("fontSize", fontSize).putInt("verticalSpacing", verticalSpacing)
				.putInt("textColor", textColor).putInt("backgroudImage", backgroudImage)
				.putBoolean("nightMode", nightMode).commit();
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public int getVerticalSpacing() {
		return verticalSpacing;
	}

	public void setVerticalSpacing(int verticalSpacing) {
		this.verticalSpacing = verticalSpacing;
	}

	/** The chosen colour by day, a grey at night. */
	public int getTextColor() {
		return nightMode ? NIGHT_TEXT_COLOR : textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getInfoTextColor() {
		return getTextColor();
	}

	public int getBackgroudImage() {
		return backgroudImage;
	}

	public void setBackgroudImage(int backgroudImage) {
		this.backgroudImage = backgroudImage;
	}

	public boolean IsOnNightMode() {
		return nightMode;
	}

	public void setNightMode(boolean nightMode) {
		this.nightMode = nightMode;
	}

	public int getMarginWidth() {
		return (int) (15 * density);
	}

	/** Above the text: room for the book and chapter names drawn at getTopInfoMarginTop. */
	public int getMarginTop() {
		return (int) (28 * density);
	}

	/** Below the text: room for the time, battery and percent line. */
	public int getMarginBottom() {
		return (int) (30 * density);
	}

	public int getTopInfoMarginTop() {
		return (int) (20 * density);
	}

	public int getEmptyLineHeight() {
		return fontSize / 2;
	}

	public String getFontType() {
		return "default";
	}

	/** 0: the battery is drawn as an icon. */
	public int getBatteryDisplay() {
		return 0;
	}
}
