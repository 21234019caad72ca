/*
 * Keeps package-level session flags and derives two keys from the version data held in AppConfig.
 */
package com.lanrotra.util;

import com.config.AppConfig;

/**
 * Holds in-memory session flags and derives the session keys
 * from the app's version data.
 */
public final class AppSession {

	/** Session flags, cleared by {@link #resetState()} */
	static boolean isReady = false;

	static boolean isPaused = false;

	static boolean isLoading = false;

	/** Resets all session flags to their initial state */
	public static void resetState() {
		isReady = false;
		isPaused = false;
		isLoading = false;
		AppConfig.selectedIndex = -1;
	}

	/** Generates the session key and film key by hashing the version data */
	public static void generateKeys() {
		// Both keys hash the same versionCode + versionName + packageNameHash string. The session
		// key hashes only its first 15 characters, so that string must be at least 15 long or
		// substring throws. Each key keeps the first 16 characters of its md5 result.
		AppConfig.sessionKey = AppUtils.md5((AppConfig.versionCode
				+ AppConfig.versionName
				+ AppConfig.packageNameHash).substring(0, 15)).substring(0, 16);

		AppConfig.filmKey = AppUtils.md5(AppConfig.versionCode
				+ AppConfig.versionName
				+ AppConfig.packageNameHash).substring(0, 16);
	}

}
