/*
 * Full-screen video player: onCreate reads a stream URL, an id and a title from the launching
 * intent's extras, hands the URL to the VideoView and wires custom play/pause, seek, rewind and
 * fast-forward controls. The controls and action bar appear on touch, on prepare, on completion
 * and on button use. A delayed HIDE_CONTROLS message hides them again, but only while the video
 * plays and no seek-bar drag is under way. While they are visible, a SHOW_PROGRESS message loop
 * refreshes the seek bar and time labels about once a second. Playback errors go to analytics and
 * are also reported on a background thread, unless the id is "-1"; back and home ask for
 * confirmation before closing.
 */
package com.lanrotra.lib;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.config.AppConfig;
import com.lanrotra.util.AdManager;
import com.lanrotra.util.DialogUtils;
import com.lanrotra.util.UrlBuilder;
import com.lanrotra.util.VideoStarter;
import com.gardavel.view.UIApplication;
import com.gearsteam.cartoonshare.R;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Formatter;
import java.util.Locale;

public class MyPlayer extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener{

	/**
	 * Spinner shown until the video is prepared or fails; onPrepared and onError both hide it.
	 */
	private ProgressBar loadingProgress;

	private String videoUrl;
	private String videoId;
	private String videoName;
	
	//mediacontroller
	private ActionBar actionBar;
	private VideoView videoView;
	private ImageButton pauseButton;
	private ImageButton ffwdButton;
	private ImageButton rewButton;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private LinearLayout controlGroup;
	private ProgressBar playbackProgress;
	private TextView durationText;
	private TextView currentTimeText;
	/**
	 * Set by showControls and cleared only when hideControls really hides; the SHOW_PROGRESS loop
	 * keeps going only while it is true.
	 */
	private boolean controlsVisible;
	/**
	 * True while the seek-bar thumb is dragged. It makes updateProgress return 0 without touching
	 * the views, so the loop does not pull the thumb back, and it stops hideControls from hiding.
	 */
	private boolean userSeeking;
	/**
	 * While both flags are false, onCreate hides the next and previous buttons.
	 */
	private boolean hasNextItem;
	private boolean hasPrevItem;
	/**
	 * Shared buffer behind formatter; formatTime empties it before each use because Formatter
	 * appends to it.
	 */
	StringBuilder formatBuilder;
	Formatter formatter;
	
		
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or the framework throws; the
		// overlay lets the action bar float over the video instead of shrinking it.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_my_player);
		
		actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#AA222222")));
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		videoView = (VideoView) findViewById(R.id.videoview);
		loadingProgress = (ProgressBar) findViewById(R.id.progressBar_cata);

