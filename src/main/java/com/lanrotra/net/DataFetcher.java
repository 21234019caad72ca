/*
 * Process-wide entry point for API loads: load starts a DataLoadTask for a query and forwards its
 * string result to the caller's StringCallback, and cancelLoad stops only the most recently
 * started task.
 */
package com.lanrotra.net;

public final class DataFetcher {

	private static DataFetcher instance;

	private DataLoadTask loadTask;

	public static DataFetcher getInstance() {

		if (instance == null) {
			instance = new DataFetcher();
		}
		return instance;
	}

	public final void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
		}
	}

	public final void load(String apiQuery, StringCallback stringCallback) {
		loadTask = new DataLoadTask(stringCallback, new ResultCallback() {
			public final void onDataLoaded(StringCallback callback,
					String jsonString) {
				callback.onResult(jsonString);
			}
		});
		loadTask.execute(apiQuery);
	}

}
