/*
 * Checks under Robolectric that both players start the given URL, follow the episodes list on
 * completion and stop at its end. It also checks that PlayerActivity_old takes its title from
 * "name".
 */
package com.solrolin.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private static final String V1 = "http://127.0.0.1/v1";
    private static final String V2 = "http://127.0.0.1/v2";

    private static Activity start(Class<? extends Activity> player, Intent intent) {
        // Points the intent at the class under test, and setup runs the activity through create,
        // start and resume.
        return Robolectric.buildActivity(player, intent.setClass(RuntimeEnvironment.getApplication(), player)).setup().get();
    }

    private static ShadowVideoView player(Activity activity) {
        // The VideoView is the only child of the content frame, because the player sets it as the
        // whole content view.
        return shadowOf((VideoView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void playsTheUrlThenTheNextEpisodes() {
        Intent intent = new Intent().putExtra("url", V1).putStringArrayListExtra("episodes", new ArrayList<>(Arrays.asList(V1, V2)));
        Activity activity = start(PlayerActivity_old.class, intent.putExtra("name", "Studio - Title"));
        ShadowVideoView player = player(activity);
        assertEquals("Studio - Title", activity.getTitle());
        assertEquals(V1, player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        // Completion is fired by hand with a null player, which onCompletion does not read.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(V2, player.getVideoURIString());
        player.getOnCompletionListener().onCompletion(null);
        // At the last episode nothing new is loaded, so V2 stays.
        assertEquals(V2, player.getVideoURIString());

        player = player(start(ActivityRtmpPlayer.class, new Intent().putExtra("url", "rtmp://127.0.0.1/live")));
        assertEquals("rtmp://127.0.0.1/live", player.getVideoURIString());
        // With no episodes list, completion leaves the stream as it was.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals("rtmp://127.0.0.1/live", player.getVideoURIString());
    }
}
