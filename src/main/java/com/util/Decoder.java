/*
 * Returns the value unchanged and ignores the key, so UIApplication gets securedBase back exactly
 * as it is.
 */
package com.util;

/**
 * Stand-in for the hidden strings' decoder: it hands back what it is given.
 */
public final class Decoder {

	public static String decode(String value, String key) {
		return value;
	}
}
