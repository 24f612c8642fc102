/*
 * Holds one review: the poster's nickname and the review text.
 */
package com.ixnolio.entities;

public class ReviewEntity {
	public String NickName;
	public String Content;
}
