/*
 * Exercises the grouped cart and shortlist screen and provides static helpers that other cart and
 * order tests use. fillCartAndLogIn empties and refills the seed user's cart by direct backend
 * calls before logging in. call posts one request through JfServer and waits for the reply; total
 * reads one figure from Cart/CartCount, and placeOrder walks through the checkout, review and
 * feedback screens. page, row and title reach the pager's fragments by their f0 and f1 tags and
 * then the RecyclerView's bound rows. The h1200dp qualifier gives every test a tall screen.
 */
package com.evravan.jewelflowpro.feature_cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.Constants;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;
import com.evravan.jewelflowpro.utils.jflib.JfServer;
import com.evravan.jewelflowpro.utils.net.NetworkCommunication;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** J12 the grouped (style 1) cart and shortlist. */
@Config(qualifiers = "h1200dp")
public class CartStyle1Test extends AppTestCase {

    /** Seed user 1 logs in with only the given products in the cart (added as the full-screen view adds them). */
    public static void fillCartAndLogIn(LoginActivity login, String... products) throws Exception {
        // Both temp_cart and temp_wishlist are cleared first, so the cart and shortlist hold only
        // the given products whatever earlier tests left behind.
        for (String table : new String[]{"temp_cart", "temp_wishlist"})
            call(login, "Cart/ClearCart", "user_id", "1", "table", table, "session_id", "");
        for (String id : products) {
            // Ids starting with 5 are sent as inventory_master items and all others as
            // design_master; for example 101 goes in as a design, with quantity 1.
            JSONObject line = new JSONObject().put("user_id", "1").put("product_id", id).put("session_id", "").put("quantity", "1")
                    .put("design_inventory", id.startsWith("5") ? "inventory_master" : "design_master").put("table", "temp_cart");
            call(login, "Cart/AddtoCart", "Add_Cart", line.toString());
        }
        // Login comes last, after the cart has been filled on the server.
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
    }

    /** AppTestCase.next, for the helpers the other cart and order tests share. */
    public interface Next {
        <T extends Activity> T next(Class<T> cls);
    }

    /** Posts to the backend through the app's JfServer, as its screens do; returns the reply. */
    public static String call(Activity act, String endpoint, String... kv) {
        // Server and Folder come from NetworkCommunication, so the request goes to the same base
        // URL the screens use.
        NetworkCommunication net = new NetworkCommunication(act);
        Map<String, String> params = new HashMap<>();
        params.put("company_code", Constants.getCompanyCode());
        // kv is read as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key, and a company_code key replaces the one put above.
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // A one-slot array lets the anonymous callback hand back the reply; the wait below ends
        // once either callback has filled it.
        String[] reply = new String[1];
        JfServer.request(act, net.Server + net.Folder + endpoint, params, false, "test", endpoint, new JfServer.onJfSResponse() {
            public void onRequestStart() {
            }

            public void onSuccess(String response) {
                reply[0] = response;
            }

            public void onError(VolleyError error) {
                // An error becomes a small JSON object with an error field, which ends the wait; a
                // caller that parses a field it expects then fails on it.
                reply[0] = "{\"error\":\"" + error + "\"}";
            }
        });
        waitFor(endpoint, () -> reply[0] != null);
        return reply[0];
    }

