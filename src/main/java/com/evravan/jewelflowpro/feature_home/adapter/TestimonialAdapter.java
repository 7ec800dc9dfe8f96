/*
 * Adapts a list of TestimonialHelper records into RecyclerView rows inflated from
 * testimonial_item. Each ViewHolder finds its photo, text and name views once, and
 * onBindViewHolder fills them for a position, loading the photo with Glide. The constructor's list
 * is the adapter's data, so getItemCount and binding both read it.
 */
package com.evravan.jewelflowpro.feature_home.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.TestimonialHelper;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import java.util.ArrayList;

/**
 * Pages of the home screen's customer testimonials: the client's photo, words and name.
 */
public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialAdapter.ViewHolder> {

    private final Activity activity;
    private final ArrayList<TestimonialHelper> testimonialList;

    public TestimonialAdapter(Activity activity, ArrayList<TestimonialHelper> testimonialList) {
        this.activity = activity;
        this.testimonialList = testimonialList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving attachment to it.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.testimonial_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TestimonialHelper testimonial = testimonialList.get(position);
        // The URL is the cdn setting joined directly to the folder and image name with no
        // separator added, so the cdn value must carry any trailing slash. The same placeholder
        // covers loading and a failed load.
        Glide.with(activity).load(SingletonClass.getinstance().settings.get("cdn") + "uploads/testimonial_uploads/" + testimonial.getClient_image_name())
                .placeholder(R.drawable.ic_profile_photo_placeholder).error(R.drawable.ic_profile_photo_placeholder).into(holder.image);
        holder.text.setText(testimonial.getTestimonial_data());
        holder.name.setText(testimonial.getClient_name());
    }

    @Override
    public int getItemCount() {
        return testimonialList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView text, name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_testimonial_client);
            text = itemView.findViewById(R.id.tv_testimonial_text);
            name = itemView.findViewById(R.id.tv_testimonial_client);
            // This is set once when the holder is created, and reused holders keep it for every
            // row they bind.
            name.setTextColor(JfColors.get("highlight_color"));
        }
    }
}
