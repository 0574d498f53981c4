/*
 * Builds focusable ImageCardViews for a leanback row and fills each one with a Movie's title,
 * studio and a poster loaded by Picasso.
 */
package com.solrolin.presenter;

import android.view.ViewGroup;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.Presenter;

import com.solrolin.Movie;
import com.squareup.picasso.Picasso;

public class CardPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        ImageCardView cardView = new ImageCardView(parent.getContext());
        cardView.setFocusable(true);
        return new ViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Movie movie = (Movie) item;
        ImageCardView cardView = (ImageCardView) viewHolder.view;
        cardView.setTitleText(movie.getTitle());
        cardView.setContentText(movie.getStudio());
        // Picasso fetches the poster in the background and puts it into the card's main image view
        // when it arrives.
        Picasso.with(cardView.getContext()).load(movie.getCardImageUrl()).into(cardView.getMainImageView());
    }

    /**
     * Clears the image when a card is recycled, so it does not keep showing the previous movie's
     * poster.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        ((ImageCardView) viewHolder.view).setMainImage(null);
    }
}
