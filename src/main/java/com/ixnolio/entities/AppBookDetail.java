package com.ixnolio.entities;

/** A book in the app's lists (hot, rank, search). */
public class AppBookDetail {
	public int BId;
	public String Name;
	public String Author;
	public String CoverSml;
	public String Introduction;
}
