/*
 * Turns an encrypted API payload back into text. Any failure (bad Base64, a wrong key length, bad
 * padding) comes back as null, so callers must check for null and no exception ever reaches them.
 */
package com.lanrotra.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the protocol's payloads: Base64 of AES (ECB, PKCS5 padding) keyed by the key's bytes.
 */
public final class CryptoUtils {

	/**
	 * Returns the plain text, or null when the input, the key or the padding is not valid.
	 */
	public static String decrypt(String base64, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// AES takes only 16, 24 or 32 key bytes after UTF-8 encoding. Any other length makes
			// init throw, and the method then returns null.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
			// Base64 is decoded before decryption, and the plain bytes are read as UTF-8.
			return new String(cipher.doFinal(Base64.decode(base64, Base64.DEFAULT)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
