package com.ixnolio.local;

/**
 * App-wide local settings.
 */
public class CommonLocal {
	private static CommonLocal instance;
	// Whether comments are to be fetched; set by the guide.
	private boolean getComment;

	public static synchronized CommonLocal getInstance() {
		if (instance == null) {
			instance = new CommonLocal();
		}
		return instance;
	}

	public void setGetComment(boolean getComment) {
		this.getComment = getComment;
	}
}
