/*
 * Robolectric tests of the app's dialogs and ads: the update prompt and the one-time message that
 * MainActivity shows, the required-update flow that downloads an APK from the test server and
 * starts the installer, and the count of banner and interstitial ads across screens. Static
 * AppConfig flags and counters are set at the start of each test because the app reads and changes
 * them as shared state. dialog() and click() fetch the latest alert and press a button, then idle
 * the main looper so that posted work runs before the assertions.
 */
package com.gardavel.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.config.AppConfig;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.util.ApkDownloadTask;
import com.lanrotra.util.AppUtils;
import com.lanrotra.util.DialogUtils;
import com.startapp.android.publish.banner.Banner;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogsAdsTest extends AppTestBase {

	static AlertDialog dialog(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(d).getTitle());
		assertTrue(d.isShowing());
		return d;
	}

	static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Button handlers can post work to the main looper, and idling it runs that work before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void updateDialogComesFirstThenTheMessageOnce() {
		// Both flags are cleared so that this run can show both the update dialog and the message.
		AppConfig.updateShown = false;
		AppConfig.messageShown = false;
		MainActivity main = startApp();
		AlertDialog update = dialog("New Version");
		click(update, AlertDialog.BUTTON_NEGATIVE); // Cancel: not required

		View retry = main.findViewById(R.id.btretry_film);
		retry.performClick(); // the list's next load
		settle();
		AlertDialog message = dialog("Message");
		assertEquals(View.GONE, message.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(message, AlertDialog.BUTTON_POSITIVE);
		assertEquals("7", main.getSharedPreferences("setting", 0).getString("key_pid", null));
		retry.performClick();
		settle();
		// The second load must not raise a new alert: the latest alert is still the same message,
		// so it is shown only once.
		assertSame(message, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * The screen the update runs on. ApkDownloadTask.onPostExecute calls System.exit(0) right after
	 * starting the installer, which would end the test JVM; this screen keeps the installer's
	 * intent and throws, so the exit is never reached.
	 */
	public static class Host extends Activity {
		Intent started;

		@Override
		public void startActivity(Intent intent) {
			started = intent;
			throw new IllegalStateException("installer started");
		}
	}

	@Test
	public void requiredUpdateCannotBeCancelledAndDownloadsTheInstaller() throws Exception {
		// With requireNewVersion set to "1", the dialog is expected to be uncancelable with its
		// Cancel button hidden.
		AppConfig.requireNewVersion = "1";
		AppConfig.linkNewVersion = server.hostUrl() + "/files/update.apk";
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		DialogUtils.showUpdateDialog(host);
		AlertDialog d = dialog("New Version");
		assertFalse(shadowOf(d).isCancelable());
		assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(d, AlertDialog.BUTTON_POSITIVE);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());

		// The download runs on the test executor, and runAll drives it to the end before the saved
		// file's size is checked against the 20480 bytes the server sends.
		executor.runAll();
		assertEquals(20480, new File(AppUtils.getDownloadDir(), "CartoonHD.apk").length());
		// Idling delivers onPostExecute, whose installer start reaches Host.startActivity and
		// throws there. The exception comes out of idle(), so the test asserts it instead of
		// letting it fail the test.
		assertThrows(IllegalStateException.class, () -> shadowOf(Looper.getMainLooper()).idle());
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals("application/vnd.android.package-archive", host.started.getType());

		Host failed = Robolectric.buildActivity(Host.class).setup().get();
		// This is a fresh Host, so its started field begins as null and only this failed download
		// could set it.
		new ApkDownloadTask(failed, failed).execute(server.hostUrl() + "/files/missing.apk");
		executor.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(failed.started); // no installer for a failed download
	}

	@Test
	public void adsShowTheStartAppBannerAndAnInterstitialEveryThirdScreenUpToFive() {
		MainActivity main = startApp();
		assertTrue(((ViewGroup) main.findViewById(R.id.rela_ads)).getChildAt(0) instanceof Banner);

		// The counters are reset after startApp so that only the six filter screens below are
		// counted.
		AppConfig.adCounter = 0;
		AppConfig.fullAdsShown = 0;
		for (int i = 1; i <= 6; i++) {
			// Screen 3 is the only one expected to hold an interstitial. Raising the total to 5
			// before screen 4 means that screen 6, where adCounter wraps to 0 again, gets none,
			// even though the total still reaches 6.
			if (i == 4) {
				AppConfig.fullAdsShown = 5; // the total shown already
			}
			FilterTVShowActivity screen = Robolectric.buildActivity(FilterTVShowActivity.class).setup().get();
			settle();
			assertTrue(((ViewGroup) screen.findViewById(R.id.rela_ads_filter_tvshow)).getChildAt(0) instanceof Banner);
			assertEquals(i % 3, AppConfig.adCounter);
			assertEquals(i == 3, screen.interstitialAd != null);
		}
		assertEquals(6, AppConfig.fullAdsShown);
	}
}
