package com.lanrotra.net;

/**
 * Called on the main thread with the decrypted response, or with null when loading failed.
 */
public abstract interface StringCallback {
	public abstract void onResult(String result);
}
