/*
 * One picture recommendation, the element type of AppBookComment's imgCommend list.
 */
package com.ixnolio.entities;

public class AppCommendImg {
	public int BId;
	public String Name;
	public String Author;
	public String Cover;
	public String Description;
}
