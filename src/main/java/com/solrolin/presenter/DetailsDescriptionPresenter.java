/*
 * Fills the details description with a Movie's title, its studio as the subtitle and its
 * description as the body; every bound item must be a Movie.
 */
package com.solrolin.presenter;

import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;

import com.solrolin.Movie;

public class DetailsDescriptionPresenter extends AbstractDetailsDescriptionPresenter {
    @Override
    protected void onBindDescription(ViewHolder viewHolder, Object item) {
        Movie movie = (Movie) item;
        viewHolder.getTitle().setText(movie.getTitle());
        viewHolder.getSubtitle().setText(movie.getStudio());
        viewHolder.getBody().setText(movie.getDescription());
    }
}
