/*
 * Receives a finished load's result together with the StringCallback it belongs to.
 */
package com.lanrotra.net;

public interface ResultCallback {
	void onDataLoaded(StringCallback callback,
			String result);
}