    /**
     * Returns one field of the cart count reply for user 1, such as total_pcs, count or
     * shortlist_count; a failed parse or a missing key becomes an AssertionError that fails the
     * test.
     */
    public static String total(Activity act, String key) {
        try {
            return new JSONObject(call(act, "Cart/CartCount", "user_id", "1", "table", "temp_cart", "session_id", "")).getString(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The list of page n (0 cart, 1 shortlist). */
    private RecyclerView page(ProductCartStyle1Activity cart, int n) {
        // The pager's fragments are found by the tags f0 and f1, so the wait lasts until page n's
        // fragment exists.
        waitFor("page " + n, () -> cart.getSupportFragmentManager().findFragmentByTag("f" + n) != null);
        return cart.getSupportFragmentManager().findFragmentByTag("f" + n).requireView().findViewById(R.id.rv_cart_list);
    }

    private static View row(RecyclerView rv, int position) {
        // Returns null while the row is not bound, so waits can test whether a row is present.
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        return vh == null ? null : vh.itemView;
    }

    private static String title(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.tv_product_title)).getText().toString();
    }

    @Test
    public void cartFromBottomBarChangesQuantityMovesToShortlistAndBackAndFinalizes() throws Exception {
        startApp();
        fillCartAndLogIn(next(LoginActivity.class), "101", "103");
        MainActivity home = next(MainActivity.class);
        click(home, R.id.ll_cart_tab);
        ProductCartStyle1Activity cart = next(ProductCartStyle1Activity.class);
        RecyclerView rv = page(cart, 0);
        // both rings form one group, which opens by itself
        waitFor("the products of the group", () -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3 && row(rv, 2) != null);
        assertEquals("RG-101", title(rv, 1));

        // Raising the first product from 1 to 2 makes the total pieces 3 together with the other
        // product's 1.
        row(rv, 1).findViewById(R.id.img_inc).performClick();
        waitFor("the new quantity", () -> total(cart, "total_pcs").equals("3"));

        // Moving the second product to the shortlist leaves the header plus one row, and the
        // header's count then reads 1.
        row(rv, 2).findViewById(R.id.tv_transfer).performClick();
        waitFor("the move", () -> rv.getAdapter().getItemCount() == 2);
        waitFor("the group's count of one", () -> "1".contentEquals(((TextView) row(rv, 0).findViewById(R.id.tv_header_count)).getText()));
        assertEquals("1", total(cart, "shortlist_count"));
        TabLayout tabs = cart.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecyclerView shortlist = page(cart, 1);
        waitFor("the moved product in the shortlist", () -> row(shortlist, 1) != null);
        assertEquals("RG-103", title(shortlist, 1));
        row(shortlist, 1).findViewById(R.id.tv_transfer).performClick();
        // the app's own reply, not only the server's count, before the cart tab is chosen
        waitFor("the move back", () -> total(cart, "shortlist_count").equals("0") && ProductCartStyle1Activity.reloadAdvanceCart);
        tabs.getTabAt(0).select();
        waitFor("both products back in the cart", () -> rv.getAdapter().getItemCount() == 3);

        // Confirming goes to checkout; placeOrder then checks that the new order lists 2 products.
        cart.findViewById(R.id.cnf_btn).performClick();
        placeOrder(this::next, next(FinalizeOrderActivity.class), 2);
    }

    @Test
    public void cartIsRebuiltWhenTheScreenIsRecreated() throws Exception {
        startApp();
        fillCartAndLogIn(next(LoginActivity.class), "101");
        click(next(MainActivity.class), R.id.ll_cart_tab);
        // A controller is taken instead of the activity so the screen can be recreated later.
        ActivityController<ProductCartStyle1Activity> cart = nextController(ProductCartStyle1Activity.class);
        waitFor("the product", () -> row(page(cart.get(), 0), 1) != null);

        cart.recreate(); // as a rotation does: the system makes the pages again from their class
        // The page is looked up again on the recreated activity, because page must find the
        // fragment tagged f0 anew.
        RecyclerView rv = page(cart.get(), 0);
        waitFor("the product again", () -> row(rv, 1) != null);
        assertEquals("RG-101", title(rv, 1));
    }

    @Test
    public void aProductMovedAfterTheScreenIsRecreatedShowsInTheShortlist() throws Exception {
        startApp();
        fillCartAndLogIn(next(LoginActivity.class), "101", "103");
        click(next(MainActivity.class), R.id.ll_cart_tab);
        ActivityController<ProductCartStyle1Activity> cart = nextController(ProductCartStyle1Activity.class);
        waitFor("the products", () -> row(page(cart.get(), 0), 2) != null);

        cart.recreate();
        RecyclerView rv = page(cart.get(), 0);
        waitFor("the products again", () -> row(rv, 2) != null);
        // The move is made on the rows of the recreated screen, which is the case this test
        // covers.
        row(rv, 2).findViewById(R.id.tv_transfer).performClick();
        waitFor("the move", () -> rv.getAdapter().getItemCount() == 2);
        ((TabLayout) cart.get().findViewById(R.id.tabs)).getTabAt(1).select(); // reloads the shortlist page
        RecyclerView shortlist = page(cart.get(), 1);
        waitFor("the moved product in the shortlist", () -> row(shortlist, 1) != null);
        assertEquals("RG-103", title(shortlist, 1));
    }

    /** The required text field of the checkout form, once the form is built. */
    public static EditText contactPerson(FinalizeOrderActivity finalize) {
        // Waits until the place-order button has a click listener, taken as the sign that the form
        // is built; the contact person field carries the tag contact_person0.
        waitFor("the checkout form", () -> finalize.findViewById(R.id.btn_place_order).hasOnClickListeners());
        return finalize.findViewById(R.id.llFormHolder).findViewWithTag("contact_person0");
    }

    /** Places the order from the checkout form through the review screen; checks that it stands in the orders with its products. */
    public static void placeOrder(Next t, FinalizeOrderActivity finalize, int products) throws Exception {
        // Only the contact person is filled before the order is placed.
        contactPerson(finalize).setText("Ravi Kumar");
        click(finalize, R.id.btn_place_order);
        ReviewOrderActivity review = t.next(ReviewOrderActivity.class);
        click(review, R.id.btn_submit);
        FeedbackActivity done = t.next(FeedbackActivity.class);
        String subtitle = ((TextView) done.findViewById(R.id.tv_subtitle)).getText().toString();
        // Fetches the newest order (page 0, size 1); its voucher number must appear in the
        // subtitle, its product count must match and the cart count must be back to 0.
        JSONObject order = new JSONArray(call(done, "Orders", "user_id", "1", "date_tab_index", "0", "page", "0", "page_size", "1")).getJSONObject(0);
        assertTrue(subtitle, subtitle.contains(order.getString("voucher_no")));
        assertEquals(String.valueOf(products), order.getString("product_count"));
        assertEquals("0", total(done, "count"));
    }

    @Test
    public void quantityStopsAtOneRemarkIsSavedAndTheLastRemovalLeavesTheEmptyCartMessage() throws Exception {
        startApp();
        fillCartAndLogIn(next(LoginActivity.class), "101");
        click(next(MainActivity.class), R.id.ll_cart_tab);
        ProductCartStyle1Activity cart = next(ProductCartStyle1Activity.class);
        RecyclerView rv = page(cart, 0);
        waitFor("the product", () -> row(rv, 1) != null);

        // Decreasing at quantity 1 must leave it at 1; this is checked at once, with no wait.
        row(rv, 1).findViewById(R.id.img_dec).performClick();
        assertEquals("1", ((TextView) row(rv, 1).findViewById(R.id.tv_quantity)).getText().toString());

        row(rv, 1).findViewById(R.id.tv_remark).performClick();
        // The remark dialog is a framework AlertDialog, so it is found through ShadowAlertDialog,
        // while the removal confirmation below is the AppCompat one found through ShadowDialog.
        android.app.AlertDialog remark = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("Matte finish");
        remark.findViewById(R.id.btn_update).performClick();
        // The row's remark text must end with the saved words once the update is done.
        waitFor("the saved remark", () -> ((TextView) row(rv, 1).findViewById(R.id.tv_remark)).getText().toString().endsWith("Matte finish"));

        row(rv, 1).findViewById(R.id.tv_remove).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_ok).performClick();
        // The empty view is taken from the f0 fragment and waited on until it becomes visible.
        View empty = cart.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.llNoData);
        waitFor("the empty cart", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(cart.getString(R.string.no_product_in_cart), ((TextView) empty.findViewById(R.id.tv_error_title)).getText().toString());
        assertEquals("0", total(cart, "count"));
        // Confirming an empty cart must show the no-product-found toast.
        cart.findViewById(R.id.cnf_btn).performClick();
        assertEquals(cart.getString(R.string.no_product_found), lastToast());
    }
}
