/*
 * Shows a full-screen, swipeable gallery of images and videos whose names come from the launching
 * intent, with a row of thumbnails under the pager. onCreate reads the names and display options,
 * builds GalleryPagerAdapter for the ViewPager2 and adds one thumbnail per name. The page-change
 * callback and the thumbnail clicks keep the current page and the highlighted thumbnail matched by
 * index. The mode extra picks the base path that is put in front of each name, for both thumbnails
 * and full-size pages; names containing a video extension get an ExoPlayer instead. The adapter
 * keeps players in a map keyed by position, so page changes and the activity's pause, resume and
 * destroy steps can play, pause or release them.
 */
package com.evravan.jewelflowpro.feature_other;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.base_classes.SwipeDownToDismissActivity;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.JfZoomImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ZoomImage extends SwipeDownToDismissActivity {
    /**
     * Holds the full-size pages; its bottom margin also sets the size of each thumbnail.
     */
    private ViewPager2 pager;
    /**
     * Taken from the "img_names" extra and given as the same list to the adapter, so index i is
     * both page i and thumbnail i.
     */
    private ArrayList<String> imgNames;
    private LinearLayout thumbnails;
    private ImageButton closeButton;
    private GalleryPagerAdapter adapter;
    private CoordinatorLayout zoomback;
    /**
     * Compared case-insensitively; "def" matches no named mode, so it falls through to the default
     * path lookup in both the thumbnail loop and bind.
     */
    private String mode = "def";
    /**
     * -1 means no starting page was passed; otherwise it is the page opened first and the only
     * page whose video autoplays when bound.
     */
    private int position_vp = -1;
    /**
     * Overwritten with the number of names once the intent is read, unless an explicit
     * "offScreen_pages" extra is present.
     */
    private int offScreen_pages = 1;

    /**
     * Filled in the same order as imgNames, so a thumbnail's index here is the page index used by
     * selectThumb and by the click listener.
     */
    private ArrayList<ImageView> thumbViewList = new ArrayList<>();

    /**
     * Optional base path for thumbnails in the default mode; an empty value makes the lookup fall
     * back to the paths held by SingletonClass.
     */
    private String PATH_SMALL = "";
    /**
     * Same role as PATH_SMALL, but for the full-size page images in the default mode.
     */
    private String PATH_ZOOM = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font scaling is applied before the layout is inflated so that the inflated views pick it
        // up.
        ViewUtil.init().adjustFontScale(ZoomImage.this);

        setContentView(R.layout.activity_zoom_image);

        // FLAG_SECURE keeps the window's content out of screenshots and screen recordings when the
        // app setting asks for it.
        if (Common.init().isScreenShortBlocked()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        ViewUtil.init().setActivityOrientation(ZoomImage.this);
        Window window = this.getWindow();
        // let the window draw the system bar backgrounds
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The themed status bar color is used only on Android M and newer; older versions get
            // a plain black bar.
            window.setStatusBarColor(JfColors.get("android_status_bar_color"));
        } else {
            window.setStatusBarColor(Color.BLACK);
        }
        window.setNavigationBarColor(Color.BLACK);

        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android M; the bit is OR-ed into the
        // current flags so other system UI flags are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Constants.status_bar_style.equalsIgnoreCase("light")) {
            int flags = getWindow().getDecorView().getSystemUiVisibility(); // get current flag
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; // add LIGHT_STATUS_BAR to flag
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        if (getIntent() != null) {
            imgNames = getIntent().getStringArrayListExtra("img_names");
            // Defaults to one kept page per entry, so with 4 names and no "offScreen_pages" extra
            // the limit is 4 and every page stays bound.
            offScreen_pages = imgNames.size();
            if (getIntent().hasExtra("mode"))
                mode = getIntent().getStringExtra("mode");

            if (getIntent().hasExtra("position_vp"))
                position_vp = getIntent().getIntExtra("position_vp", 0);

            if (getIntent().hasExtra("path_small"))
                PATH_SMALL = getIntent().getStringExtra("path_small");

            if (getIntent().hasExtra("path_zoom"))
                PATH_ZOOM = getIntent().getStringExtra("path_zoom");

            if (getIntent().hasExtra("offScreen_pages"))
                offScreen_pages = getIntent().getIntExtra("offScreen_pages", 1);
        }
        pager = findViewById(R.id.pager);
        thumbnails = (LinearLayout) findViewById(R.id.thumbnails);
        thumbnails.setBackgroundColor(JfColors.get("body_background"));
        closeButton = findViewById(R.id.btn_close);
        zoomback = findViewById(R.id.zoomback);
        zoomback.setBackgroundColor(JfColors.get("body_background"));
        adapter = new GalleryPagerAdapter(ZoomImage.this, imgNames);
        pager.setAdapter(adapter);
        pager.requestDisallowInterceptTouchEvent(false);
        // Pages within this distance of the current one stay bound, so their views and any players
        // in viewList stay alive while the user swipes.
        pager.setOffscreenPageLimit(offScreen_pages);

        // Fires for swipes and for setCurrentItem calls alike; it lets only the new page's video
        // play and moves the thumbnail highlight to match.
        ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (adapter != null) {
                    adapter.onPageChange(position);
                }
                selectThumb(position);
            }
        };
        pager.registerOnPageChangeCallback(pageChangeCallback);


        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds one thumbnail for each name, in list order, and loads its picture using the same
        // mode rules as the pages.
        for (int i = 0; i < imgNames.size(); i++) {
            final String im = imgNames.get(i);
            int padding = thumbnails.getPaddingTop();

            // The pager's layout params must be FrameLayout's for this cast to succeed; with a
            // 120px bottom margin and 10px padding, each thumbnail is a 100px square.
            int viewPagerBottomMargin = ((FrameLayout.LayoutParams) pager.getLayoutParams()).bottomMargin;
            int imageViewSize = viewPagerBottomMargin - padding * 2;

            // Set up thumbnail properties:
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
            // A right margin equal to the strip's padding leaves the same gap between thumbnails
            // as around the strip.
            params.setMargins(0, 0, padding, 0);

            final ImageView thumbView = new ImageView(ZoomImage.this);
            thumbView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbView.setLayoutParams(params);
            // The 8px inner padding leaves room for the select or deselect background drawable to
            // show around the picture.
            thumbView.setPadding(8, 8, 8, 8);
            thumbViewList.add(thumbView);
            // Only the first thumbnail starts highlighted, matching the pager's default page 0;
            // selectThumb moves the highlight when position_vp is given.
            if (i == 0) {
                thumbView.setBackground(ContextCompat.getDrawable(this, R.drawable.zoom_thumb_select));
            }
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The thumbnail's index in thumbViewList is its page number; every thumbnail
                    // is reset to the deselect drawable and then the tapped one gets the select
                    // drawable.
                    if (thumbViewList.contains(thumbView)) {
                        pager.setCurrentItem(thumbViewList.indexOf(thumbView));
                        for (int j = 0; j < thumbViewList.size(); j++) {
                            thumbViewList.get(j).setBackground(ContextCompat.getDrawable(ZoomImage.this, R.drawable.zoom_thumb_deselect));
                        }
                        thumbView.setBackground(ContextCompat.getDrawable(ZoomImage.this, R.drawable.zoom_thumb_select));
                    }
                }
            });
            thumbnails.addView(thumbView);
            // The check works on substrings of the lowercased name, so "Ring.MP4" becomes
            // "ring.mp4" and matches; video entries show a play icon instead of a frame.
            String fileName = im.toLowerCase();
            if (fileName.contains(".mp4") || fileName.contains(".avi") || fileName.contains(".mkv") || fileName.contains(".mov") || fileName.contains(".wmv")) {
                GlideApp.with(this).load(R.drawable.ic_play_icon).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_play_icon)
                        .error(R.drawable.ic_play_icon))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("syod")) {
                // The "syod" image URL is S3's address (Common.s3Address), then the bucket name, then
                // "/custom_design/" and the entry name.
                String IMG_NAME = Common.init().s3Address() + SingletonClass.getinstance().BUCKET_NAME + "/custom_design/" +
                        im;
                GlideApp.with(this).load(IMG_NAME).apply(new RequestOptions()
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("kamOrder")) {
                String design_img = SingletonClass.getinstance().BUCKET_NAME;
                GlideApp.with(this).load(Common.init().getKamImagePath() + im).apply(new RequestOptions()
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("uri")) {
                GlideApp.with(this)
                        .load(new File(im))
                        .apply(new RequestOptions().override(200, 200))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("url")) {
                GlideApp.with(this)
                        .load(im)
                        .apply(new RequestOptions().override(200, 200))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("uri+url")) {
                if (im.contains("http")) {
                    GlideApp.with(this)
                            .load(im)
                            .apply(new RequestOptions().override(200, 200))
                            .into(thumbView);
                } else {
                    GlideApp.with(this)
                            .load(new File(im))
                            .apply(new RequestOptions().override(200, 200))
                            .into(thumbView);
                }
            } else if (mode.equalsIgnoreCase("stock_order")) {
                GlideApp.with(this).load(SingletonClass.getinstance().IMG_LARGE_FOLDER +
                        im).apply(new RequestOptions()
                        .placeholder(R.drawable.default_img)
                        .error(R.drawable.default_img))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("customer_order")) {
                GlideApp.with(this).load("http://cdn.client.example/uploads/cm_oms/" + im)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img))
                        .into(thumbView);
            } else if (mode.equalsIgnoreCase("nb")) {
                GlideApp.with(this).load(Common.init().s3Address() + SingletonClass.getinstance().BUCKET_NAME + "/necklace_builder/" + im)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img))
                        .into(thumbView);
            } else {
                if (PATH_SMALL != null && !PATH_SMALL.isEmpty()) {
                    GlideApp.with(this).load(PATH_SMALL + im).apply(new RequestOptions()
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img))
                            .into(thumbView);
                } else if (SingletonClass.getinstance().small_image_path != null && !SingletonClass.getinstance().small_image_path.isEmpty()) {
                    GlideApp.with(this).load(SingletonClass.getinstance().small_image_path +
                            im).apply(new RequestOptions()
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img))
                            .into(thumbView);
                } else {
                    GlideApp.with(this).load(SingletonClass.getinstance().IMG_SMALL_FOLDER +
                            im).apply(new RequestOptions()
                            .placeholder(R.drawable.default_img)
                            .error(R.drawable.default_img))
                            .into(thumbView);
                }
            }
        }
        // Skipped when no starting page was passed, leaving page 0 and the first thumbnail's
        // highlight in place.
        if (position_vp > -1) {
            pager.setCurrentItem(position_vp);
            selectThumb(position_vp);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Plays only the video on the visible page again and keeps the others paused.
        if (pager != null && adapter != null)
            adapter.onResume(pager.getCurrentItem());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses every player held by the adapter so that no video keeps playing while the
        // activity is in the background.
        if (pager != null && adapter != null)
            adapter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pager != null && adapter != null) {
            // Releases every player still in viewList once the activity is being destroyed.
            adapter.releaseAllPlayer();
        }
    }

    private void selectThumb(int position) {
        // The size check ignores a page index with no thumbnail, so position 4 with 3 thumbnails
        // changes nothing.
        if (thumbViewList.size() > position) {
            for (int i = 0; i < thumbViewList.size(); i++) {
                thumbViewList.get(i).setBackground(ContextCompat.getDrawable(this, R.drawable.zoom_thumb_deselect));
            }
            thumbViewList.get(position).setBackground(ContextCompat.getDrawable(this, R.drawable.zoom_thumb_select));
        }
    }

    /**
     * Adapter for the ViewPager2. Each page shows either a zoomable image or a looping video, and
     * each video player is recorded in viewList by position.
     */
    class GalleryPagerAdapter extends RecyclerView.Adapter<GalleryPagerAdapter.ZoomImageViewHolder> {

        private ArrayList<String> imgNames;
        Context context;
        /**
         * Maps an adapter position to the latest player created for it; onPageChange, onPause and
         * releaseAllPlayer only reach players held here.
         */
        private HashMap<Integer, SimpleExoPlayer> viewList;

        GalleryPagerAdapter(Context context, ArrayList<String> imgNames) {
            this.context = context;
            this.imgNames = imgNames;
            viewList = new HashMap<>();
        }

        @NonNull
        @Override
        public ZoomImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the page view itself.
            View view = getLayoutInflater().inflate(R.layout.pager_zoom_item, parent, false);
            return new ZoomImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ZoomImageViewHolder holder, int position) {
            // Runs each time a holder is bound or rebound, so bind must fully reset visibility and
            // content for the new position.
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return imgNames.size();
        }


        /**
         * Holds the zoom view, the video view and the loader for one page; bind makes either the
         * image or the video path visible.
         */
        class ZoomImageViewHolder extends RecyclerView.ViewHolder {

            JfZoomImageView imageView;
            PlayerView banner_video;
            ProgressBar pb_loader;

            public ZoomImageViewHolder(@NonNull View itemView) {
                super(itemView);

                imageView = itemView.findViewById(R.id.image);
                banner_video = itemView.findViewById(R.id.banner_video);
                pb_loader = itemView.findViewById(R.id.pb_loader);
            }

            void bind(int position) {
                // Zoom is limited to between 1x and 5x.
                imageView.setMinZoom((float) 1.0);
                imageView.setMaxZoom((float) 5.0);

                // Two fingers or an already-zoomed image turn off paging and the inherited
                // swipe-down dismissal, so a pinch or pan stays on the image.
                imageView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // block paging and swipe-to-dismiss while pinching or zoomed in
                        if (event.getPointerCount() > 1 || imageView.isZoomed()) {
                            pager.setUserInputEnabled(false);
                            canDismiss = false;
                        } else {
                            // With one finger on an unzoomed image, paging and dismissal are both
                            // turned back on.
                            pager.setUserInputEnabled(!imageView.isZoomed());
                            canDismiss = !imageView.isZoomed();
                        }
                        return true;
                    }
                });
                // Uses the same substring test as the thumbnails, so a video page always lines up
                // with a play-icon thumbnail.
                String fileName = imgNames.get(position).toLowerCase();
                if (fileName.contains(".mp4") || fileName.contains(".avi") || fileName.contains(".mkv") || fileName.contains(".mov") || fileName.contains(".wmv")) {
                    imageView.setVisibility(View.GONE);
                    // The loader shows while the player buffers; the player view stays invisible
                    // until the listener below sees STATE_READY.
                    pb_loader.setVisibility(View.VISIBLE);
                    banner_video.setVisibility(View.INVISIBLE);
                    // A new player is created on every bind of a video position; the map handling
                    // below releases the one it replaces.
                    SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
                    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
                    DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), bandwidthMeter);
                    // The URL is the "cdn" setting, then "uploads/design_video/", then the name,
                    // joined without a separator; a cdn value of "C/" and name "a.mp4" give
                    // "C/uploads/design_video/a.mp4".
                    MediaItem mediaItem = MediaItem.fromUri(Uri.parse((String) SingletonClass.getinstance().settings.get("cdn") + "uploads/design_video/" + imgNames.get(position)));
                    ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                    player.setMediaSource(mediaSource);
                    // prepare starts buffering even when the page is not visible, so a video kept
                    // off-screen is ready by the time it is swiped to.
                    player.prepare();
                    // REPEAT_MODE_ALL loops the video without end.
                    player.setRepeatMode(Player.REPEAT_MODE_ALL);
                    // Only the page opened from the intent starts playing at bind; other videos
                    // stay paused until onPageChange selects their position.
                    player.setPlayWhenReady(position_vp == getBindingAdapterPosition());
                    player.addListener(new Player.Listener() {
                        @Override
                        public void onPlaybackStateChanged(int state) {
                            // Once playback is ready, the loader is hidden and the video view is
                            // shown; later ready states leave them unchanged.
                            if (state == Player.STATE_READY) {
                                pb_loader.setVisibility(View.GONE);
                                banner_video.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    banner_video.setPlayer(player);
                    // viewList keeps the latest player for each position, releasing any earlier
                    // one. onPageChange, onPause and releaseAllPlayer only reach players held in
                    // this map.
                    SimpleExoPlayer oldPlayer = viewList.put(position, player);
                    if (oldPlayer != null && oldPlayer != player) {
                        releasePlayer(oldPlayer);
                    }
                } else {
                    // The image modes mirror the thumbnail modes, but load at SIZE_ORIGINAL with
                    // ARGB_8888 and no transform, so the zoom view gets the full-resolution bitmap
                    // without cropping.
                    if (mode.equalsIgnoreCase("syod")) {
                        String IMG_NAME = Common.init().s3Address() + SingletonClass.getinstance().BUCKET_NAME + "/custom_design/" +
                                imgNames.get(position);
                        GlideApp.with(context).load(IMG_NAME).apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .override(Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform()
                                .into(imageView);
                    } else if (mode.equalsIgnoreCase("kamOrder")) {
                        String design_img = SingletonClass.getinstance().BUCKET_NAME;
                        GlideApp.with(context).load(Common.init().getKamImagePath() + imgNames.get(position)).apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .override(Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform()
                                .into(imageView);
                    } else if (mode.equalsIgnoreCase("uri")) {
                        // In this mode the name is parsed as a URI and set directly on the view,
                        // without Glide.
                        imageView.setImageURI(Uri.parse(imgNames.get(position)));
                    } else if (mode.equalsIgnoreCase("url")) {
                        GlideApp.with(context).load(imgNames.get(position)).apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .override(Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform()
                                .into(imageView);
                    } else if (mode.equalsIgnoreCase("uri+url")) {
                        // As with the thumbnails, a name containing "http" goes through Glide and
                        // any other name is set as a URI.
                        if (imgNames.get(position).contains("http")) {
                            GlideApp.with(context).load(imgNames.get(position)).apply(new RequestOptions()
                                    .placeholder(R.drawable.default_img)
                                    .error(R.drawable.default_img)
                                    .override(Target.SIZE_ORIGINAL)
                                    .format(DecodeFormat.PREFER_ARGB_8888))
                                    .dontTransform()
                                    .into(imageView);
                        } else {
                            imageView.setImageURI(Uri.parse(imgNames.get(position)));
                        }
                    } else if (mode.equalsIgnoreCase("stock_order")) {
                        GlideApp.with(context).load(SingletonClass.getinstance().IMG_LARGE_FOLDER
                                + imgNames.get(position)).apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .override(Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform()
                                .into(imageView);
                    } else if (mode.equalsIgnoreCase("customer_order")) {
                        GlideApp.with(context).load("http://cdn.client.example/uploads/cm_oms/" + imgNames.get(position)).apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .override(Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform()
                                .into(imageView);
                    } else if (mode.equalsIgnoreCase("nb")) {
                        GlideApp.with(context).load(Common.init().s3Address() + SingletonClass.getinstance().BUCKET_NAME + "/necklace_builder/"
                                + imgNames.get(position)).apply(new RequestOptions()
                                .placeholder(R.drawable.default_img)
                                .error(R.drawable.default_img)
                                .override(Target.SIZE_ORIGINAL)
                                .format(DecodeFormat.PREFER_ARGB_8888))
                                .dontTransform()
                                .into(imageView);
                    } else {
                        // A null or empty name skips loading; the view is still made visible
                        // below.
                        if (imgNames.get(position) != null && !imgNames.get(position).equalsIgnoreCase("")) {
                            // Base path precedence is PATH_ZOOM, then zoom_image_path, then
                            // IMG_ZOOM_FOLDER, the full-size counterparts of the thumbnail paths.
                            if (PATH_ZOOM != null && !PATH_ZOOM.isEmpty()) {
                                GlideApp.with(context).load(PATH_ZOOM +
                                        imgNames.get(position)).placeholder(R.drawable.default_img).error(R.drawable.default_img).apply(new RequestOptions()
                                        .override(Target.SIZE_ORIGINAL)
                                        .format(DecodeFormat.PREFER_ARGB_8888))
                                        .dontTransform()
                                        .into(imageView);
                            } else if (SingletonClass.getinstance().zoom_image_path != null && !SingletonClass.getinstance().zoom_image_path.isEmpty()) {
                                GlideApp.with(context).load(SingletonClass.getinstance().zoom_image_path +
                                        imgNames.get(position)).placeholder(R.drawable.default_img).error(R.drawable.default_img).apply(new RequestOptions()
                                        .override(Target.SIZE_ORIGINAL)
                                        .format(DecodeFormat.PREFER_ARGB_8888))
                                        .dontTransform()
                                        .into(imageView);
                            } else {
                                GlideApp.with(context).load(SingletonClass.getinstance().IMG_ZOOM_FOLDER +
                                        imgNames.get(position)).placeholder(R.drawable.default_img).error(R.drawable.default_img).apply(new RequestOptions()
                                        .override(Target.SIZE_ORIGINAL)
                                        .format(DecodeFormat.PREFER_ARGB_8888))
                                        .dontTransform()
                                        .into(imageView);
                            }
                        }
                    }
                    // For image pages, the loader and player view are set to GONE so they take up
                    // no space.
                    imageView.setVisibility(View.VISIBLE);
                    pb_loader.setVisibility(View.GONE);
                    banner_video.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Called from onDestroy; each player in the map is released.
         */
        public void releaseAllPlayer() {
            if (viewList != null) {
                for (Map.Entry<Integer, SimpleExoPlayer> player_entry : viewList.entrySet()) {
                    releasePlayer(player_entry.getValue());
                }
            }
        }

        private void releasePlayer(Player player) {
            if (player != null) {
                player.release();
            }
        }

        /**
         * Setting play-when-ready to false keeps the position and buffer, so a later resumePlayer
         * continues from the same point.
         */
        private void pausePlayer(Player player) {
            if (player != null) {
                player.setPlayWhenReady(false);
                player.getPlaybackState();
            }
        }

        private void resumePlayer(Player player) {
            if (player != null) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
        }

        /**
         * Plays the player keyed at the selected position and pauses all others; with players at 0
         * and 2, selecting 2 plays 2 and pauses 0, and selecting image page 1 pauses both.
         */
        public void onPageChange(int position) {
            for (Map.Entry<Integer, SimpleExoPlayer> player_entry : viewList.entrySet()) {
                if (player_entry.getValue() != null) {
                    // The Integer key is unboxed for this comparison, so == compares values rather
                    // than object identity.
                    if (player_entry.getKey() == position) {
                        resumePlayer(player_entry.getValue());
                    } else {
                        pausePlayer(player_entry.getValue());
                    }
                }
            }
        }

        public void onResume(int position) {
            // Resuming uses the same play-one, pause-the-rest rule as a page change.
            onPageChange(position);
        }

        public void onPause() {
            // Pauses every player whatever its position; onResume later restarts only the current
            // page's player.
            for (Map.Entry<Integer, SimpleExoPlayer> player_entry : viewList.entrySet()) {
                if (player_entry.getValue() != null) {
                    pausePlayer(player_entry.getValue());
                }
            }
        }
    }
}
