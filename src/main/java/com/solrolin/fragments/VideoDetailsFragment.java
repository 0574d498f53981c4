/*
 * Shows a Leanback details screen for one Movie that arrives in the launching intent, plus an
 * optional list of episode URLs. onCreate reads both extras, opens a SQLiteHelper and starts
 * DetailsRowBuilderTask. That task loads a resized poster off the main thread. Back on the main
 * thread it builds the action buttons from favourite and watched lookups, wires the click listener
 * and installs a one-row adapter. Small static AsyncTasks wrap MovieReposity inserts, deletes and
 * lookups. The fields watched_item and mCurrentItem carry lookup results from row building into
 * the click listener.
 */
package com.solrolin.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.leanback.app.DetailsFragment;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.SparseArrayObjectAdapter;
import android.util.Log;
import android.widget.Toast;

import com.solrolin.Database.SQLiteHelper;
import com.solrolin.Movie;
import com.solrolin.MovieReposity;
import com.solrolin.PicassoBackgroundManager;
import com.solrolin.R;
import com.solrolin.Utils;
import com.solrolin.activities.ActivityRtmpPlayer;
import com.solrolin.activities.PlayerActivity_old;
import com.solrolin.presenter.CardPresenter;
import com.solrolin.presenter.DetailsDescriptionPresenter;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class VideoDetailsFragment extends DetailsFragment {
    private static final String TAG = VideoDetailsFragment.class.getSimpleName();

    /**
     * Only the Play id has a constant; the other action ids are literals. 2 adds a favourite, 3
     * removes it, 4 adds the series, 5 removes the series, and 6 is the Watched label.
     */
    private static final int ACTION_PLAY_VIDEO = 1;
   /**
    * Both sizes are in dp and are converted to pixels with Utils.convertDpToPixel before Picasso
    * resizes the poster.
    */
   private static final int DETAIL_THUMB_WIDTH = 250;
    private static final int DETAIL_THUMB_HEIGHT = 250;
    /**
     * Intent extra key under which the launching activity must put the serialized Movie.
     */
    private static final String MOVIE = "movie";
    ArrayObjectAdapter listRowAdapter;
    ArrayObjectAdapter adapter;
    HeaderItem headerItem;
    ClassPresenterSelector classPresenterSelector;
    ArrayList<String> image_list ;
    SQLiteHelper db ;
    private FullWidthDetailsOverviewRowPresenter mFwdorPresenter;
    /**
     * Comes from the "episodes" extra and may be null. It is passed on to either player, and a
     * size above 1 enables the series actions.
     */
    private ArrayList<String> mNextEpisodesUrl;
    private Movie mSelectedMovie;
    private PicassoBackgroundManager mPicassoBackgroundManager;
    /**
     * Result of db.check_newsById for the movie's channel id, where a value above 0 means a
     * watched record exists. It is set while the row is built and read by the Play handler to
     * decide whether to add a record.
     */
    int watched_item;
    /**
     * Id of the stored series favourite. It is set by the getSFav lookup or when the series is
     * added, and action 5 uses it to pick the row to delete.
     */
    long mCurrentItem = 0;
    private DetailsRowBuilderTask mDetailsRowBuilderTask;
    private ArrayList<Movie> mItems = new ArrayList<>();
    String str_url,link,quality;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mFwdorPresenter = new FullWidthDetailsOverviewRowPresenter(new DetailsDescriptionPresenter());
        mPicassoBackgroundManager = new PicassoBackgroundManager(getActivity());
        // The intent must carry a Movie under MOVIE. If it is missing, getSerializableExtra gives
        // null and the next dereference throws.
        mSelectedMovie = (Movie) getActivity().getIntent().getSerializableExtra(MOVIE);
        mNextEpisodesUrl = getActivity().getIntent().getStringArrayListExtra("episodes");
        str_url = mSelectedMovie.getVideoUrl();
        db = new SQLiteHelper(getActivity());
        // execute returns the task itself, so the cast holds. The reference is kept so onDestroy
        // can cancel it.
        mDetailsRowBuilderTask = (DetailsRowBuilderTask) new DetailsRowBuilderTask().execute(mSelectedMovie);
        mPicassoBackgroundManager.updateBackgroundWithDelay(mSelectedMovie.getCardImageUrl());

    }

    @Override
    public void onDestroy() {
        // After cancel, AsyncTask never calls onPostExecute, so no adapter is installed on a
        // destroyed fragment. Passing true also interrupts a running poster download.
        mDetailsRowBuilderTask.cancel(true);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the background when the screen comes back into view, for example on returning
        // from a player.
        mPicassoBackgroundManager.updateBackgroundWithDelay(mSelectedMovie.getCardImageUrl());
    }
    /**
     * Inserts every Movie passed to execute through MovieReposity on a worker thread, then shows a
     * toast on the main thread.
     */
    private static class saveFav extends AsyncTask<Movie,Void,Void> {
        private Context mContext;
        public saveFav(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Movie... params) {
            MovieReposity repository = new MovieReposity(mContext);
            for (int i = 0; i < params.length; i++) {
                repository.insert(params[i]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(mContext,"Added to favourite", Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Mirror of saveFav: deletes every Movie passed and then shows a toast.
     */
    private static class removeFav extends AsyncTask<Movie,Void,Void> {
        private Context mContext;
        public removeFav(Context context) {
            mContext = context;
        }

        @Override
        protected Void doInBackground(Movie... params) {
            MovieReposity repository = new MovieReposity(mContext);
            for (int i = 0; i < params.length; i++) {
                repository.delete(params[i]);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Toast.makeText(mContext,"Removed from favourite", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns repository.getmovie for the channel id. With several movies only the last result is
     * kept, and with none the result is 0.
     */
    private static class getFav extends AsyncTask<Movie,Void,Integer> {
        private Context mContext;
        public getFav(Context context) {
            mContext = context;
        }

        @Override
        protected Integer doInBackground(Movie... params) {
            int item=0;
            MovieReposity repository = new MovieReposity(mContext);
            for (int i = 0; i < params.length; i++) {
                item = repository.getmovie(params[i].getChannel_id());
            }


            return item;
        }



    }
    /**
     * Looks up a stored series row by category id and season id. A null result means no series
     * favourite exists for this movie.
     */
    private static class getSFav extends AsyncTask<Movie,Void,Movie> {
        private Context mContext;
        public getSFav(Context context) {
            mContext = context;
        }

        @Override
        protected Movie doInBackground(Movie... params) {
            Movie item = null;
            MovieReposity repository = new MovieReposity(mContext);
            for (int i = 0; i < params.length; i++) {
                item = repository.getseries(params[i].getCat_id(),params[i].getSeasonId());
            }


            return item;
        }


    }

    /**
     * An inner, non-static class, so it reads and writes the fragment's fields directly. The
     * movies argument is ignored in favour of mSelectedMovie.
     */
    private class DetailsRowBuilderTask extends AsyncTask<Movie, Integer, DetailsOverviewRow> {
        @Override
        protected DetailsOverviewRow doInBackground(Movie... movies) {
            DetailsOverviewRow row = new DetailsOverviewRow(mSelectedMovie);
            ArrayList<String> playList = new ArrayList<>();
            try {
                // Picasso's get() downloads synchronously, which is allowed because doInBackground
                // runs off the main thread. On IOException the row is still returned, just without
                // a poster image.
                Bitmap poster = Picasso.with(getActivity())
                        .load(mSelectedMovie.getCardImageUrl())
                        .resize(Utils.convertDpToPixel(getActivity().getApplicationContext(), DETAIL_THUMB_WIDTH),
                                Utils.convertDpToPixel(getActivity().getApplicationContext(),DETAIL_THUMB_HEIGHT))
                        .get();
                row.setImageBitmap(getActivity(), poster);

            } catch (IOException e) {
            }

            return row;
        }

        @Override
        protected void onPostExecute(DetailsOverviewRow detailRow) {
            SparseArrayObjectAdapter sparseArrayObjectAdapter = new SparseArrayObjectAdapter();
            // Slot indices fix the button order: 0 Play, 1 favourite, 2 series, 3 watched. Setting
            // an index again replaces that button in place.
            sparseArrayObjectAdapter.set(0, new Action(ACTION_PLAY_VIDEO, "Play"));
            int fav_items = 0;
            try {
                // get() makes the main thread wait for the lookup. If it or a later lookup throws,
                // the remaining slots are skipped, but the row is still installed with the buttons
                // set so far.
                fav_items = new getFav(getActivity()).execute(mSelectedMovie).get();
                watched_item = db.check_newsById(mSelectedMovie.getChannel_id());
                if(fav_items > 0){
                    sparseArrayObjectAdapter.set(1, new Action(3, "Delete from favourite's"));
                }
                else {
                    sparseArrayObjectAdapter.set(1,new Action(2,"Add to favourite's"));
                }
                // Series buttons appear only when there is more than one episode. For example, a
                // list of one URL or a null list shows no series action.
                if(mNextEpisodesUrl!=null && mNextEpisodesUrl.size()>1){
                    Movie movie = new getSFav(getActivity()).execute(mSelectedMovie).get();
                    if(movie!=null){
                        // Remembers the stored series row's id so that action 5 removes that exact
                        // row.
                        mCurrentItem = movie.getId();
                        sparseArrayObjectAdapter.set(2, new Action(5, "Delete Series from favourite's"));
                    }
                    else {
                        sparseArrayObjectAdapter.set(2, new Action(4, "Add Series to favourite's"));
                    }
                }
                // The Watched button is only a marker. The listener below has no branch for id 6.
                if(watched_item> 0) {
                    sparseArrayObjectAdapter.set(3, new Action(6, "Watched"));
                }


            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            detailRow.setActionsAdapter(sparseArrayObjectAdapter);
            mFwdorPresenter.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            mFwdorPresenter.setAlignmentMode(3);
            // STATE_FULL makes the overview row open at full height.
            mFwdorPresenter.setInitialState(FullWidthDetailsOverviewRowPresenter.STATE_FULL);

            mFwdorPresenter.setOnActionClickedListener(new OnActionClickedListener() {
                @Override
                public void onActionClicked(Action action) {
                    if(action.getId()==ACTION_PLAY_VIDEO){
                        if(str_url!=null && str_url.startsWith("rtmp://")){
                            Intent intent = new Intent(getActivity(), ActivityRtmpPlayer.class);
                            intent.putExtra("url",str_url);
                            intent.putStringArrayListExtra("episodes",mNextEpisodesUrl);
                            startActivity(intent);
                        }
                                 else {
                                     Intent intent = new Intent(getActivity(), PlayerActivity_old.class);
                                     intent.putExtra("url",str_url);
                                     intent.putStringArrayListExtra("episodes",mNextEpisodesUrl);
                             intent.putExtra("name",mSelectedMovie.getStudio()+" - "+mSelectedMovie.getTitle());
                                     startActivity(intent);
                                 }

                        // A watched record is added only when the lookup at row build found none.
                        // watched_item itself is not changed here.
                        if(watched_item<=0) {
                            db.Add_watched(mSelectedMovie.getChannel_id(), mSelectedMovie.getTitle(), mSelectedMovie.getStudio(), mSelectedMovie.getDescription(), mSelectedMovie.getCardImageUrl(), mSelectedMovie.getVideoUrl());
                        }
                    }
                    else if(action.getId()==2){
                        // The type field tells a single-item favourite ("video") apart from a
                        // series one ("series").
                        mSelectedMovie.setType("video");
                        new saveFav(getActivity()).execute(mSelectedMovie);
                        // The button is swapped right away without waiting for the insert. The
                        // toast appears when the task finishes.
                        sparseArrayObjectAdapter.set(1, new Action(3, "Delete from favourite's"));
                    }
                    else if(action.getId()==3){
                        new removeFav(getActivity()).execute(mSelectedMovie);
                        sparseArrayObjectAdapter.set(1, new Action(2, "Add to favourite's"));

                    }
                    else if(action.getId()==4){
                        // The series record is keyed by category: its channel id becomes the cat
                        // id, and getSFav later finds it by cat id and season id.
                        Movie series = mSelectedMovie.clone();
                        series.setTitle(series.getTitle());
                        series.setType("series");
                        // The series is stored from a copy, so the favourite and watched actions
                        // on this screen keep the selected movie's own channel id.
                        series.setChannel_id(series.getCat_id());
                        series.setSeasonId(series.getSeasonId());
                        // At this point the copy's id is the selected movie's id, because it was
                        // cloned from it.
                        mCurrentItem = series.getId();
                        new saveFav(getActivity()).execute(series);
                        sparseArrayObjectAdapter.set(2, new Action(5, "Delete series from favourite's"));

                    }
                    else if(action.getId()==5){
                        // movie is a copy, so setting the stored series row's id here leaves the
                        // selected movie's own id for any later action.
                        Movie movie = mSelectedMovie.clone();
                        movie.setId(mCurrentItem);
                        // Deletes the series favourite through the copy, whose id is now
                        // mCurrentItem.
                        new removeFav(getActivity()).execute(movie);
                        sparseArrayObjectAdapter.set(2, new Action(4, "Add series to favourite's"));

                    }
                }
            });

            listRowAdapter = new ArrayObjectAdapter(new CardPresenter());
            classPresenterSelector = new ClassPresenterSelector();
           // Add the details presenter to the selector with the details row class
            classPresenterSelector.addClassPresenter(DetailsOverviewRow.class, mFwdorPresenter);
            //Add generic list presenter
            classPresenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
            // The outer adapter holds only the details row. The selector routes it to
            // mFwdorPresenter, which already has its colours and listener.
            adapter = new ArrayObjectAdapter(classPresenterSelector);
            adapter.add(detailRow);
            setAdapter(adapter);
        }
    }
}
