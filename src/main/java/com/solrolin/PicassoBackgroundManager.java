package com.solrolin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.leanback.app.BackgroundManager;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Shows an image, loaded with Picasso, as the activity's background a short delay after it is
 * asked for; a newer request replaces one still waiting.
 */
public class PicassoBackgroundManager {
    private static final int BACKGROUND_UPDATE_DELAY = 500;
    private final Activity mActivity;
    private final BackgroundManager mBackgroundManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Picasso holds targets weakly, so this one is kept here.
    private final Target mBackgroundTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBackgroundManager.setBitmap(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public PicassoBackgroundManager(Activity activity) {
        mActivity = activity;
        mBackgroundManager = BackgroundManager.getInstance(activity);
        mBackgroundManager.attach(activity.getWindow());
    }

    public void updateBackgroundWithDelay(final String url) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Picasso.with(mActivity).load(url).into(mBackgroundTarget);
            }
        }, BACKGROUND_UPDATE_DELAY);
    }
}
