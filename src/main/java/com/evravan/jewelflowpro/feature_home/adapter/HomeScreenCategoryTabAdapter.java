/*
 * Binds a list of Category objects into a RecyclerView as tappable tiles, drawn in one of nine
 * layouts that a settings value picks for the whole list. getItemViewType maps the display-style
 * setting to a numeric type, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder hands the holder to its own bindView. Each holder sizes its views once, in its
 * constructor, from the screen width, a column count and ratio settings, and then fills in media,
 * title and count on every bind. loadMedia and stopVideo decide between a looping ExoPlayer video
 * and a still image, and onViewRecycled releases players as holders leave the screen. A tap either
 * passes the category's subcategories to the listener or opens ProductViewActivity for that
 * category.
 */
package com.evravan.jewelflowpro.feature_home.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.OnCategoryClickListener;
import com.evravan.jewelflowpro.common.models.Category;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.TextUtil;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jfview.JfVideoView;

import java.util.ArrayList;

/**
 * The adapter is typed on the base RecyclerView.ViewHolder so that nine unrelated holder classes
 * can share it. Holders are inner (non-static) classes because they read the adapter's fields:
 * context, screenWidth, spanCount, cardBackGround, cameFrom and orderList. setUpCatTabUi must
 * therefore have filled those fields before RecyclerView asks for the first holder.
 */
