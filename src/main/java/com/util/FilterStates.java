package com.util;

import com.config.AppConfig;

/**
 * The TV filter's selection.
 */
public final class FilterStates {

	/** Puts the selection back to its starting values: first sort, all statuses, all genres. */
	public static void resetState() {
		AppConfig.selectionName0 = "";
		AppConfig.selectionName1 = "";
		AppConfig.selectionName2 = "";
		AppConfig.selectionIndex0 = 1;
		AppConfig.selectionIndex1 = 0;
		AppConfig.selectionValue2 = "-1";
	}
}
