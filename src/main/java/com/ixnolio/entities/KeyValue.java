/*
 * Holds one string in its public field Value.
 */
package com.ixnolio.entities;

public class KeyValue {
	public String Value;
}
