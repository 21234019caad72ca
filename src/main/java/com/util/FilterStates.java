/*
 * Puts the static TV filter state in AppConfig back to its starting values. The TV list's next
 * query then applies no filter.
 */
package com.util;

import com.config.AppConfig;

/**
 * The TV filter's selection.
 */
public final class FilterStates {

	/** Puts the selection back to its starting values: first sort, all statuses, all genres. */
	public static void resetState() {
		AppConfig.tvSortName = "";
		AppConfig.tvStatusName = "";
		AppConfig.tvGenreName = "";
		AppConfig.tvSort = 1;
		AppConfig.tvStatus = 0;
		AppConfig.tvFilter = "-1";
	}
}
