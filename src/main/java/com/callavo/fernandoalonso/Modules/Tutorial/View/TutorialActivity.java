package com.callavo.fernandoalonso.Modules.Tutorial.View;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.daltetra.mcmsdk.activities.TrackingAppCompatActivity;

/**
 * Plays the tutorial video given in the "videoURL" extra full screen. It closes when the video
 * ends or when the screen is tapped.
 */
public class TutorialActivity extends TrackingAppCompatActivity {

    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme may or may not have an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Black frame with the video centered; VideoView keeps the video's aspect ratio.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        addEvents();

        // A video that cannot be played shows the system error dialog, whose button also ends
        // up in the completion listener.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoURL")));
        videoView.start();
    }

    private void addEvents() {
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        // Taps on the video or on the black bars around it close the tutorial.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        videoView.setOnClickListener(closeListener);
        ((View) videoView.getParent()).setOnClickListener(closeListener);
    }
}
