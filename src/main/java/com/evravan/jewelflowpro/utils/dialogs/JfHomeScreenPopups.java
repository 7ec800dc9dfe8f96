/*
 * Shows a popup sent by the server on the home screen, in a Dialog without a title, and ties its
 * video to the screen's life cycle. showDialog() first reads a per-popup preference flag and
 * returns early if the user hid this popup before. Otherwise it inflates the layout and shows or
 * hides the image, the video and the text, depending on whether the server gave a value for each.
 * It keeps the dialog and video view in fields, which the getEvents() callbacks read, so those
 * callbacks do nothing until showDialog() has run. Any dismissal stops the video and saves the
 * "don't show again" choice.
 */
package com.evravan.jewelflowpro.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.interfaces.HspLifeCycleEvent;
import com.evravan.jewelflowpro.common.models.HspHelper;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.GlideApp;

/**
 * The home-screen popup the server sends (homescreen_popup): its image, video and text, a close
 * button and, when show_again_checkbox allows, "don't show again" (remembered per popup id).
 * With link_my_catalogue the image opens that catalogue. getEvents() pauses and resumes the
 * video with the home screen.
 */
public class JfHomeScreenPopups {

    private final Activity activity;
    private final HspHelper hsp;
    /**
     * Null until showDialog() builds the popup; the onResume callback checks it before touching
     * videoView.
     */
    private Dialog dialog;
    private VideoView videoView;

    public JfHomeScreenPopups(Activity activity, HspHelper hsp) {
        this.activity = activity;
        this.hsp = hsp;
    }

    public HspLifeCycleEvent getEvents() {
        return new HspLifeCycleEvent() {
            @Override
            public void onResume() {
                // A non-null dialog means showDialog() has also set videoView; the view is GONE
                // when the popup has no video, so nothing is started then.
                if (dialog != null && dialog.isShowing() && videoView.getVisibility() == View.VISIBLE) {
                    videoView.start();
                }
            }

            @Override
            public void onPause() {
                // Checks videoView itself because a pause can come before any popup was built.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                }
            }
        };
    }

    public void showDialog() {
        final SharedPreferences sp = PrefManager.getSp(activity);
        // Keyed by popup id, so hiding one popup leaves popups with other ids showing; for
        // example, id 7 gives "hsp_hidden_7".
        final String hiddenKey = "hsp_hidden_" + hsp.getId();
        if (sp.getBoolean(hiddenKey, false)) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.jf_home_screen_popup, null);
        ImageView ivImage = view.findViewById(R.id.iv_hsp_image);
        videoView = view.findViewById(R.id.vv_hsp_video);
        TextView tvText = view.findViewById(R.id.tv_hsp_text);
        final CheckBox cbDontShow = view.findViewById(R.id.cb_hsp_dont_show);

        // Window features must be requested before setContentView; Android rejects them once the
        // content is set.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        if (isSet(hsp.getPopup_image())) {
            GlideApp.with(activity).load(url(hsp.getPopup_image())).into(ivImage);
            // The catalogue link exists only when there is an image, because the image is the tap
            // target.
            if (isYes(hsp.getLink_my_catalogue())) {
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(activity, ProductViewActivity.class);
                        intent.putExtra("cat_id", "0");
                        intent.putExtra("cat_name", hsp.getCatalogue_name());
                        intent.putExtra("matrix_count", hsp.getProduct_count());
                        intent.putExtra("mode", "my_catalogue");
                        intent.putExtra("catalogueId", hsp.getMy_catalogue_id());
                        // Sort order and image type come from the app-wide defaults held in
                        // SingletonClass, not from the popup.
                        intent.putExtra("sort", SingletonClass.getinstance().defaultSort);
                        intent.putExtra("image_type", SingletonClass.getinstance().settings.get("default_image_type_matrix"));
                        intent.putExtra("which_master", hsp.getWhich_master());
                        activity.startActivity(intent);
                        // Dismissing here also runs the dismiss listener, which stops the video
                        // and stores the checkbox choice.
                        dialog.dismiss();
                    }
                });
            }
        } else {
            ivImage.setVisibility(View.GONE);
        }
        if (isSet(hsp.getPopup_video())) {
            videoView.setVideoURI(Uri.parse(url(hsp.getPopup_video())));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping can only be set on the MediaPlayer, which VideoView provides once it
                    // is prepared.
                    mp.setLooping(true);
                }
            });
            // Calling start() before preparation is fine: VideoView starts playback as soon as
            // preparing ends.
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
        }
        if (isSet(hsp.getPopup_text())) {
            tvText.setText(hsp.getPopup_text());
        } else {
            tvText.setVisibility(View.GONE);
        }
        // A hidden checkbox stays unchecked, so in that case dismissing never stores the hidden
        // flag.
        cbDontShow.setVisibility(isYes(hsp.getShow_again_checkbox()) ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.iv_hsp_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every way of closing the dialog, including cancel and the back key.
                videoView.stopPlayback();
                if (cbDontShow.isChecked()) {
                    // apply() writes in the background, but the stored value can be read at once,
                    // so a later showDialog() already sees it.
                    sp.edit().putBoolean(hiddenKey, true).apply();
                }
            }
        });
        dialog.show();
    }

    private static boolean isSet(String value) {
        // Whitespace-only values such as "  " count as unset and hide their element.
        return value != null && !value.trim().isEmpty();
    }

    private static boolean isYes(String value) {
        // "yes" in any letter case, or "1", gives true; null and anything else give false.
        return "yes".equalsIgnoreCase(value) || "1".equals(value);
    }

    private static String url(String name) {
        // Names starting with "http" (which includes "https") are used as full URLs; any other
        // name is appended to the popup folder, so "a.jpg" becomes the folder followed by "a.jpg".
        return name.startsWith("http") ? name : SingletonClass.getinstance().HOME_SCREEN_POPUP_FOLDER + name;
    }
}
