package com.lanrotra.net;

/**
 * Receives the listener the result should reach, plus the decrypted text, which may be null.
 */
public abstract interface ResultCallback {
	public abstract void onDataLoaded(StringCallback callback,
			String result);
}
