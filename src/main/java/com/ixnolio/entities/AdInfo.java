package com.ixnolio.entities;

/** An ad text line; ClassId is the book it opens. */
public class AdInfo {
	public String className;
	public int ClassId;
}
