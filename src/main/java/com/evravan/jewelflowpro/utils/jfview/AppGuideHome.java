/*
 * Builds its view in code: a dimmed, clickable column with a guide message and an OK button. The
 * message uses the matrix string for "matrix" and the cart string for any other value, including a
 * missing argument. OK writes the flag, hides the container given to onCreateView, and removes
 * this fragment through the parent fragment manager.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evravan.jewelflowpro.R;

/**
 * First-visit guide laid over a screen (argument "for_which": "matrix" or "cart"). Dismissing it
 * stores "1" under that key in the "jewelflowSettings" preferences, so the screen does not show it
 * again, and hides the frame that holds it.
 */
public class AppGuideHome extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String forWhich = getArguments() == null ? "" : getArguments().getString("for_which", "");
        Context ctx = inflater.getContext();
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Black with alpha 0xCC, about 80% opaque, so the screen shows through dimmed.
        root.setBackgroundColor(0xCC000000);
        // Being clickable makes the overlay take the touches, so views under it do not react.
        root.setClickable(true);
        // 32 dp in pixels; at density 2.0 that is 64 px, used for both the padding and the
        // button's top margin.
        int padding = (int) (32 * ctx.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(ctx);
        message.setText(forWhich.equals("matrix") ? R.string.jf_guide_matrix : R.string.jf_guide_cart);
        message.setTextColor(Color.WHITE);
        message.setTextSize(18);
        message.setGravity(Gravity.CENTER);
        root.addView(message);

        Button done = new Button(ctx);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> {
            // apply writes the flag in the background; with no argument the flag is stored under
            // the key "".
            ctx.getSharedPreferences("jewelflowSettings", Context.MODE_PRIVATE).edit().putString(forWhich, "1").apply();
            // container is null when the view was inflated without a parent, and only the removal
            // below happens then.
            if (container != null) container.setVisibility(View.GONE);
            getParentFragmentManager().beginTransaction().remove(AppGuideHome.this).commit();
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding;
        root.addView(done, lp);
        return root;
    }
}
