package com.ixnolio.entities;

import java.util.List;

/** One recommendation section: smlClass 99 = top, else a sex or class id. */
public class AppBookComment {
	public int smlClass;
	public String className;
	public List<AppCommendImg> imgCommend;
	public List<AppCommendText> textCommend;
}