public class HomeScreenCategoryTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructors store the caller's list reference and do not copy it. Each bind reads the
     * list at the holder's current adapter position. If the caller changes the list, the change
     * shows up on the next bind, but RecyclerView only redraws after the matching notify call on
     * this adapter.
     */
    private final ArrayList<Category> orderList;
    public JfVideoView videoView;
    /**
     * This context is used for resources, dimension conversion, Glide, ExoPlayer construction and
     * startActivity in the click handler. Layout inflation uses the parent's context instead.
     * Starting ProductViewActivity from here means the context must be one that can start an
     * activity.
     */
    private Context context;
    /**
     * Starts false. Only Fullbgimg_centertitle_centercount reads it, and only when it is true is
     * the description text view's visibility and text touched. When it is false, tvCatDesc keeps
     * whatever state its layout gave it.
     */
    private boolean showCatDesc = false;
    /**
     * Starts false. When true, and a description is shown, the description text gets a typeface
     * loaded from the app's assets under fonts/calibri.ttf.
     */
    private boolean setCalibri = false;
    /**
     * setUpCatTabUi sets this flag to false. Every holder checks it together with category.mode
     * equal to "collection" and, if both hold, hides its title, count or bottom-details block
     * instead of filling them.
     */
    private boolean hideAllViewForCollection = false;
    /**
     * Called only from a tap, and only for a category that has a non-empty subcategories list and
     * a show_subcat value equal to YES, ignoring case. Every other tap starts ProductViewActivity
     * instead.
     */
    private OnCategoryClickListener listener;
    /**
     * Drives two separate choices. A value equal to "normal", ignoring case, makes getItemViewType
     * read the category style key, and any other value makes it read the subcategory style key.
     * Separately, only "Home_screen_subcat", ignoring case, switches the holders' height ratio to
     * the subcategory one. So a value that is neither gets the subcategory style with the category
     * height ratio.
     */
    private String cameFrom;
    /**
     * Set once in setUpCatTabUi from the display metrics. It is the full display width in pixels,
     * not the RecyclerView's measured width, so the column math subtracts the padding itself.
     */
    private int screenWidth = 0;
    /**
     * The number of columns used to split screenWidth into tile widths. Every holder except the
     * horizontal-scroll one divides by it. A value of 0 would make that integer division throw
     * ArithmeticException in the holder constructor.
     */
    private int spanCount;
    /**
     * The colour int read from JfColors in setUpCatTabUi. Every holder paints its CardView with
     * it. Holders that show no border also tint their inner background with it, so the border area
     * takes on the card's colour.
     */
    private int cardBackGround;

    /**
     * This constructor sets cameFrom to "normal", so items use the
     * homescreen_category_display_style setting and the category height ratio. Use the
     * five-argument constructor to pick the subcategory settings.
     */
    public HomeScreenCategoryTabAdapter(Context context, int spanCount, ArrayList<Category> orderList, OnCategoryClickListener listener) {
        this.context = context;
        this.spanCount = spanCount;
        this.orderList = orderList;
        this.listener = listener;
        cameFrom = "normal";
        // This must run here, before any holder exists, because holder constructors read
        // cardBackGround and screenWidth directly. Holders created before these fields were set
        // would size their tiles from a screen width of 0.
        setUpCatTabUi();
    }

    /**
     * The same setup as the four-argument constructor, except that cameFrom comes from the caller.
     * Pass "Home_screen_subcat" to get both the subcategory style key and the subcategory height
     * ratio. Any other value except "normal" gets only the subcategory style key.
     */
    public HomeScreenCategoryTabAdapter(Context context, int spanCount, ArrayList<Category> orderList, String cameFrom, OnCategoryClickListener listener) {
        this.context = context;
        this.spanCount = spanCount;
        this.orderList = orderList;
        this.listener = listener;
        this.cameFrom = cameFrom;
        setUpCatTabUi();
    }

    /**
     * viewType is one of the numbers returned by getItemViewType. Each number maps to exactly one
     * layout and one holder class. Inflating with the parent and attachToRoot false gives the root
     * view layout params built by the RecyclerView, without attaching it; RecyclerView attaches
     * the view itself. The horizontal-scroll holder depends on that when it casts the card's
     * params.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        Log.e("HomeTabAdapter", "type: " + viewType);
        Log.e("HomeTabAdapter", "cameFrom: " + cameFrom);

        // Example: a style setting of fullbgimg_notitle_rightbottomcount makes getItemViewType
        // return 300. This method then inflates hsct_fullbgimg_notitle_rightbottomcount and wraps
        // it in Fullbgimg_notitle_rightbottomcount, whose bindView runs later from
        // onBindViewHolder.
        if (viewType == 200) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_thumbimg_centertitle_centercount, parent, false);
            return new Thumbimg_centertitle_centercount(view);
        } else if (viewType == 300) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_fullbgimg_notitle_rightbottomcount, parent, false);
            return new Fullbgimg_notitle_rightbottomcount(view);
        } else if (viewType == 400) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_fullbgimg_notitle_centerbottomcount, parent, false);
            return new Fullbgimg_notitle_centerbottomcount(view);

        } else if (viewType == 600) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_fullstackimg_nllefttitle_slrightcount, parent, false);
            return new Fullstackimg_nllefttitle_slrightcount(view);
        } else if (viewType == 800) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_minibgimg_nllefttitle_nlleftcount, parent, false);
            return new Minibgimg_nllefttitle_nlleftcount(view);
        } else if (viewType == 900) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_fullstackimg_nllefttitle_slrightcount_aboveimg, parent, false);
            return new Fullstackimg_nllefttitle_slrightcount_aboveimg(view);
        } else if (viewType == 1000) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_minibgimg_centertitle_centercount, parent, false);
            return new Minibgimg_centertitle_centercount(view);
        } else if (viewType == 1100) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_minibgimg_nllefttitle_nlleftcount_horizontalscroll, parent, false);
            return new Minibgimg_nllefttitle_nlleftcount_horizontalscroll(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hsct_fullbgimg_centertitle_centercount, parent, false);
            return new Fullbgimg_centertitle_centercount(view);
        }
    }

    /**
     * One tile per Category in orderList. An empty list shows nothing, and no holder is created.
     */
    @Override
    public int getItemCount() {
        return orderList.size();
    }

    /**
     * The position argument is not used. Every row therefore gets the same type, taken from a
     * single settings value, and the whole list shares one layout. The settings value is read
     * again on each call, so the result is only as stable as the settings map.
     */
    @Override
    public int getItemViewType(int position) {

        // The comparison ignores case. Every cameFrom value other than "normal" falls through to
        // the subcategory key below, including "Home_screen_subcat".
        if (cameFrom.equalsIgnoreCase("normal")) {
            if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("thumbimg_centertitle_centercount")) {
                return 200;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("fullbgimg_notitle_rightbottomcount")) {
                return 300;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("fullbgimg_notitle_centerbottomcount")) {
                return 400;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("fullbgimg_centertitle_centercount")) {
                return 500;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("fullstackimg_nllefttitle_slrightcount")) {
                return 600;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount")) {
                return 800;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("fullstackimg_nllefttitle_slrightcount_aboveimg")) {
                return 900;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_centertitle_centercount")) {
                return 1000;
            } else if (SingletonClass.getinstance().settings.get("homescreen_category_display_style").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount_horizontalscroll")) {
                return 1100;
            }
        } else {
            // This is the same table of style names and numbers as the category branch, applied to
            // the subcategory setting. For example, minibgimg_centertitle_centercount gives 1000
            // in both branches.
            if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("thumbimg_centertitle_centercount")) {
                return 200;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("fullbgimg_notitle_rightbottomcount")) {
                return 300;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("fullbgimg_notitle_centerbottomcount")) {
                return 400;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("fullbgimg_centertitle_centercount")) {
                return 500;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("fullstackimg_nllefttitle_slrightcount")) {
                return 600;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount")) {
                return 800;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("fullstackimg_nllefttitle_slrightcount_aboveimg")) {
                return 900;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_centertitle_centercount")) {
                return 1000;
            } else if (SingletonClass.getinstance().settings.get("homescreen_subcategory_display_style_for_imagebutton").equalsIgnoreCase("minibgimg_nllefttitle_nlleftcount_horizontalscroll")) {
                return 1100;
            }
        }
        // Returned when the chosen setting matched none of the known style names.
        // onCreateViewHolder's final branch treats 500 as Fullbgimg_centertitle_centercount.
        return 500;
    }

    /**
     * Fills the shared fields that the holder constructors read. Both constructors call it as
     * their last step, so context is already set when it reads the resources.
     */
    private void setUpCatTabUi() {
        cardBackGround = JfColors.get("cat_block_background_color");
        hideAllViewForCollection = false;
        // widthPixels is the current display width in physical pixels. Because it is read once, a
        // tile created after a rotation still uses the width captured when the adapter was built.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Shows one category's media in whichever of the two views fits. The file name decides whether
     * it is a video played in cat_video or an image loaded into background_image. The other view
     * is set to GONE, so only one is visible at a time. Callers invoke it only when cat_image is
     * non-empty.
     */
    private void loadMedia(PlayerView cat_video, ImageView background_image, Category category) {
        //STEP 1: check if the media type Image or video
        String video_url = "";
        if (category.mode.equalsIgnoreCase("collection"))
            video_url = SingletonClass.getinstance().settings.get("cdn") + SingletonClass.getinstance().collection_image_path + category.cat_image;
        else
            video_url = SingletonClass.getinstance().settings.get("cdn") + SingletonClass.getinstance().category_image_path + category.cat_image;
        // This is a plain substring test on the whole URL and it is case-sensitive. "ring.mp4" and
        // "ring.mp4?v=2" both take the video branch, while "RING.MP4" takes the image branch.
        if (video_url.contains(".mp4") || video_url.contains(".avi") || video_url.contains(".mkv") || video_url.contains(".mov") || video_url.contains(".wmv")) {
            // The image view is hidden so the video is not drawn behind or over a stale image from
            // a previous bind of this recycled holder.
            cat_video.setVisibility(View.VISIBLE);
            background_image.setVisibility(View.GONE);

            //STEP 3: video
            if (cat_video.getPlayer() != null)
                cat_video.getPlayer().release();
            // A new player is built on every bind that shows a video. Any player already attached
            // to the view was released just above, and the new one replaces it in setPlayer below.
            // onViewRecycled and stopVideo are what release it later.
            SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
            DefaultBandwidthMeter defaultBandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
            // Util.getUserAgent builds the HTTP user-agent from the app name string. The bandwidth
            // meter is passed in as the transfer listener, and the factory's data sources can read
            // both network and local URIs.
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), defaultBandwidthMeter);
            // A progressive source suits a single media file addressed by one URL, as built above,
            // rather than an adaptive stream.
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(video_url));
            // Wrapping the source makes it play from the start again each time it ends, so the
            // tile loops without any listener code.
            LoopingMediaSource loopingMediaSource = new LoopingMediaSource(mediaSource);
            player.prepare(loopingMediaSource);
            // Playback starts by itself as soon as enough data is buffered; no play call is needed
            // elsewhere.
            player.setPlayWhenReady(true);
            cat_video.setPlayer(player);
        } else {
            // The image path hides the video view and shows the image view. That reverses whatever
            // a previous video bind left on this recycled holder.
            cat_video.setVisibility(View.GONE);
            background_image.setVisibility(View.VISIBLE);

            //STEP 4: release any player left on the view.
            if (cat_video.getPlayer() != null)
                cat_video.getPlayer().release();

            //STEP 5: image
            GlideApp.with(context).load(video_url)
                    .into(background_image);
        }
    }

    /**
     * Hides the video view, then releases and detaches its player. Clearing it with
     * setPlayer(null) means a later getPlayer() returns null, so neither loadMedia nor another
     * stopVideo call releases the same player twice. Callers hide or reset background_image
     * themselves.
     */
    private void stopVideo(PlayerView cat_video) {
        cat_video.setVisibility(View.GONE);
        if (cat_video.getPlayer() != null) {
            cat_video.getPlayer().release();
            cat_video.setPlayer(null);
        }
    }

    /**
     * This holder shows a thumbnail image column beside the title and count. Its media fills the
     * tile's background.
     */
    public class Thumbimg_centertitle_centercount extends RecyclerView.ViewHolder {
        private LinearLayout continer;
        private ImageView ivChildCat, background_image;
        private TextView tvChildCatTitle, tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;

        public Thumbimg_centertitle_centercount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            // Every holder paints its card with the shared background colour at creation; bindView
            // does not change it.
            cardback.setCardBackgroundColor(cardBackGround);

            background_image = itemView.findViewById(R.id.background_image);
            cat_video = itemView.findViewById(R.id.cat_video);
            continer = itemView.findViewById(R.id.continer);
            // The setting must equal Yes, ignoring case, for the border colour to be used.
            // Otherwise the container background is tinted with the card colour, so the border
            // blends into the card. SRC_IN keeps the drawable's shape and replaces its colour, and
            // the container must have a background drawable.
            if (SingletonClass.getinstance().settings.get("cat_block_show_border").equalsIgnoreCase("Yes"))
                continer.getBackground().setColorFilter(JfColors.get("cat_block_border_color"), PorterDuff.Mode.SRC_IN);
            else
                continer.getBackground().setColorFilter(cardBackGround, PorterDuff.Mode.SRC_IN);
            ivChildCat = itemView.findViewById(R.id.ivChildCat);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            // The setting text goes through TextUtil.getNumericString before parseInt. parseInt
            // throws NumberFormatException, here in the constructor, if that text is not a plain
            // integer. A size of 0 or less leaves the layout's own text size in place.
            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            // pad is the result of getPixelsInDP(context, 8). colWidth leaves one pad for the left
            // edge plus one per column. Example: screenWidth 1080, pad 24, spanCount 2 gives (1080
            // − 24 − 48) / 2 = 504. The integer division drops any remainder, so 1009 / 2 also
            // gives 504.
            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;

            // The split setting is a percentage of the column width. Example: colWidth 504 and a
            // ratio of 30 give 504 × 30 / 100 = 151.2, and the int cast below makes 151 pixels.
            double category_split_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_split_ratio")));
            double split = (colWidth * category_split_ratio) / 100;

            // Only the thumbnail's width comes from the split. Its height follows the container's
            // height through MATCH_PARENT.
            LinearLayout.LayoutParams catParams = new LinearLayout.LayoutParams((int) split, ViewGroup.LayoutParams.MATCH_PARENT);
            int m = ViewUtil.init().getPixelsInDP(context, 4);
            // m is getPixelsInDP(context, 4), applied on all four sides. The thumbnail's visible
            // area is therefore its split width less those side margins.
            catParams.setMargins(m, m, m, m);
            ivChildCat.setLayoutParams(catParams);

            // The height ratio is width divided by height. Example: colWidth 504 with ratio 1.5
            // gives 504 / 1.5 = 336 pixels. A ratio of 0 makes h infinite, and the int cast turns
            // that into Integer.MAX_VALUE.
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            // Only this exact cameFrom value, ignoring case, switches to the subcategory ratio.
            // "normal" and every other value keep the category ratio.
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            // The same params object goes to the container, the image and the video, so all three
            // take the full width and the same computed height and stack exactly in the tile's
            // frame.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            continer.setLayoutParams(lp);
            background_image.setLayoutParams(lp);
            cat_video.setLayoutParams(lp);
        }

        /**
         * Called from onBindViewHolder on every bind, including rebinds of recycled holders. Every
         * view it touches is therefore set explicitly on each branch, so nothing from the previous
         * category stays visible.
         */
        void bindView() {

            // The item is read by the holder's own binding position rather than the position
            // argument of onBindViewHolder. Both refer to the same item at bind time.
            Category category = orderList.get(getBindingAdapterPosition());


            // A null or empty file name means no media. stopVideo releases any player this holder
            // still has, and the image view is hidden so the card colour shows instead.
            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.GONE);
            }
            // A non-clickable thumbnail does not consume taps, so a tap on it reaches the listener
            // set on cardback.
            ivChildCat.setClickable(false);
            // The bundled default drawable is loaded into the thumbnail on every bind. It is left
            // INVISIBLE below when the category has its own media, which keeps the column's space.
            Picasso.get()
                    .load(R.drawable.home_default)
                    .into(ivChildCat);
            // Hiding all three views on this branch leaves only the media or the card colour
            // visible for such a collection.
            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                tvChildCatTitle.setVisibility(View.GONE);
                tvChildCatCount.setVisibility(View.GONE);
                ivChildCat.setVisibility(View.GONE);
            } else {
                tvChildCatTitle.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the thumbnail's width reserved, so the title
                // and count sit in the same place whether or not media exists.
                if (category.cat_image != null && !category.cat_image.equalsIgnoreCase(""))
                    ivChildCat.setVisibility(View.INVISIBLE);
                else
                    ivChildCat.setVisibility(View.VISIBLE);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                // The count is shown only if all three hold: count is not an empty string,
                // show_category_count is not "no", and show_hide_category_counts is not "hide".
                // The last two are checked after lower-casing, so "No" and "HIDE" also hide it.
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                // The text is set even when the view is GONE, so it is ready if the settings later
                // allow it. Example: a count of "12" gives the available label, then "12", a space
                // and the pcs hint.
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }

            // The listener is replaced on every bind so that the captured category is the one now
            // bound, not the one a recycled holder showed before.
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder has no permanent title. When there is no media, the category name stands in for
     * it at 24 sp, and the count sits over the media in its own tinted box.
     */
    public class Fullbgimg_notitle_rightbottomcount extends RecyclerView.ViewHolder {
        private LinearLayout llMasterSubCat;
        private ImageView background_image;
        private TextView tvcatname, tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;

        public Fullbgimg_notitle_rightbottomcount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            background_image = itemView.findViewById(R.id.background_image);
            cat_video = itemView.findViewById(R.id.cat_video);
            llMasterSubCat = itemView.findViewById(R.id.llMasterSubCat);
            if (SingletonClass.getinstance().settings.get("cat_block_show_border").equalsIgnoreCase("Yes"))
                llMasterSubCat.getBackground().setColorFilter(JfColors.get("cat_block_border_color"), PorterDuff.Mode.SRC_IN);
            else
                llMasterSubCat.getBackground().setColorFilter(cardBackGround, PorterDuff.Mode.SRC_IN);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);
            tvcatname = itemView.findViewById(R.id.tvcatname);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            // The container, image and video share one height, computed the same way as in the
            // other holders from colWidth and the chosen height ratio.
            llMasterSubCat.setLayoutParams(lp);
            background_image.setLayoutParams(lp);
            cat_video.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());

            // The name view is hidden whenever media exists and shown with its text, colour and
            // size only on the no-media path, so each bind sets it one way or the other.
            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                loadMedia(cat_video, background_image, category);
                tvcatname.setVisibility(View.GONE);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.GONE);
                tvcatname.setVisibility(View.VISIBLE);
                tvcatname.setText(category.cat_name);
                tvcatname.setTextColor(category.branding_text_fg_color);
                tvcatname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            }

            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                tvChildCatCount.setVisibility(View.GONE);
            } else {
                // An alpha of 80 out of 255 leaves the brand background about 31 percent opaque.
                // Example: 0xFF112233 becomes 0x50112233. The null check skips the tint when the
                // count view has no background drawable.
                if (tvChildCatCount.getBackground() != null)
                    tvChildCatCount.getBackground().setColorFilter(ColorUtils.setAlphaComponent(category.branding_text_bg_color, 80), PorterDuff.Mode.SRC_IN);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder shows media with a count and no title. It is the rightbottomcount holder without
     * the fallback name view and without the count's tinted box.
     */
    public class Fullbgimg_notitle_centerbottomcount extends RecyclerView.ViewHolder {
        private LinearLayout llMasterSubCat;
        private ImageView background_image;
        private TextView tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;

        public Fullbgimg_notitle_centerbottomcount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            background_image = itemView.findViewById(R.id.background_image);
            cat_video = itemView.findViewById(R.id.cat_video);
            llMasterSubCat = itemView.findViewById(R.id.llMasterSubCat);
            if (SingletonClass.getinstance().settings.get("cat_block_show_border").equalsIgnoreCase("Yes"))
                llMasterSubCat.getBackground().setColorFilter(JfColors.get("cat_block_border_color"), PorterDuff.Mode.SRC_IN);
            else
                llMasterSubCat.getBackground().setColorFilter(cardBackGround, PorterDuff.Mode.SRC_IN);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            llMasterSubCat.setLayoutParams(lp);
            background_image.setLayoutParams(lp);
            cat_video.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());

            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.GONE);
            }

            // For a hidden collection only the count is removed, since this layout shows no title.
            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                tvChildCatCount.setVisibility(View.GONE);
            } else {
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This is the holder onCreateViewHolder uses for type 500 and for any unmatched type. It is
     * also the only one that can show the category description.
     */
    public class Fullbgimg_centertitle_centercount extends RecyclerView.ViewHolder {
        private LinearLayout llMasterSubCat, continer;
        private ImageView background_image;
        private TextView tvChildCatTitle, tvChildCatCount, tvCatDesc;
        private CardView cardback;
        private PlayerView cat_video;

        public Fullbgimg_centertitle_centercount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            background_image = itemView.findViewById(R.id.background_image);
            cat_video = itemView.findViewById(R.id.cat_video);
            continer = itemView.findViewById(R.id.continer);
            llMasterSubCat = itemView.findViewById(R.id.llMasterSubCat);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);

            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            tvCatDesc = itemView.findViewById(R.id.tvCatDesc);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            // The border or card-colour tint goes on continer here, not on llMasterSubCat, which
            // holds the text and is moved by its left margin in bindView.
            if (SingletonClass.getinstance().settings.get("cat_block_show_border").equalsIgnoreCase("Yes"))
                continer.getBackground().setColorFilter(JfColors.get("cat_block_border_color"), PorterDuff.Mode.SRC_IN);
            else
                continer.getBackground().setColorFilter(cardBackGround, PorterDuff.Mode.SRC_IN);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;

            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            // The container, image and video get the same height, so the text block inside
            // continer overlays the media area.
            double h = colWidth / height_ratio;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            continer.setLayoutParams(lp);
            background_image.setLayoutParams(lp);
            cat_video.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());


            // With media, the text block is pushed right by the split percentage of the column.
            // Example: colWidth 504 and ratio 30 give a left margin of 151 pixels. The width is
            // worked out again here because bindView keeps no copy from the constructor.
            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                loadMedia(cat_video, background_image, category);
                int pad = ViewUtil.init().getPixelsInDP(context, 8);
                int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;

                double category_split_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_split_ratio")));
                double split = (colWidth * category_split_ratio) / 100;
                // The cast requires llMasterSubCat's parent in the layout to be a LinearLayout.
                // The params are changed in place and then set again so the view lays itself out
                // once more.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMasterSubCat.getLayoutParams();
                lp.leftMargin = (int) split;
                llMasterSubCat.setLayoutParams(lp);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.GONE);
                // The margin is reset to 2 on the no-media path. A recycled holder whose previous
                // category had media would otherwise keep the large split margin.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llMasterSubCat.getLayoutParams();
                lp.leftMargin = ViewUtil.init().getPixelsInDP(context, 2);
                llMasterSubCat.setLayoutParams(lp);
            }

            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                tvChildCatTitle.setVisibility(View.GONE);
                tvChildCatCount.setVisibility(View.GONE);
            } else {
                tvChildCatTitle.setVisibility(View.VISIBLE);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            // When showCatDesc is false, this block is skipped entirely and tvCatDesc is left as
            // it is. When it is true, an empty description hides the view, and any other text is
            // shown. The check calls isEmpty, so category_desc must not be null here.
            if (showCatDesc) {
                if (category.category_desc.isEmpty())
                    tvCatDesc.setVisibility(View.GONE);
                else {
                    tvCatDesc.setVisibility(View.VISIBLE);
                    tvCatDesc.setText(category.category_desc);
                    if (setCalibri)
                        tvCatDesc.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/calibri.ttf"));
                }
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder stacks the media area above a separate bottom strip that carries the title and
     * count. Only the media area's height is computed. The strip takes whatever height its own
     * layout gives it.
     */
    public class Fullstackimg_nllefttitle_slrightcount extends RecyclerView.ViewHolder {
        private RelativeLayout rl_media;
        private LinearLayout llBottomDetails;
        private ImageView background_image;
        private TextView tvChildCatTitle, tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;
        private ImageView.ScaleType defaultScaleType;

        public Fullstackimg_nllefttitle_slrightcount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            rl_media = itemView.findViewById(R.id.rl_media);
            background_image = itemView.findViewById(R.id.background_image);
            // The scale type from the layout is saved once, so binds that show real media can undo
            // the CENTER_INSIDE set on the placeholder path.
            defaultScaleType = background_image.getScaleType();
            cat_video = itemView.findViewById(R.id.cat_video);
            llBottomDetails = itemView.findViewById(R.id.llBottomDetails);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            // rl_media is placed in a LinearLayout, so it gets LinearLayout params: full width and
            // the ratio height. Example: colWidth 504 with ratio 1.5 makes the media area 336
            // pixels tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            rl_media.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());

            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                // The saved scale type is restored before loading, because a recycled holder may
                // still carry CENTER_INSIDE from a placeholder bind.
                background_image.setScaleType(defaultScaleType);
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.VISIBLE);
                // With no media, the image view stays visible with the bundled default drawable
                // centred inside the media area, so the strip below never sits under an empty
                // space.
                background_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                background_image.setImageResource(R.drawable.home_default);
            }

            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                llBottomDetails.setVisibility(View.GONE);
            } else {
                llBottomDetails.setVisibility(View.VISIBLE);
                // The whole strip is filled with the category's brand background colour, and the
                // title and count use its foreground colour.
                llBottomDetails.setBackgroundColor(category.branding_text_bg_color);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder has the same fields, sizing and binding as Fullstackimg_nllefttitle_slrightcount
     * and differs only in the layout it is inflated from, which onCreateViewHolder picks for type
     * 900.
     */
    public class Fullstackimg_nllefttitle_slrightcount_aboveimg extends RecyclerView.ViewHolder {
        private RelativeLayout rl_media;
        private LinearLayout llBottomDetails;
        private ImageView background_image;
        private TextView tvChildCatTitle, tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;
        private ImageView.ScaleType defaultScaleType;

        public Fullstackimg_nllefttitle_slrightcount_aboveimg(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            rl_media = itemView.findViewById(R.id.rl_media);
            background_image = itemView.findViewById(R.id.background_image);
            defaultScaleType = background_image.getScaleType();
            cat_video = itemView.findViewById(R.id.cat_video);
            llBottomDetails = itemView.findViewById(R.id.llBottomDetails);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            rl_media.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());

            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                background_image.setScaleType(defaultScaleType);
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.VISIBLE);
                background_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                background_image.setImageResource(R.drawable.home_default);
            }

            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                llBottomDetails.setVisibility(View.GONE);
            } else {
                llBottomDetails.setVisibility(View.VISIBLE);
                llBottomDetails.setBackgroundColor(category.branding_text_bg_color);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder shows centred title and count over the media. It has a thumbnail view in its
     * layout but keeps it hidden on every bind.
     */
    public class Minibgimg_centertitle_centercount extends RecyclerView.ViewHolder {
        private LinearLayout continer;
        private ImageView ivChildCat, background_image;
        private TextView tvChildCatTitle, tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;

        public Minibgimg_centertitle_centercount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            background_image = itemView.findViewById(R.id.background_image);
            cat_video = itemView.findViewById(R.id.cat_video);
            continer = itemView.findViewById(R.id.continer);
            if (SingletonClass.getinstance().settings.get("cat_block_show_border").equalsIgnoreCase("Yes"))
                continer.getBackground().setColorFilter(JfColors.get("cat_block_border_color"), PorterDuff.Mode.SRC_IN);
            else
                continer.getBackground().setColorFilter(cardBackGround, PorterDuff.Mode.SRC_IN);
            ivChildCat = itemView.findViewById(R.id.ivChildCat);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            continer.setLayoutParams(lp);
            background_image.setLayoutParams(lp);
            cat_video.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());


            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.GONE);
            }
            // The thumbnail is hidden on every bind, whatever the category holds, so only the
            // media or the card colour sits behind the text.
            ivChildCat.setVisibility(View.GONE);
            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                tvChildCatTitle.setVisibility(View.GONE);
                tvChildCatCount.setVisibility(View.GONE);
            } else {
                tvChildCatTitle.setVisibility(View.VISIBLE);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                // The count's visibility uses the same three conditions as in the other holders.
                // Only the wording differs.
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                // Unlike the other holders, the count here is followed directly by the designs
                // string with no separator added in code. Example: "12" is followed by whatever
                // the designs resource holds.
                tvChildCatCount.setText(category.count + context.getString(R.string.designs));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder has the same media-strip arrangement as the Fullstackimg holders, with the media
     * area above and brand-coloured details below, and it is picked for type 800.
     */
    public class Minibgimg_nllefttitle_nlleftcount extends RecyclerView.ViewHolder {
        private RelativeLayout rl_media;
        private LinearLayout llBottomDetails;
        private ImageView background_image;
        private TextView tvChildCatTitle, tvChildCatCount;
        private CardView cardback;
        private PlayerView cat_video;
        private ImageView.ScaleType defaultScaleType;

        public Minibgimg_nllefttitle_nlleftcount(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            rl_media = itemView.findViewById(R.id.rl_media);
            background_image = itemView.findViewById(R.id.background_image);
            defaultScaleType = background_image.getScaleType();
            cat_video = itemView.findViewById(R.id.cat_video);
            llBottomDetails = itemView.findViewById(R.id.llBottomDetails);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);

            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            int colWidth = (screenWidth - pad - (spanCount * pad)) / spanCount;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) h);
            rl_media.setLayoutParams(lp);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());

            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                background_image.setScaleType(defaultScaleType);
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.VISIBLE);
                background_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                background_image.setImageResource(R.drawable.home_default);
            }

            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                llBottomDetails.setVisibility(View.GONE);
            } else {
                llBottomDetails.setVisibility(View.VISIBLE);
                llBottomDetails.setBackgroundColor(category.branding_text_bg_color);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").toLowerCase().equals("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").toLowerCase().equals("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * This holder gives each tile a fixed width so that tiles line up in a row that can scroll
     * sideways. Its column count comes from its own setting instead of spanCount, and it sets the
     * width of both the media area and the card.
     */
    public class Minibgimg_nllefttitle_nlleftcount_horizontalscroll extends RecyclerView.ViewHolder {
        private RelativeLayout rl_media;
        private CardView cardback;
        private LinearLayout llBottomDetails;
        private ImageView background_image;
        private TextView tvChildCatTitle, tvChildCatCount;
        private PlayerView cat_video;
        private ImageView.ScaleType defaultScaleType;

        public Minibgimg_nllefttitle_nlleftcount_horizontalscroll(@NonNull View itemView) {
            super(itemView);
            cardback = itemView.findViewById(R.id.cardback);
            cardback.setCardBackgroundColor(cardBackGround);

            rl_media = itemView.findViewById(R.id.rl_media);
            background_image = itemView.findViewById(R.id.background_image);
            defaultScaleType = background_image.getScaleType();
            cat_video = itemView.findViewById(R.id.cat_video);
            llBottomDetails = itemView.findViewById(R.id.llBottomDetails);
            tvChildCatTitle = itemView.findViewById(R.id.tvChildCatTitle);
            tvChildCatCount = itemView.findViewById(R.id.tvChildCatCount);


            int catFontSize = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("category_font_size_homescreen")));
            if (catFontSize > 0)
                tvChildCatTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, catFontSize);

            int pad = ViewUtil.init().getPixelsInDP(context, 8);
            // Example: screenWidth 1080, pad 24 and a divider setting of 3 give (1080 − 24 − 72) /
            // 3 = 328. A height ratio of 1 then makes each tile 328 by 328 pixels. A divider of 0
            // makes the integer division throw ArithmeticException.
            int column = Integer.parseInt(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("minibgimg_nllefttitle_nlleftcount_horizontalscroll_width_divider")));
            int colWidth = (screenWidth - pad - (pad * column)) / column;
            double h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_category_height_ratio")));
            double height_ratio = h_ratio;
            if (cameFrom.equalsIgnoreCase("Home_screen_subcat")) {
                h_ratio = Double.parseDouble(TextUtil.getNumericString(SingletonClass.getinstance().settings.get("homescreen_subcategory_height_ratio")));
                height_ratio = h_ratio;
            }
            double h = colWidth / height_ratio;
            // This is the only holder whose media area gets a pixel width rather than
            // MATCH_PARENT, so its width does not follow the RecyclerView's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(colWidth, (int) h);
            rl_media.setLayoutParams(lp);
            // The cast only holds when cardback is the item's root view, whose params the inflater
            // built from the RecyclerView parent in onCreateViewHolder. Setting the width there
            // fixes the whole tile to colWidth.
            RecyclerView.LayoutParams cardParams = (RecyclerView.LayoutParams) cardback.getLayoutParams();
            cardParams.width = colWidth;
            cardback.setLayoutParams(cardParams);
        }

        void bindView() {

            Category category = orderList.get(getBindingAdapterPosition());

            if (category.cat_image != null && !category.cat_image.equalsIgnoreCase("")) {
                background_image.setScaleType(defaultScaleType);
                loadMedia(cat_video, background_image, category);
            } else {
                stopVideo(cat_video);
                background_image.setVisibility(View.VISIBLE);
                background_image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                background_image.setImageResource(R.drawable.home_default);
            }

            if (hideAllViewForCollection && category.mode.equalsIgnoreCase("collection")) {
                llBottomDetails.setVisibility(View.GONE);
            } else {
                llBottomDetails.setVisibility(View.VISIBLE);
                llBottomDetails.setBackgroundColor(category.branding_text_bg_color);
                tvChildCatTitle.setTextColor(category.branding_text_fg_color);
                tvChildCatCount.setTextColor(category.branding_text_fg_color);
                tvChildCatTitle.setText(category.cat_name);
                // These two settings are compared with equalsIgnoreCase. That gives the same
                // result as the lower-case comparisons in the other holders for these ASCII words.
                if ((!category.count.equals("")) && (!SingletonClass.getinstance().settings.get("show_category_count").equalsIgnoreCase("no")) && (!SingletonClass.getinstance().settings.get("show_hide_category_counts").equalsIgnoreCase("hide")))
                    tvChildCatCount.setVisibility(View.VISIBLE);
                else
                    tvChildCatCount.setVisibility(View.GONE);
                tvChildCatCount.setText(context.getString(R.string.available_label) + category.count + " " + context.getString(R.string.pcs_hint));
            }
            onCatClickListener(cardback, category);
        }
    }

    /**
     * A fresh anonymous listener is attached on every bind. It captures this category, and the
     * decision it makes is taken at tap time.
     */
    private void onCatClickListener(CardView cardView, Category category) {
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subcategories go to the listener only if all three hold: the list is not null,
                // it is not empty, and show_subcat equals YES ignoring case. A category failing
                // any of these opens its products directly.
                if (category.subcategories != null && !category.subcategories.isEmpty() && category.show_subcat.equalsIgnoreCase("YES")) {
                    listener.OnCategoryClick(category, category.subcategories, category.cat_name);
                } else {
                    // The extras carry the category's id, name, count, image type and default
                    // sort, plus a fixed mode of "filter". ProductViewActivity reads them under
                    // these exact keys, so renaming a key here breaks it.
                    Intent i = new Intent(context, ProductViewActivity.class);
                    i.putExtra("cat_id", category.id);
                    i.putExtra("mode", "filter");
                    i.putExtra("cat_name", category.cat_name);
                    i.putExtra("matrix_count", category.count);
                    i.putExtra("image_type", category.image_type);
                    i.putExtra("sort", category.default_sort);
                    // whichMaster is read from the singleton when the user taps, not when the tile
                    // was bound.
                    i.putExtra("which_master", SingletonClass.getinstance().whichMaster);
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * The position argument is not used. Each holder's bindView looks up its own item through its
     * binding position.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder class extends RecyclerView.ViewHolder directly and none extends another, so
        // at most one instanceof test matches and the order of the tests does not matter. A holder
        // of any other type is left unbound.
        if (holder instanceof Thumbimg_centertitle_centercount) {
            Thumbimg_centertitle_centercount obj = (Thumbimg_centertitle_centercount) holder;
            obj.bindView();
        } else if (holder instanceof Fullbgimg_notitle_rightbottomcount) {
            Fullbgimg_notitle_rightbottomcount obj = (Fullbgimg_notitle_rightbottomcount) holder;
            obj.bindView();
        } else if (holder instanceof Fullbgimg_notitle_centerbottomcount) {
            Fullbgimg_notitle_centerbottomcount obj = (Fullbgimg_notitle_centerbottomcount) holder;
            obj.bindView();
        } else if (holder instanceof Fullbgimg_centertitle_centercount) {
            Fullbgimg_centertitle_centercount obj = (Fullbgimg_centertitle_centercount) holder;
            obj.bindView();
        } else if (holder instanceof Fullstackimg_nllefttitle_slrightcount) {
            Fullstackimg_nllefttitle_slrightcount obj = (Fullstackimg_nllefttitle_slrightcount) holder;
            obj.bindView();
        } else if (holder instanceof Minibgimg_nllefttitle_nlleftcount) {
            Minibgimg_nllefttitle_nlleftcount obj = (Minibgimg_nllefttitle_nlleftcount) holder;
            obj.bindView();
        } else if (holder instanceof Fullstackimg_nllefttitle_slrightcount_aboveimg) {
            Fullstackimg_nllefttitle_slrightcount_aboveimg obj = (Fullstackimg_nllefttitle_slrightcount_aboveimg) holder;
            obj.bindView();
        } else if (holder instanceof Minibgimg_centertitle_centercount) {
            Minibgimg_centertitle_centercount obj = (Minibgimg_centertitle_centercount) holder;
            obj.bindView();
        } else if (holder instanceof Minibgimg_nllefttitle_nlleftcount_horizontalscroll) {
            Minibgimg_nllefttitle_nlleftcount_horizontalscroll obj = (Minibgimg_nllefttitle_nlleftcount_horizontalscroll) holder;
            obj.bindView();
        }
    }

    // A holder that leaves the screen releases its player; binding it again builds a new one.
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // The lookup goes by view id so that one method serves all nine holder types without a
        // cast. The null check skips any layout that has no view with this id.
        PlayerView cat_video = holder.itemView.findViewById(R.id.cat_video);
        if (cat_video != null)
            stopVideo(cat_video);
    }
}
