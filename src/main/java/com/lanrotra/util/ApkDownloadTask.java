/*
 * Downloads the file at a given URL to a fixed APK name in AppUtils.getDownloadDir(), showing
 * progress in a dialog that can't be cancelled, then hands the file to the package installer.
 * onPreExecute shows the dialog on the UI thread and downloadFile runs on a worker thread.
 * onProgressUpdate receives each published percentage, and onPostExecute dismisses the dialog and
 * launches the installer. An AsyncTask instance can be executed only once, so each download needs
 * a new task, as DialogUtils creates on every click.
 */
package com.lanrotra.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the new APK and opens it for installation.
 */
public final class ApkDownloadTask extends AsyncTask<String, String, String> {
	
	/** The dialog. */
	private ProgressDialog progressDialog;

	private Activity activity = null;

	/** The context. */
	private Context context = null;

	/**
	 * Instantiates a new download task.
	 * 
	 * @param activity
	 *            the activity that starts the installer
	 * @param context
	 *            the context
	 */
	public ApkDownloadTask(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
		// The dialog is built here, shown in onPreExecute and dismissed in onPostExecute. The
		// context must therefore be able to host a dialog, which is why callers pass the activity.
		progressDialog = new ProgressDialog(this.context);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog.setMessage("Downloading file...");
		progressDialog.setIndeterminate(false);
		progressDialog.setMax(100);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected String doInBackground(String... param) {
		return downloadFile(param);
	}

	/**
	 * Download file.
	 * 
	 * @param param
	 *            the param
	 * @return the downloaded file's path, or null when the download failed
	 */
	private String downloadFile(String... param) {
		int count;
		InputStream input = null;
		OutputStream output = null;
		try {
			// Only param[0] is read. A missing or malformed URL throws, ends in the catch and
			// makes the method return null.
			URL url = new URL(param[0]);
			URLConnection connection = url.openConnection();
			connection.connect();

			// Get the length of file
			int lengthOfFile = connection.getContentLength();

			// input stream to read file - with 8k buffer
			input = new BufferedInputStream(url.openStream(), 8192);

			// The file name is fixed, so each download overwrites the previous file, and
			// onPostExecute builds this same path again to find it.
			File destinationFile = new File(AppUtils.getDownloadDir().getAbsolutePath() + File.separator + "CartoonHD.apk");

			// Output stream to write file
			output = new FileOutputStream(destinationFile.getAbsolutePath());

			byte data[] = new byte[1024];

			long total = 0;

			while ((count = input.read(data)) != -1) {
				total += count;
				// total is a long, so total * 100 can't overflow int. For example, 500,000 of
				// 2,000,000 bytes gives 50,000,000 / 2,000,000 = 25, published as "25" and parsed
				// back in onProgressUpdate.
				publishProgress("" + (int) ((total * 100) / lengthOfFile));
				output.write(data, 0, count);
			}

			output.flush();
			output.close();
			input.close();
			return destinationFile.getAbsolutePath();

		} catch (Exception e) {
			Log.w("Your_Tag", "Download Error", e);
		} finally {
			try {
				if (output != null) output.close();
				if (input != null) input.close();
			} catch (Exception e) {
			}
		}

		return null;
	}

	@Override
	protected void onProgressUpdate(String... valTo) {
		progressDialog.setProgress(Integer.parseInt(valTo[0]));
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		// Nothing to install when the download failed.
		if (result == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW); 
		// open the downloaded APK for installation
		String apkPath =  AppUtils.getDownloadDir().getAbsolutePath()+File.separator+"CartoonHD.apk" ;
		File fileToRun = new File(apkPath);
		intent.setDataAndType(Uri.fromFile(fileToRun),
		                          "application/vnd.android.package-archive");
		activity.startActivity(intent);
		// The process ends right after the installer intent is sent, so control never returns to
		// the activity.
		System.exit(0);
	}

}
