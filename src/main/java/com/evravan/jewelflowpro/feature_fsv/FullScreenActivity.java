/*
 * Shows one product full screen by placing a FullScreenFragment in the content frame, and moves to
 * the neighbouring product of the grid on request. The intent's extras are copied into args, given
 * a normalised "from" and a "table" value, and every new fragment gets its own copy of that
 * bundle. next_page and previous_page change matrix_position in args and build a fresh fragment.
 * args is saved with the instance state and read back in onCreate, so a recreated screen keeps the
 * product it had paged to. The menu shows cart and shortlist icons with badge counts from
 * SingletonClass, and either icon opens the cart screen picked by cart_style, for logged-in users
 * only.
 */
package com.evravan.jewelflowpro.feature_fsv;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_cartold.ProductCartActivity;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.ViewUtil;
import com.evravan.jewelflowpro.utils.jflib.JfColors;
import com.evravan.jewelflowpro.utils.jflib.JfToast;
import com.evravan.jewelflowpro.utils.jflib.JfToolbar;

/**
 * Hosts FullScreenFragment for one product. The extras of the grid and of the cart are handed to
 * the fragment as its arguments; next_page / previous_page show the neighbouring grid product.
 */
public class FullScreenActivity extends AppCompatActivity {
    /**
     * Assigned each time the options menu is created, so these static fields hold the icons of the
     * most recently created menu; they are null until then.
     */
    public static LayerDrawable cartIcon, shortListIcon;
    /**
     * Working copy of the extras; paging edits it, and each fragment receives a copy of it.
     */
    private Bundle args;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        new JfToolbar().setUp(this, null, getIntent().getStringExtra("title_text"));

        Bundle saved = savedInstanceState != null ? savedInstanceState.getBundle("fsv_args") : null;
        // A saved bundle wins over the intent, so after recreation matrix_position is the paged
        // one rather than the one first opened; with neither present an empty bundle is used.
        args = saved != null ? new Bundle(saved) : getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
        // A product opened from the shortlist is updated there; every other one in the cart.
        String from = args.getString("from", "");
        // Writes the value back so a missing "from" becomes "" for the fragment.
        args.putString("from", from);
        // Example: from "Update Favourite" gives temp_wishlist; "" or any other value gives
        // temp_cart.
        args.putString("table", from.equalsIgnoreCase("UPDATE SHORTLIST") || from.equalsIgnoreCase("UPDATE FAVOURITE") ? "temp_wishlist" : "temp_cart");
        // On recreation the fragment manager restores the fragment shown before, so no new one is
        // added.
        if (savedInstanceState == null) {
            showProduct();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBundle("fsv_args", new Bundle(args));
    }

    public void next_page() {
        showPage(1);
    }

    public void previous_page() {
        showPage(-1);
    }

    // The neighbour is fetched by its position in the grid's list, so the product id is dropped.
    private void showPage(int step) {
        // Example: at position 4, next_page stores 5 and previous_page stores 3; from 0,
        // previous_page stores -1.
        args.putInt("matrix_position", args.getInt("matrix_position", 0) + step);
        args.putString("product_id", "");
        showProduct();
    }

    private void showProduct() {
        FullScreenFragment fragment = new FullScreenFragment();
        // A copy, so later paging edits to args do not reach the arguments of a fragment already
        // shown.
        fragment.setArguments(new Bundle(args));
        // Replaced without a back stack entry, so Back leaves the activity instead of stepping
        // back through paged products.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_fullscreen, menu);
        int fg = JfColors.get("nav_bar_foreground_color");
        // The cast needs both menu icons to be layer drawables.
        cartIcon = (LayerDrawable) menu.findItem(R.id.action_cart).getIcon();
        shortListIcon = (LayerDrawable) menu.findItem(R.id.action_shortlist).getIcon();
        cartIcon.setColorFilter(fg, PorterDuff.Mode.SRC_ATOP);
        shortListIcon.setColorFilter(fg, PorterDuff.Mode.SRC_ATOP);
        // Hidden only when enable_shortlist is "no" in any case; a missing setting leaves it
        // visible.
        menu.findItem(R.id.action_shortlist).setVisible(!"no".equalsIgnoreCase(SingletonClass.getinstance().settings.get("enable_shortlist")));
        ViewUtil.init().setFsvCartBadgeCount(this, cartIcon, "" + SingletonClass.getinstance().cartCount, "fullScreen");
        ViewUtil.init().setFsvCartBadgeCount(this, shortListIcon, "" + SingletonClass.getinstance().shortlistCount, "fullScreen");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, such as the toolbar's up button, goes to the default handling.
        if (item.getItemId() != R.id.action_cart && item.getItemId() != R.id.action_shortlist) {
            return super.onOptionsItemSelected(item);
        }
        // loginFlag "0" means no user; the toast is shown and the cart is not opened.
        if (SingletonClass.getinstance().loginFlag.equals("0")) {
            JfToast.makeText(this, getString(R.string.user_not_logedIn), 1);
            return true;
        }
        // cart_style "1" opens the style-1 cart; any other value opens the older cart screen.
        Intent intent = new Intent(this, "1".equalsIgnoreCase(SingletonClass.getinstance().settings.get("cart_style")) ? ProductCartStyle1Activity.class : ProductCartActivity.class);
        // Both icons open the same screen; openWhat tells it which list to show.
        intent.putExtra("openWhat", item.getItemId() == R.id.action_cart ? "CART" : "SHORTLIST");
        startActivity(intent);
        return true;
    }
}