		// The activity itself receives the video view's completion, error, prepared and touch
		// callbacks.
		videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnTouchListener(this);
        controlGroup = (LinearLayout) findViewById(R.id.line_group_control);
		pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
            pauseButton.setEnabled(true);
        }

        ffwdButton = (ImageButton) findViewById(R.id.ffwd);
        if (ffwdButton != null) {
        	ffwdButton.setOnClickListener(ffwdClickListener);
        }

        rewButton = (ImageButton) findViewById(R.id.rew);
        if (rewButton != null) {
        	rewButton.setOnClickListener(rewindClickListener);
        }

        nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null && !hasNextItem && !hasPrevItem) {
            nextButton.setVisibility(View.GONE);
        }

        prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null && !hasNextItem && !hasPrevItem) {
            prevButton.setVisibility(View.GONE);
        }

        playbackProgress = (ProgressBar) findViewById(R.id.mediacontroller_progress);
        if (playbackProgress != null) {
            if (playbackProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) playbackProgress;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
            // The bar works in per-mille: updateProgress maps the position onto 0..1000 and the
            // seek listener maps it back, so the scale is the same for any video length.
            playbackProgress.setMax(1000);
        }
        
        
        
        durationText = (TextView) findViewById(R.id.time);
        currentTimeText = (TextView) findViewById(R.id.time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
        
		
		// VIDEO, ID and NAME give the stream URL, the id used in error reports and the action bar
		// title; without extras nothing is loaded.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			videoUrl = extras.getString("VIDEO").toString();
			videoId = extras.getString("ID").toString();
			videoName = extras.getString("NAME").toString();
			actionBar.setTitle(videoName);
			if (videoUrl != null) {
				try {
					Uri uri = Uri.parse(videoUrl);
					videoView.setVideoURI(uri);
					videoView.requestFocus();
					// Nothing plays yet, so this shows the play icon; playback begins in
					// onPrepared.
					updatePlayButton();
					updateProgress();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		// Runs once per onCreate, whether or not a video was loaded.
		AdManager.incrementAdCounter();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			// Resumes playback after onPause; on first launch the view is still preparing, and
			// onPrepared starts it again once ready.
			videoView.start();
		}
		Log.d("VideoControllerView", "onResume");
		
	}
	
	@Override
    public void onBackPressed(){
		super.onBackPressed();
		
    }
	
	@Override
	protected void onPostResume() {

		super.onPostResume();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}
	
	@Override
    public boolean onTouch(View v, MotionEvent event) {
    	// Each tap toggles the controls; returning true consumes the gesture so its later events
    	// also come here.
    	if(event.getAction()==MotionEvent.ACTION_DOWN){
    		if(!controlsVisible){
    			showControls(3000);
    		}else{
    			hideControls();
    		}
    	}

		return true;
	}

	@Override
    public void onCompletion(MediaPlayer mp) {
		// The video has stopped, so the hide scheduled here does nothing (hideControls only hides
		// while playing) and the controls stay up.
		showControls(3000);
		
    }

	/**
	 * Returning false lets VideoView run its default error handling after this. An ID of "-1"
	 * suppresses the error report, which runs on a new thread away from the UI.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		loadingProgress.setVisibility(View.GONE);
		// The video URL goes into the message so the analytics entry shows which stream failed.
		String msg = AppConfig.playErrorMessage+" with linkVideo="+videoUrl;
		
		//add ga log here
		((UIApplication) getApplicationContext()).getTracker(UIApplication.TrackerName.APP_TRACKER)
			.send(new HitBuilders.ExceptionBuilder()
			    .setDescription("MyPlayer.onError()" + ": " + msg)  // The name of the function/exception that had the problem (required)
			    .setFatal(false)  // false indicates a non-fatal exception
			    .build());
				
		if(videoId!=null && !videoId.equals("-1")){
			new Thread(new ErrorReportRunnable()).start();
		}
		
		return false;
	}
	
	/**
	 * Builds the error query for the outer videoId and sends it; it runs on its own thread so the
	 * network call stays off the UI thread.
	 */
	final class ErrorReportRunnable implements Runnable{
		
		@Override
		public final void run() {
			String query = UrlBuilder.buildErrorQuery(videoId);
			VideoStarter.request(query);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (videoView != null) {
			// Playback starts before showControls, so the HIDE_CONTROLS due 3 s later finds the
			// video playing and really hides.
			videoView.start();
		}
		updatePlayButton();
		updateProgress();
		showControls(3000);
		loadingProgress.setVisibility(View.GONE);
		
	}

	@Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}
	
	/**
	 * Shows the controls and action bar, leaves fullscreen and starts the progress loop. Unless
	 * timeout is 0, it replaces any pending hide with one due after timeout ms; with 0, an earlier
	 * pending hide stays scheduled.
	 */
	public final void showControls(int timeout){
		if(!controlsVisible){
			updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
			controlsVisible = true;
		}
		controlGroup.setVisibility(View.VISIBLE);
		actionBar.show();
		// Only FULLSCREEN is in the mask, so this clears it and the status bar returns together
		// with the controls.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		updatePlayButton();
		messageHandler.sendEmptyMessage(SHOW_PROGRESS);
		
		Message msg = messageHandler.obtainMessage(HIDE_CONTROLS);
		if (timeout != 0) {
			messageHandler.removeMessages(HIDE_CONTROLS);
			messageHandler.sendMessageDelayed(msg, timeout);
		}
	}
	
	
	/**
	 * Stops the progress loop every time, but hides only while the video plays and no drag is
	 * under way, so a paused or finished video keeps its controls.
	 */
	public final void hideControls(){
		try {
			messageHandler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException e) {
		}
		if(!userSeeking && videoView.isPlaying()){
			controlGroup.setVisibility(View.GONE);
			controlsVisible = false;
			actionBar.hide();
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Handles HIDE_CONTROLS and SHOW_PROGRESS on the thread that built the activity.
	 */
	private Handler messageHandler = new PlayerHandler(this); 

	private View.OnClickListener pauseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
				updatePlayButton();
			}
			showControls(3000);
		}
	};
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the controls up for the whole drag, and userSeeking keeps
			// the loop from moving the thumb meanwhile.
			showControls(3600000);
            userSeeking = true;
            messageHandler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Only user drags seek; setProgress calls from updateProgress also fire this callback
			// and must not feed back into seekTo.
			if (videoView == null || !fromuser) {
                return;
            }
            
            // Long math avoids int overflow; for example, progress 250 on a 120000 ms video gives
            // 30000 ms.
            long newposition = ((long) videoView.getDuration() * progress) / 1000L;
            videoView.seekTo( (int) newposition);
            if (currentTimeText != null)
            	currentTimeText.setText(formatTime((int) newposition));
		}

		public void onStopTrackingTouch(SeekBar bar) {
			 // Cleared first so that updateProgress reads the new position again.
			 userSeeking = false;
	         updateProgress();
	         updatePlayButton();
	         showControls(3000);
	         messageHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};
	
	private View.OnClickListener rewindClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView != null) {
				int pos = videoView.getCurrentPosition();
				// Steps 5 s back; fast-forward below steps 15 s. The new position goes to seekTo
				// without clamping.
				pos -= 5000; // milliseconds
				videoView.seekTo(pos);
				updateProgress();
				showControls(3000);
			}
		}
	};
	
	private View.OnClickListener ffwdClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView != null) {
				int pos = videoView.getCurrentPosition();
				pos += 15000; // milliseconds
				videoView.seekTo(pos);
				updateProgress();
				showControls(3000);
			}
		}
	};
	
	/**
	 * Static handler that reads and drives the player's fields directly; it ignores every message
	 * once videoView is null.
	 */
	private static final class PlayerHandler extends Handler{
		private final MyPlayer player;
		
		PlayerHandler(MyPlayer player) {
	    	this.player = player;
	    }
		public final void handleMessage(Message msg) {
			if(player.videoView != null){
				int pos;
				switch (msg.what) {
				case HIDE_CONTROLS:
					player.hideControls();
					break;
				case SHOW_PROGRESS:
					pos = player.updateProgress();
					if (!player.userSeeking && player.controlsVisible && player.videoView.isPlaying()) {
						msg = obtainMessage(SHOW_PROGRESS);
						// Aligns the next tick to the next whole second of playback: at 30250 ms
						// the delay is 750 ms. The loop ends when the user drags, the controls
						// hide or playback stops.
						sendMessageDelayed(msg, 1000 - (pos % 1000));
					}
					break;
				}
			}
		}	
	}
	
	private Handler progressUpdater = new Handler(){
		public final void handleMessage(Message msg){
			MyPlayer.this.updateProgress();
            sendEmptyMessageDelayed(0, 500);	
		}
	};

	/**
	 * Formats milliseconds as mm:ss, or as h:mm:ss from one hour up: 65000 gives "01:05" and
	 * 3725000 gives "1:02:05".
	 */
	private  String formatTime( int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		formatBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
	}
	
	/**
	 * Pushes position and buffer level into the bar and labels and returns the position in ms;
	 * while dragging it returns 0 and changes nothing.
	 */
	private int updateProgress() {
		if (videoView == null || userSeeking) {
			return 0;
		}
		int position = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		if (playbackProgress != null) {
		if (duration > 0) {
			// use long to avoid overflow
			long pos = 1000L * position / duration;
			playbackProgress.setProgress( (int) pos);
		}
		int percent = videoView.getBufferPercentage();
			// The buffer percentage is scaled by 10 onto the 0..1000 range, so 40% becomes 400.
			playbackProgress.setSecondaryProgress(percent * 10);			
		}
		if (durationText != null)
			durationText.setText(formatTime(duration));
			if (currentTimeText != null)
				currentTimeText.setText(formatTime(position));
		return position;
	}
	
	public final void updatePlayButton() {
		if (pauseButton != null && videoView != null) {
			if (videoView.isPlaying()) {
				pauseButton.setImageResource(R.drawable.ic_media_pause);
			} else {
				pauseButton.setImageResource(R.drawable.ic_media_play);
			}
		}
	}
	
	
	/**
	 * Message codes for messageHandler; the two values must differ.
	 */
	private static final int HIDE_CONTROLS = 1;
	private static final int SHOW_PROGRESS = 2;

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		
        switch (item.getItemId()) {
        
            case android.R.id.home:
            	// Home asks for confirmation instead of leaving at once.
            	DialogUtils.showCloseConfirmDialog(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public void finish() {
		super.finish();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back opens the same confirmation dialog and is not passed to the superclass; the method
		// still returns false.
		case KeyEvent.KEYCODE_BACK:
			DialogUtils.showCloseConfirmDialog(this);
			break;
		default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}
}
