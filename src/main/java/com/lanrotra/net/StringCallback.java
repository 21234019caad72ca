/*
 * Receives the decrypted text of a load, or null when the load failed.
 */
package com.lanrotra.net;

public interface StringCallback {
	void onResult(String result);
}
