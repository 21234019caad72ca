/*
 * Two Robolectric shadows, each overriding one platform call. Telephony's getDeviceId returns a
 * constant string. Packages asks the stock shadow for the PackageInfo and, only when its
 * signatures array is null, fills it with one Signature built from a fixed hex string.
 */
package com.gardavel.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * The device's identity, which Robolectric's device lacks: an IMEI (it has no ANDROID_ID either)
 * and a signed app.
 */
public class DeviceShadow {

	@Implements(TelephonyManager.class)
	public static class Telephony extends ShadowTelephonyManager {
		@Implementation
		protected String getDeviceId() {
			return "356938035643809";
		}
	}

	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class Packages extends ShadowApplicationPackageManager {
		@Implementation
		protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
			PackageInfo info = super.getPackageInfo(packageName, flags);
			if (info.signatures == null) {
				info.signatures = new Signature[] { new Signature("30820122300d") };
			}
			return info;
		}
	}
}
