/*
 * Binds each name in imgNames to a page that either loads an image with Glide or plays a video
 * with ExoPlayer, or shows a single fixed drawable when built with a default image. Video players
 * are created lazily per position, kept in players and reused on later binds. holders maps each
 * video position to its latest holder, so a player's ready callback can swap the loader for the
 * video view. currentPosition, set through onPageChange, decides which player may play; onPause
 * stops all, onResume restarts the current one and releaseAllPlayer frees them, so the owner must
 * call these as the page and lifecycle change.
 */
package com.evravan.jewelflowpro.feature_fsv.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages of the product's images and videos in the full-screen view. Tapping an image opens
 * ZoomImage on the same page; only the video of the page shown plays.
 */
public class FullScreenViewPagerAdapter extends RecyclerView.Adapter<FullScreenViewPagerAdapter.ViewHolder> {
    private final Activity act;
    private final ArrayList<String> imgNames;
    /**
     * 0 means pages come from imgNames; any other resource id switches to the single-page mode.
     */
    private final int defaultImage;
    /**
     * Empty means the image folder comes from SingletonClass; both values are also passed on to
     * ZoomImage.
     */
    private String pathZoom = "", pathSmall = "";
    /**
     * Starts at 0, so the first page's video may play before any onPageChange call.
     */
    private int currentPosition;
    /**
     * One player per video position, kept while the page is scrolled away, until releaseAllPlayer.
     */
    private final HashMap<Integer, SimpleExoPlayer> players = new HashMap<>();
    /**
     * The player listener reads the holder here at callback time because the holder it was created
     * with may since have been recycled.
     */
    private final HashMap<Integer, ViewHolder> holders = new HashMap<>();

    public FullScreenViewPagerAdapter(Activity act, ArrayList<String> imgNames) {
        this.act = act;
        this.imgNames = imgNames;
        this.defaultImage = 0;
    }

    /**
     * A single page showing the given drawable, for a product without images.
     */
    public FullScreenViewPagerAdapter(Activity act, int defaultImage) {
        this.act = act;
        // An empty list, so the list field is never null; getItemCount still reports one page in
        // this mode.
        this.imgNames = new ArrayList<>();
        this.defaultImage = defaultImage;
    }

    /**
     * Base paths of uploaded images, used instead of the catalogue's image folders.
     */
    public void changePath(String pathZoom, String pathSmall) {
        // Null becomes "" so the isEmpty checks during binding and the ZoomImage extras never see
        // null.
        this.pathZoom = pathZoom == null ? "" : pathZoom;
        this.pathSmall = pathSmall == null ? "" : pathSmall;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fsv_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Visibility is reset on every bind because a recycled holder may still show the state of
        // a video page.
        holder.image.setVisibility(View.VISIBLE);
        holder.video.setVisibility(View.GONE);
        holder.loader.setVisibility(View.GONE);
        if (defaultImage != 0) {
            holder.image.setImageResource(defaultImage);
            // Clears a listener left by an earlier image page, so the default image does not open
            // ZoomImage.
            holder.image.setOnClickListener(null);
            return;
        }
        String name = imgNames.get(position);
        if (isVideo(name)) {
            holder.image.setVisibility(View.GONE);
            holder.loader.setVisibility(View.VISIBLE);
            SimpleExoPlayer player = players.get(position);
            // Recorded before the player is built, so the ready callback can find this holder.
            holders.put(position, holder);
            if (player == null) {
                player = new SimpleExoPlayer.Builder(act).build();
                // The URL is the cdn setting followed by "uploads/design_video/" and the name; for
                // "ring.mp4" it ends in "uploads/design_video/ring.mp4".
                player.setMediaItem(MediaItem.fromUri(Uri.parse(SingletonClass.getinstance().settings.get("cdn") + "uploads/design_video/" + name)));
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
                // Every bound video page starts buffering; playWhenReady alone decides which one
                // plays.
                player.prepare();
                player.addListener(new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        if (state == Player.STATE_READY) {
                            ViewHolder h = holders.get(position);
                            // The view is switched only if that holder is still bound to this
                            // position; a holder rebound to another page is left alone.
                            if (h != null && h.getBindingAdapterPosition() == position) {
                                h.loader.setVisibility(View.GONE);
                                h.video.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
                players.put(position, player);
            } else if (player.getPlaybackState() == Player.STATE_READY) {
                holder.loader.setVisibility(View.GONE);
                holder.video.setVisibility(View.VISIBLE);
            }
            player.setPlayWhenReady(position == currentPosition);
            holder.video.setPlayer(player);
            return;
        }
        // Folder order: pathZoom if set, else large_image_path if non-empty, else
        // IMG_LARGE_FOLDER; the name is appended directly, so the folder must end with a
        // separator.
        String folder = !pathZoom.isEmpty() ? pathZoom : SingletonClass.getinstance().large_image_path != null && !SingletonClass.getinstance().large_image_path.isEmpty()
                ? SingletonClass.getinstance().large_image_path : SingletonClass.getinstance().IMG_LARGE_FOLDER;
        // default_img shows while loading and stays if the load fails.
        GlideApp.with(act).load(folder + name).apply(new RequestOptions()
                .placeholder(R.drawable.default_img)
                .error(R.drawable.default_img))
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, ZoomImage.class);
                // The full list is passed, video names included.
                intent.putStringArrayListExtra("img_names", imgNames);
                // Read from the holder at click time, since the holder may have been rebound since
                // this listener was set.
                intent.putExtra("position_vp", holder.getBindingAdapterPosition());
                intent.putExtra("path_small", pathSmall);
                intent.putExtra("path_zoom", pathZoom);
                intent.putExtra("offScreen_pages", 1);
                act.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The default-image mode always has exactly one page.
        return defaultImage != 0 ? 1 : imgNames.size();
    }

    private static boolean isVideo(String name) {
        String n = name.toLowerCase();
        // Matches anywhere in the name and ignores case: "CLIP.MOV" counts as a video, and so does
        // "a.mp4.jpg".
        return n.contains(".mp4") || n.contains(".avi") || n.contains(".mkv") || n.contains(".mov") || n.contains(".wmv");
    }

    public void onPageChange(int position) {
        currentPosition = position;
        for (Integer key : players.keySet()) {
            // The Integer key is unboxed for the comparison; with players at 0 and 2 and position
            // 2, player 0 pauses and player 2 plays.
            players.get(key).setPlayWhenReady(key == position);
        }
    }

    public void onResume(int position) {
        // Same as a page change; the caller supplies the page shown on return.
        onPageChange(position);
    }

    /**
     * currentPosition is kept, so onResume can restart the right player.
     */
    public void onPause() {
        for (SimpleExoPlayer player : players.values()) {
            player.setPlayWhenReady(false);
        }
    }

    public void releaseAllPlayer() {
        for (SimpleExoPlayer player : players.values()) {
            player.release();
        }
        // Emptied so a later bind builds new players instead of using released ones.
        players.clear();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        PlayerView video;
        ProgressBar loader;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            video = itemView.findViewById(R.id.banner_video);
            loader = itemView.findViewById(R.id.pb_loader);
        }
    }
}
