/*
 * Makes a VideoView the whole screen and starts the "url" extra in it. On each completion it moves
 * to the next entry of the optional "episodes" list.
 */
package com.solrolin.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import java.util.ArrayList;

/** Plays "url" full screen, then each URL that follows it in "episodes". */
public class ActivityRtmpPlayer extends Activity implements MediaPlayer.OnCompletionListener {
    private VideoView mVideoView;
    private ArrayList<String> mEpisodes;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVideoView = new VideoView(this);
        setContentView(mVideoView);
        mVideoView.setOnCompletionListener(this);
        mEpisodes = getIntent().getStringArrayListExtra("episodes");
        play(getIntent().getStringExtra("url"));
    }

    private void play(String url) {
        mUrl = url;
        mVideoView.setVideoURI(Uri.parse(url));
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Using the list [v1, v2], v1 gives 1 and plays v2, while v2 gives 2, so playback stops. A
        // missing list, or a URL not in the list (indexOf returns -1), gives 0, which also stops.
        // indexOf uses the first match.
        int next = mEpisodes == null ? 0 : mEpisodes.indexOf(mUrl) + 1;
        if (next > 0 && next < mEpisodes.size()) {
            play(mEpisodes.get(next));
        }
    }
}
