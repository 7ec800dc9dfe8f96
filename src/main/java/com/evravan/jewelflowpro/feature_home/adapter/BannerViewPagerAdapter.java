/*
 * Builds each page on demand in instantiateItem, choosing between a VideoView and a Glide-loaded
 * ImageView by the file name's suffix, and returns the view itself as the page key. Live
 * VideoViews are kept by position in a sparse array that destroyItem prunes. changeVideoState,
 * called with the newly shown position, therefore reaches only attached videos, and it records
 * that position for pages built later.
 */
package com.evravan.jewelflowpro.feature_home.adapter;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Branding;
import com.evravan.jewelflowpro.utils.SingletonClass;

import java.util.ArrayList;

/**
 * The home banner pager: one page per branding entry, an image from the branding image folder or,
 * for a video file, a looping video from the branding video folder that plays only while its page
 * is the current one.
 */
public class BannerViewPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final ArrayList<Branding> brandingList;
    /**
     * Holds only videos whose pages are currently instantiated; image pages never enter it.
     */
    private final SparseArray<VideoView> videoViews = new SparseArray<>();
    /**
     * Starts at 0 so a video on the first page plays as soon as it is built, before any
     * page-change call.
     */
    private int currentPosition = 0;

    public BannerViewPagerAdapter(Activity activity, ArrayList<Branding> brandingList) {
        this.activity = activity;
        this.brandingList = brandingList;
    }

    @Override
    public int getCount() {
        return brandingList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String file = brandingList.get(position).img;
        View page;
        // The suffix test is case-sensitive; any other name, including one without an extension,
        // takes the image branch.
        if (file.endsWith(".mp4") || file.endsWith(".mov") || file.endsWith(".mkv")) {
            VideoView video = new VideoView(activity);
            video.setVideoURI(Uri.parse(SingletonClass.getinstance().VIDEO_BRANDING_FOLDER + file));
            video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set on the prepared player, so a video that ends restarts instead
                    // of stopping.
                    mp.setLooping(true);
                }
            });
            // A page built after changeVideoState was called for its position must start itself,
            // because that call only reached videos already in the map.
            if (position == currentPosition) {
                video.start();
            }
            videoViews.put(position, video);
            page = video;
        } else {
            ImageView image = new ImageView(activity);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(activity).load(SingletonClass.getinstance().IMG_BRANDING_FOLDER + file)
                    .placeholder(R.drawable.default_img).error(R.drawable.default_img).into(image);
            page = image;
        }
        container.addView(page, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
        // Removing the entry keeps changeVideoState from starting or pausing a view that is no
        // longer attached.
        videoViews.remove(position);
    }

    /**
     * Plays the video of the page now shown and pauses every other one.
     */
    public void changeVideoState(int position) {
        currentPosition = position;
        for (int i = 0; i < videoViews.size(); i++) {
            if (videoViews.keyAt(i) == position) {
                videoViews.valueAt(i).start();
            } else {
                videoViews.valueAt(i).pause();
            }
        }
    }
}
