package com.ixnolio.comp;

public class CFun {
	/** The number, 0 when it is not one. */
	public static int ParseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
