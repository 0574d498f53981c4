package com.solrolin.activities;

import android.app.Activity;
import android.os.Bundle;

import com.solrolin.fragments.VideoDetailsFragment;

/** Shows the details screen of the Movie passed under "movie" (and the episode URLs under "episodes"). */
public class DetailsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new VideoDetailsFragment()).commit();
        }
    }
}
