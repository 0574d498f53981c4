package com.solrolin.activities;

import android.os.Bundle;

/** The player for any URL but rtmp://: plays as ActivityRtmpPlayer does, titled with "name". */
public class PlayerActivity_old extends ActivityRtmpPlayer {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
    }
}
