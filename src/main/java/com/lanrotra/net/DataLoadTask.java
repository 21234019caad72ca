/*
 * Background loader: doInBackground fetches baseUrl plus the query with an HTTP GET, parses the
 * body as JSON, takes its "data" field and decrypts it with the app's data key. onPostExecute then
 * passes the decrypted text to the ResultCallback on the UI thread, along with the StringCallback
 * given to the constructor. The result is null when any of these steps fails.
 */
package com.lanrotra.net;

import android.os.AsyncTask;

import com.config.ApiConstants;
import com.config.AppConfig;
import com.lanrotra.util.CryptoUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public final class DataLoadTask extends AsyncTask<String, Void, String> {

	private String logTag = "DataLoader";

	private StringCallback listener;
	private ResultCallback callback;

	private String url;

	public DataLoadTask(StringCallback listener, ResultCallback callback) {
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	protected final String doInBackground(String... urls) {
		return fetchData(urls);
	}

	private static final String fetchData(String... urls) {
		// Only the first argument is used, appended to ApiConstants.baseUrl as a path.
		String query = urls[0];
		String url = ApiConstants.baseUrl + query;
		String jsonString = httpGet(url);
		String jsonDecrypted = null;
		if (jsonString != null) {
			JSONObject jobj;
			try {
				jobj = new JSONObject(jsonString);
				String jsonBase64 = jobj.getString("data");
				// A body without a "data" field throws JSONException here and leaves the result
				// null.
				jsonDecrypted = CryptoUtils.decrypt(jsonBase64, AppConfig.dataKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return jsonDecrypted;
	}

	@Override
	protected final void onPostExecute(String jsonString) {
		try {
			// Any exception thrown by the callback is swallowed.
			callback.onDataLoaded(listener, jsonString);
			super.onPostExecute(jsonString);
		} catch (Exception e) {
		}
	}

	private static String httpGet(String url) {
		String result = null;
		BasicHttpParams httpParams = new BasicHttpParams();
		// The 60 s limits cover both connecting and waiting for data; any failure, including a
		// timeout or a bad URI, makes httpGet return null.
		HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
		HttpConnectionParams.setSoTimeout(httpParams, 60000);
		HttpClient httpClient = new DefaultHttpClient();
		HttpResponse response = null;
		HttpEntity entity = null;
		HttpGet getRequest = new HttpGet();
		getRequest.setParams(httpParams);
		try {
			getRequest.setURI(new URI(url));
			response = httpClient.execute(getRequest);
			entity = response.getEntity();
			if (entity != null) {
				InputStream inputStream = entity.getContent();
				result = readStream(inputStream);
				inputStream.close();
			}
		} catch (Exception e) {
		}
		return result;
	}

	private static String readStream(InputStream is) {

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder out = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a newline after it, so a non-empty body always ends with one.
				out.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return out.toString();
	}

}
