/*
 * Drives the details screen under Robolectric against a local HTTP server that serves a small PNG
 * poster. Each test opens DetailsActivity with a Movie from movie(), waits for the Play label,
 * clicks labelled views, and then checks labels, toasts, the background, the row image and started
 * intents. Favourite and watched state is expected to persist between openings within a test.
 */
package com.solrolin.fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.DetailsOverviewRow;

import com.solrolin.Database.SQLiteHelper;
import com.solrolin.Movie;
import com.solrolin.activities.ActivityRtmpPlayer;
import com.solrolin.activities.DetailsActivity;
import com.solrolin.activities.PlayerActivity_old;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-tvdpi")
public class VideoDetailsFragmentTest {
    private static HttpServer server;
    private static String base;
    /**
     * Requests whose path starts with /held wait on this latch. It opens once and stays open, so
     * later held requests answer at once.
     */
    private static final CountDownLatch held = new CountDownLatch(1);

    @BeforeClass
    public static void serveImage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 40 by 30 RGB image to PNG once, and serves it for every path ending in
        // /poster.png.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            boolean found = path.endsWith("/poster.png");
            try {
                // Blocks the handler thread, so a held request is answered only after the test
                // counts the latch down; an interrupt lets it answer early.
                if (path.startsWith("/held")) held.await();
            } catch (InterruptedException e) {
            }
            // Any other path gets a 404, and the length -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? png.size() : -1);
            if (found) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    /**
     * Derives the fields from the id: for example, movie(1, "s1") has channel c1, title "Title 1",
     * description "About 1", video base + "v1" and category cat.
     */
    private static Movie movie(long id, String season) {
        Movie movie = new Movie();
        movie.setId(id);
        movie.setChannel_id("c" + id);
        movie.setCat_id("cat");
        movie.setSeasonId(season);
        movie.setTitle("Title " + id);
        movie.setStudio("Studio");
        movie.setDescription("About " + id);
        movie.setCardImageUrl(base + "poster.png");
        movie.setVideoUrl(base + "v" + id);
        return movie;
    }

