/*
 * Robolectric tests of the three video screens, MyPlayer, PlayVideo and PlayerVideo_Old, each
 * started with the VIDEO, ID and NAME extras from video(). The tests drive the shadow VideoView by
 * hand: they set its duration, fire its prepared and error listeners, and seek. They then check
 * the controls, titles, fullscreen flag, close dialog, tracker hits, and which error reports reach
 * the test server.
 */
package com.gardavel.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.gearsteam.cartoonshare.R;
import com.google.android.gms.analytics.Tracker;
import com.lanrotra.lib.MyPlayer;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class PlayersTest extends AppTestBase {
	static final String URL = "http://127.0.0.1/v/105-360.mp4";

	static Intent video(String id) {
		return new Intent().putExtra("VIDEO", URL).putExtra("ID", id).putExtra("NAME", "Copper Harbor");
	}

	/** A tap, then time for the action bar's show/hide animation. */
	static void tap(View v) {
		// Only ACTION_DOWN is sent, and the toggles checked below happen on that event alone.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog closeQuestion() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("Do you want to close video?", shadowOf(d).getTitle());
		return d;
	}

	static void closeWithOk(Activity a) {
		closeQuestion().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	/** The report goes out on a thread of its own. */
	static void awaitReport(String id) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, so it waits about 5 seconds at most before the final
		// assertion decides.
		for (int i = 0; i < 100 && !server.errorReports().contains(id); i++) {
			Thread.sleep(50);
		}
		assertTrue(server.errorReports().contains(id));
	}

	@Test
	public void myPlayerControlsSeeksClosesAndReportsErrors() throws Exception {
		MyPlayer p = Robolectric.buildActivity(MyPlayer.class, video("105")).setup().get();
		assertEquals("Copper Harbor", p.getActionBar().getTitle());
		VideoView v = (VideoView) p.findViewById(R.id.videoview);
		ShadowVideoView sv = shadowOf(v);
		assertEquals(URL, sv.getVideoURIString());
		// A duration of 600000 ms is shown as 10:00 in the total-time label, and firing onPrepared
		// with null is enough for the player to pick it up.
		sv.setDuration(600000);
		sv.getOnPreparedListener().onPrepared(null);
		View controls = p.findViewById(R.id.line_group_control);
		// The controls start out shown, so the first tap hides them along with the action bar, and
		// the second tap brings both back.
		tap(v);
		assertEquals(View.GONE, controls.getVisibility());
		assertFalse(p.getActionBar().isShowing());
		tap(v);
		assertEquals(View.VISIBLE, controls.getVisibility());
		assertTrue(p.getActionBar().isShowing());

		ImageButton pause = (ImageButton) p.findViewById(R.id.pause);
		pause.performClick();
		assertFalse(v.isPlaying());
		assertEquals(R.drawable.ic_media_play, shadowOf(pause.getDrawable()).getCreatedFromResId());
		pause.performClick();
		assertTrue(v.isPlaying());

		// Worked numbers: fast-forward from 60000 adds 15 s to reach 75000 (01:15), and rewind
		// then takes 5 s off to reach 01:10.
		v.seekTo(60000);
		p.findViewById(R.id.ffwd).performClick();
		assertEquals(75000, v.getCurrentPosition());
		assertEquals("01:15", text(p, R.id.time_current));
		assertEquals("10:00", text(p, R.id.time));
		p.findViewById(R.id.rew).performClick();
		assertEquals("01:10", text(p, R.id.time_current));

		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Dismissing the close question leaves the player open, while Home in the action bar asks
		// the same question again, and OK finishes the player.
		closeQuestion().dismiss();
		assertFalse(p.isFinishing());
		p.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		closeWithOk(p);

		// ID "-1" marks a local file, and its error must not be reported to the server, while the
		// error for 105 is reported.
		MyPlayer local = Robolectric.buildActivity(MyPlayer.class, video("-1")).setup().get();
		local.onError(null, 1, 0);
		sv.getOnErrorListener().onError(null, 1, 0);
		Tracker t = ((UIApplication) p.getApplication()).getTracker(UIApplication.TrackerName.APP_TRACKER);
		// Two tracker hits come from the two errors, and the second one is of type exception.
		assertEquals(2, t.hits.size());
		assertEquals("exception", t.hits.get(1).get("&t"));
		awaitReport("105");
		assertFalse(server.errorReports().contains("-1"));
	}

	@Test
	public void playVideoPlaysWithControllerAndTouchTogglesFullscreen() {
		PlayVideo p = Robolectric.buildActivity(PlayVideo.class, video("105")).setup().get();
		VideoView v = (VideoView) p.findViewById(R.id.idvideoview);
		assertEquals(URL, shadowOf(v).getVideoURIString());
		// The activity's own MediaController is the one attached to the VideoView, which is read
		// from VideoView's private field.
		assertSame(p.mediaController, ReflectionHelpers.getField(v, "mMediaController"));
		assertTrue(v.isPlaying());
		tap(v);
		assertFalse(p.getActionBar().isShowing());
		// A tap hides the action bar and sets FLAG_FULLSCREEN, and the next tap reverses both.
		assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		tap(v);
		assertTrue(p.getActionBar().isShowing());
		assertEquals(0, p.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Test
	public void oldPlayerKeepsPositionHandsErrorsOnAndAsksToClose() throws Exception {
		ActivityController<PlayerVideo_Old> c = Robolectric.buildActivity(PlayerVideo_Old.class, video("107")).setup();
		PlayerVideo_Old p = c.get();
		VideoView v = (VideoView) p.findViewById(R.id.videoView1);
		assertEquals(URL, shadowOf(v).getVideoURIString());
		// The position 42000 is kept across the pause. Seeking to 0 in between shows that resume
		// restores the kept value rather than the view's current one.
		v.seekTo(42000);
		c.pause();
		v.seekTo(0);
		c.resume();
		assertEquals(42000, v.getCurrentPosition());
		assertTrue(v.isPlaying());

		p.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		closeWithOk(p);

		// The error listener returns true after handing the video URL to an outside player, and it
		// reports id 107.
		assertTrue(shadowOf(v).getOnErrorListener().onError(null, 1, 0));
		assertEquals(Uri.parse(URL), shadowOf(p).getNextStartedActivity().getData());
		awaitReport("107");

		// No outside player on the device: it just finishes.
		shadowOf(p.getApplication()).checkActivities(true);
		PlayerVideo_Old q = Robolectric.buildActivity(PlayerVideo_Old.class, video("107")).setup().get();
		VideoView w = (VideoView) q.findViewById(R.id.videoView1);
		assertFalse(shadowOf(w).getOnErrorListener().onError(null, 1, 0));
		assertNull(shadowOf(q).getNextStartedActivity());
		assertTrue(q.isFinishing());
	}
}
