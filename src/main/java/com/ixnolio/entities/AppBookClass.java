package com.ixnolio.entities;

/** A book class (or a recommendation batch: BId = batch number). SexClass: 1 man, 2 girl, 0 publish. */
public class AppBookClass {
	public int BId;
	public String Name;
	public int BookTotal;
	public int SexClass;
}