    /**
     * Passes the movie as a Serializable extra and the episodes (empty when none are given) as a
     * string list, then waits for the Play label.
     */
    private static Activity open(Movie movie, String... episodes) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("movie", movie)
                .putStringArrayListExtra("episodes", new ArrayList<>(Arrays.asList(episodes)));
        Activity activity = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
        waitFor(() -> find(activity, "Play") != null);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 500 rounds. Each round sleeps 10 ms of real time so network and decoding
        // threads can finish, then advances the main looper by 100 ms so delayed posts run. The
        // final assert fails the test if the condition never became true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Searches the view tree depth-first and returns the first TextView whose text equals the
        // label, or null when there is none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, String label) throws InterruptedException {
        // A missing label throws here; idle then runs whatever the click queued on the main
        // looper.
        find(activity, label).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void clickAndWaitForToast(Activity activity, String label, String toast) throws InterruptedException {
        // Resets first, so a toast left from an earlier step cannot satisfy the wait.
        ShadowToast.reset();
        click(activity, label);
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static DetailsOverviewRow row(Activity activity) {
        VideoDetailsFragment fragment = (VideoDetailsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // The fragment sits in the content frame, and its first adapter item is expected to be the
        // overview row.
        return (DetailsOverviewRow) fragment.getAdapter().get(0);
    }

    @Test
    public void showsPosterTextAndBackground() throws Exception {
        Activity activity = open(movie(1, "s1"));
        assertNotNull(find(activity, "Title 1"));
        assertNotNull(find(activity, "Studio"));
        assertNotNull(find(activity, "About 1"));
        assertEquals(333, row(activity).getImageDrawable().getIntrinsicWidth());
        // The background is awaited rather than checked at once.
        waitFor(() -> BackgroundManager.getInstance(activity).getDrawable() != null);

        Movie missing = movie(2, "s1");
        // The server answers 404 for this path, so the screen is expected to have no poster but
        // still show its buttons.
        missing.setCardImageUrl(base + "missing.png");
        Activity withoutPoster = open(missing);
        assertNotNull(find(withoutPoster, "Title 2"));
        assertNotNull(find(withoutPoster, "Add to favourite's"));
        assertNull(row(withoutPoster).getImageDrawable());

        Movie leftEarly = movie(3, "s1");
        leftEarly.setCardImageUrl(base + "held/poster.png");
        // Stops the activity while its poster request is still blocked. Releasing the latch and
        // restarting then checks that the screen still reaches Play.
        var controller = Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("movie", leftEarly)).setup().stop();
        held.countDown();
        Activity returned = controller.restart().resume().get();
        waitFor(() -> find(returned, "Play") != null);
    }

    @Test
    public void addsAndRemovesFavourite() throws Exception {
        Activity activity = open(movie(1, "s1"));
        // With no episodes, the series button is not expected.
        assertNull(find(activity, "Add Series to favourite's"));
        clickAndWaitForToast(activity, "Add to favourite's", "Added to favourite");
        assertNotNull(find(activity, "Delete from favourite's"));

        // The favourite outlives the activity, so a fresh screen for the same movie offers
        // deletion.
        activity = open(movie(1, "s1"));
        clickAndWaitForToast(activity, "Delete from favourite's", "Removed from favourite");
        assertNotNull(find(activity, "Add to favourite's"));
        assertNotNull(find(open(movie(1, "s1")), "Add to favourite's"));
    }

    @Test
    public void addsAndRemovesSeriesForItsCategoryAndSeason() throws Exception {
        Activity activity = open(movie(1, "s1"), base + "v1", base + "v2");
        clickAndWaitForToast(activity, "Add Series to favourite's", "Added to favourite");

        // Series favourites follow category and season, not id. Movie 3 in season s2 is
        // unaffected, while movie 2 in s1 sees and deletes the series added through movie 1.
        assertNotNull(find(open(movie(3, "s2"), base + "v3", base + "v4"), "Add Series to favourite's"));
        activity = open(movie(2, "s1"), base + "v1", base + "v2");
        clickAndWaitForToast(activity, "Delete Series from favourite's", "Removed from favourite");
        activity = open(movie(2, "s1"), base + "v1", base + "v2");
        clickAndWaitForToast(activity, "Add Series to favourite's", "Added to favourite");
        click(activity, "Play");
        clickAndWaitForToast(activity, "Delete series from favourite's", "Removed from favourite");
        activity = open(movie(2, "s1"), base + "v1", base + "v2");
        assertNotNull(find(activity, "Add Series to favourite's"));
        // The earlier Play click is expected to have recorded channel c2 as watched.
        assertNotNull(find(activity, "Watched"));
    }

    @Test
    public void playStartsThePlayerAndRecordsWatchedOnce() throws Exception {
        Activity activity = open(movie(1, "s1"), base + "v1", base + "v2");
        assertNull(find(activity, "Watched"));
        click(activity, "Play");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity_old.class.getName(), started.getComponent().getClassName());
        assertEquals(base + "v1", started.getStringExtra("url"));
        assertEquals(Arrays.asList(base + "v1", base + "v2"), started.getStringArrayListExtra("episodes"));
        // The name extra joins studio and title with " - ".
        assertEquals("Studio - Title 1", started.getStringExtra("name"));

        activity = open(movie(1, "s1"));
        assertNotNull(find(activity, "Watched"));
        click(activity, "Play");
        // The second Play on channel c1 adds no watched row, so the count stays 1.
        assertEquals(1, new SQLiteHelper(activity).check_newsById("c1"));

        Movie live = movie(2, "s1");
        live.setVideoUrl("rtmp://127.0.0.1/live/v2");
        activity = open(live);
        click(activity, "Play");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRtmpPlayer.class.getName(), started.getComponent().getClassName());
        assertEquals("rtmp://127.0.0.1/live/v2", started.getStringExtra("url"));
    }
}
