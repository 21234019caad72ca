/*
 * Fires one GET at the API and discards the answer. It blocks the calling thread until the body
 * has been read, and it reports neither success nor failure.
 */
package com.lanrotra.util;

import com.config.ApiConstants;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request to the API on the caller's thread.
 */
public final class VideoStarter {

	/**
	 * GETs baseUrl plus the query and reads the answer through; any failure is ignored.
	 */
	public static void request(String query) {
		try {
			// The query is appended to baseUrl as it is, so it must start with whatever separator
			// the path needs.
			HttpURLConnection connection = (HttpURLConnection) new URL(ApiConstants.baseUrl + query).openConnection();
			InputStream in = connection.getInputStream();
			// The body is read to its end one byte at a time, so the request completes before the
			// connection is closed.
			while (in.read() != -1) {
			}
			in.close();
			connection.disconnect();
		} catch (Exception e) {
		}
	}
}
