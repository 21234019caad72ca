/*
 * Plays the URL from the "VIDEO" extra fullscreen in a VideoView, showing a loading bar and text
 * until preparation starts playback. On a playback error it reports the "ID" extra from a new
 * thread and hands the URL to an external player, first by explicit activity and then by package
 * and video MIME type, finishing in each case. savedPosition carries the playback position across
 * pause, resume and state saving, and the back key defers to a confirmation dialog.
 */
package com.gardavel.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.actionbarsherlock.app.SherlockActivity;
import com.gearsteam.cartoonshare.R;
import com.lanrotra.util.DialogUtils;
import com.lanrotra.util.InflaterHolder;
import com.lanrotra.util.UrlBuilder;
import com.lanrotra.util.VideoStarter;

public class PlayerVideo_Old extends SherlockActivity {
    String videoId;
    TextView loadingText;
    VideoView videoView;
    ProgressBar loadingBar;
    String videoUrl;
    MediaController mediaController;
    String logTag = "PlayerVideo_Old";
    boolean autoPlayPending;
    int savedPosition = 0;
    InflaterHolder helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the value stored under "position" by onSaveInstanceState; onResume later seeks
        // there.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("position");
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playervideo_old);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getSupportActionBar().hide();
        autoPlayPending = true;

        getSupportActionBar().setDisplayShowTitleEnabled(false);

        Intent i = getIntent();
        // Both "VIDEO" and "ID" extras are required: getString returns null for a missing key, and
        // calling toString on it throws.
        videoUrl = i.getExtras().getString("VIDEO").toString();
        videoId = i.getExtras().getString("ID").toString();

        videoView = (VideoView) findViewById(R.id.videoView1);
        loadingBar = (ProgressBar) findViewById(R.id.progressBar_player);
        loadingText = (TextView) findViewById(R.id.txtloading_player);
        loadingBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);

        // Any exception while the video is being set up hides the loading views and finishes the
        // activity.
        try {
            getWindow().setFormat(PixelFormat.TRANSLUCENT);

            mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            Uri video = Uri.parse(videoUrl);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(video);
            videoView.requestFocus();
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                // Close the progress bar and play the
                // video

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Hides both loading views and starts playback once the media is ready.
                    loadingBar.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);
                    videoView.start();
                }
            });

            // The return value tells VideoView whether the error was handled: true when an
            // external player was launched, false otherwise; every branch finishes this activity.
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaplayer, int i, int j) {

                    loadingBar.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.INVISIBLE);

                    // The error report for this video's id runs on a new thread, so this callback
                    // does not wait for it.
                    VideoReportTask task = new VideoReportTask();
                    new Thread(task).start();

                    boolean isPlaying;
                    try {
                        Intent intent = new Intent(
                                Intent.ACTION_VIEW);
                        // The first choice targets a fixed activity by explicit class name;
                        // ActivityNotFoundException is thrown when no such activity exists on the
                        // device.
                        intent.setPackage("com.mxtech.videoplayer.ad");
                        intent.setClassName(
                                "com.mxtech.videoplayer.ad",
                                "com.mxtech.videoplayer.ad.ActivityScreen");
                        intent.setData(Uri
                                .parse(videoUrl));
                        startActivity(intent);
                        finish();
                        isPlaying = true;
                    } catch (ActivityNotFoundException activenotfoundexception) {
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW);
                            // The fallback lets the second package pick its own activity for the
                            // URL with a video MIME type.
                            intent.setPackage("com.mxtech.videoplayer.pro");
                            intent.setDataAndType(
                                    Uri.parse(videoUrl),
                                    "video/*");
                            startActivity(intent);
                            finish();
                            isPlaying = true;
                        } catch (ActivityNotFoundException activitynotfoundexception1) {
                            // With neither player available, the activity still finishes and the
                            // error is returned as unhandled.
                            finish();
                            isPlaying = false;
                        }

                    }

                    return isPlaying;
                }
            });
        } catch (Exception exception) {
            loadingBar.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
            finish();
        }

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaplayer) {
                // A timeout of 0 keeps the controller shown until hidden, so the user can replay.
                mediaController.show(0);
            }

        });

        helper = new InflaterHolder(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Records the position and pauses; onResume seeks back to it and restarts, so returning to
        // the activity continues where playback left off.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // On the first resume savedPosition is 0 or the value restored in onCreate, and a start
        // before preparation is deferred by VideoView.
        videoView.seekTo(savedPosition);
        videoView.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        // This bundle value is what onCreate reads back when the activity is recreated.
        savedInstanceState.putInt("position", savedPosition);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back shows the close confirmation from DialogUtils instead of reaching the
            // superclass, and false is returned.
            DialogUtils.showCloseConfirmDialog(this);

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        // A touch down clears autoPlayPending; every event returns true, reporting all touches as
        // consumed.
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (autoPlayPending) {
                    autoPlayPending = false;
                }

            default:
                break;

        }

        return true;
    }

    /**
     * Wraps the error query for videoId in a Runnable so it can run on its own thread.
     */
    final class VideoReportTask implements Runnable {
        @Override
        public final void run() {
            VideoStarter.request(UrlBuilder.buildErrorQuery(videoId));
        }
    }

}
