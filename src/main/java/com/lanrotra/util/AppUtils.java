/*
 * Static helpers: the download folder, file-name cleanup, MD5 hex hashing, and version, package
 * and signature fingerprints for requests. They also give a device description, grid column counts
 * by screen size and orientation, and store the pid setting. The fingerprint methods read
 * PackageManager; when a version lookup fails, the name method returns an empty string and the
 * code method returns null.
 */
package com.lanrotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.util.Base64;

import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {

	public static File getDownloadDir() {

		// Resolves to Download/CartoonHD under external storage; the mkdirs result is not checked,
		// so the returned File may not exist.
		String folder = "/Download" + File.separator + "CartoonHD";
		File downloadDir = new File(Environment.getExternalStorageDirectory().getPath()
				+ folder);

		if (!downloadDir.exists()) {
			downloadDir.mkdirs();
		}

		return downloadDir;
	}

	public static String stripInvalidChars(String original) {

		StringBuilder result = new StringBuilder();
		char[] chars = original.toCharArray();
		for (char ch : chars) {
			// Drops each listed character and keeps the rest in order: "a/b:c?" becomes "abc".
			if ("|\\?*#<\":>+[]/'".indexOf(ch) == -1) {
				result.append(ch);
			}
		}
		return result.toString();
	}

	public static String md5(String text) {
		String hash = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			digest.update(text.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();
			for (byte aMessageDigest : messageDigest) {
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// Pads one-digit bytes, so 0x0a becomes "0a" and a successful digest yields 32
				// lowercase hex characters; the method returns "" if MD5 is unavailable.
				while (h.length() < 2)
					h = "0" + h;

				hexString.append(h);
			}
			hash = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}

	public static String getEncodedVersionName(Context mContext) {
		String version = "";
		PackageManager packageManager = mContext.getPackageManager();
		try {

			PackageInfo packageInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			try {
				version = URLEncoder.encode(packageInfo.versionName + "",
						"UTF-8");
				// Side effect: also loads AppConfig.signApp from resources, but only when encoding
				// succeeds.
				AppConfig.signApp = mContext.getResources().getString(R.string.abs_signapp);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} catch (PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	public static String getPackageNameMd5(Context context) {

		String packagename = null;
		PackageManager packageManager = context.getPackageManager();

		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			packagename = packageInfo.packageName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Upper-cases the lowercase hex that md5 returns.
		return md5(packagename).toUpperCase();
	}

	public static String getEncodedVersionCode(Context context) {
		String code = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			try {
				code = URLEncoder.encode(packageInfo.versionCode + "", "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Unlike getEncodedVersionName, this returns null on failure.
		return code;
	}

	public static String getDeviceInfo() {

		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// A case-sensitive check. If the model starts with the maker name, the model is returned
		// alone; otherwise spaces in maker and model become hyphens and SDK level and release
		// follow. For example, "brand" with "X 1" gives "Brand-X-1-" plus those two values.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return (capitalize(manufacturer) + "-" + model).replace(" ", "-")
					+ "-" + Build.VERSION.SDK_INT + "-"
					+ Build.VERSION.RELEASE;

		}

	}

	private static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static boolean isTablet(Context context) {

		// True for the large and xlarge screen-size buckets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Columns of the category grids: tablets get 6 in landscape and 4 otherwise; phones get 5 and
	 * 3. Any orientation other than landscape, including undefined, takes the second value.
	 */
	public static int getCategoryColumns(Configuration config,
			Activity context) {

		if (isTablet(context)) {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return 6;
			} else {
				return 4;
			}
		} else {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return 5;
			} else {
				return 3;
			}
		}
	}

	/**
	 * Columns of the box grid: tablets get 3 in landscape and 2 otherwise; phones get 2 and 1.
	 */
	public static int getBoxColumns(Configuration config,
			Activity context) {

		if (isTablet(context)) {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return 3;
			} else {
				return 2;
			}
		} else {
			if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				return 2;
			} else {
				return 1;
			}
		}
	}

	/**
	 * Columns of the video and download grids; the same values as getBoxColumns for every input.
	 */
	public static int getVideoColumns(Configuration configuration,
			Activity context) {
		if (isTablet(context)) {
			return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 3
					: 2;
		} else {
			return (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) ? 2
					: 1;

		}
	}

	public static String replaceText(String object, String oldText,
			String newText) {
		return object.replace(oldText, newText);
	}

	public static void savePid(Context mContext) {

		SharedPreferences.Editor editor = mContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE).edit();

		editor.putString("key_pid", AppConfig.pid);
		// commit writes synchronously on the calling thread.
		editor.commit();

	}

	public static String getSignatureHash(Context context) {

		String sigHash = null;

		try {

			String packageName = context.getApplicationContext()
					.getPackageName();
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

			// Each signature overwrites sigHash, so with several signers only the last one counts.
			for (Signature sig : packageInfo.signatures) {

				// "SHA" selects SHA-1 in the standard providers.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				// Base64.DEFAULT appends a newline. That newline is part of the text hashed on the
				// next step, so changing the flag changes the result.
				sigHash = new String(Base64.encode(md.digest(), Base64.DEFAULT));

			}

		} catch (PackageManager.NameNotFoundException e) {
		} catch (NoSuchAlgorithmException e) {
		} catch (Exception e) {
		}

		// The result is the lowercase MD5 hex of that Base64 text.
		sigHash = AppUtils.md5(sigHash);
		return sigHash;
	}

}
