/*
 * One text recommendation, the element type of AppBookComment's textCommend list.
 */
package com.ixnolio.entities;

public class AppCommendText {
	public int BId;
	public String Title;
	public String ClsName;
	public String Author;
}
