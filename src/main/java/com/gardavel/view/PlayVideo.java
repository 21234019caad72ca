/*
 * Streams the URL from the "VIDEO" extra in a VideoView with a MediaController, showing a progress
 * bar until the player is prepared. Preparation hides the bar, the action bar and the status bar
 * and clears controlsVisible; after that each touch on the video flips the action bar and
 * fullscreen mode together. The completion and radio-group callbacks are empty, and onError
 * returns false so VideoView's own error handling runs.
 */
package com.gardavel.view;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.VideoView;

import com.gearsteam.cartoonshare.R;

public class PlayVideo extends Activity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener {
    VideoView videoView;
    MediaController mediaController;
    ProgressBar progressBar;
    private String videoUrl;
    private ActionBar actionBar;
    private boolean controlsVisible;
    private String pendingTitle = null;
    String defaultTitle = "Play Video";

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playvideo);
        // This is the platform action bar, so the activity needs a theme that provides one for the
        // calls below.
        actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        Intent i = getIntent();
        // The intent must carry extras with a "VIDEO" string, which reaches Uri.parse unchanged.
        videoUrl = i.getExtras().getString("VIDEO");
        videoView = (VideoView) findViewById(R.id.idvideoview);
        progressBar = (ProgressBar) findViewById(R.id.video_progressbar);

        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnTouchListener(this);
        // onPrepared hides the bar and clears this flag, so the first touch after preparation
        // shows it again.
        controlsVisible = true;

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        Uri video = Uri.parse(videoUrl);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(video);
        videoView.requestFocus();
        // start is called before preparation; VideoView keeps the request and begins playback once
        // the media is prepared.
        videoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        progressBar.setVisibility(View.GONE);
        actionBar.hide();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        controlsVisible = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (controlsVisible) {
            actionBar.hide();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlsVisible = false;
        } else {
            actionBar.show();
            // The mask is FLAG_FULLSCREEN, so this call clears fullscreen;
            // FLAG_FORCE_NOT_FULLSCREEN lies outside the mask and is not set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            controlsVisible = true;
        }

        // Returning false leaves the event unconsumed, so VideoView's own touch handling, which
        // toggles the MediaController, still runs.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

}
