/*
 * Exercises the older cart screen, ProductCartActivity. It is reached from the home's cart tab
 * after CartStyle1Test's shared helpers fill the cart and log in, and after the "cart_style"
 * setting is forced to "0". The tests press row buttons, the menu bar's overflow popup and its
 * "set all" entry, and answer Robolectric's shadow dialogs. They then poll the totals that
 * CartStyle1Test.total reads until the asynchronous replies land, and finish through the shared
 * placeOrder flow.
 */
package com.evravan.jewelflowpro.feature_cartold;

import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.fillCartAndLogIn;
import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.placeOrder;
import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** J13 the old cart and shortlist (one row per product, quantities, transfer of all). */
@Config(qualifiers = "h1200dp")
public class OldCartTest extends AppTestCase {

    private ProductCartActivity openCart(String... products) throws Exception {
        startApp();
        fillCartAndLogIn(next(LoginActivity.class), products);
        MainActivity home = next(MainActivity.class);
        // The setting is written after login and before the tab is clicked, and this value makes
        // the tab open ProductCartActivity. Without it the same tab opens
        // ProductCartStyle1Activity, as ProductViewTest shows.
        SingletonClass.getinstance().settings.put("cart_style", "0");
        click(home, R.id.ll_cart_tab);
        return next(ProductCartActivity.class);
    }

    private static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder vh = rv.findViewHolderForAdapterPosition(position);
        // Returns null while that position has no laid-out holder, so waitFor can poll until the
        // row exists.
        return vh == null ? null : vh.itemView;
    }

    private static String labels(View row) {
        StringBuilder text = new StringBuilder();
        ViewGroup labels = row.findViewById(R.id.llLabels);
        // Joins each label child's text with a newline, so callers can match one "Name: value"
        // line with contains.
        for (int i = 0; i < labels.getChildCount(); i++) text.append(((TextView) labels.getChildAt(i)).getText()).append('\n');
        return text.toString();
    }

    private void menu(ProductCartActivity cart, int item) {
        // Clicking the overflow shows a PopupMenu. The shadow then hands the chosen item straight
        // to its click listener, with no popup tap needed.
        cart.menu.getChildAt(cart.menu.getChildCount() - 2).performClick(); // the overflow, before "set all"
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void cartFromBottomBarChangesQuantityMovesToShortlistAndBackAndFinalizes() throws Exception {
        ProductCartActivity cart = openCart("101", "103");
        RecyclerView rv = cart.findViewById(R.id.rvCart);
        waitFor("the cart rows", () -> rv.getAdapter() != null && row(rv, 1) != null);

        // The increment only changes the first row's quantity field from 1 to 2. Nothing is sent
        // until tv_update is pressed.
        row(rv, 0).findViewById(R.id.img_inc).performClick();
        assertEquals("2", ((EditText) row(rv, 0).findViewById(R.id.etQuantity)).getText().toString());
        row(rv, 0).findViewById(R.id.tv_update).performClick();
        // With the second product still at 1, the total becomes 2 + 1 = 3 pieces.
        waitFor("the new quantity", () -> total(cart, "total_pcs").equals("3"));

        menu(cart, R.id.menu_trans_to_short);
        // Both rows move, so the shortlist count reaches 2 and the emptied cart list turns
        // INVISIBLE.
        waitFor("the move to the shortlist", () -> total(cart, "shortlist_count").equals("2"));
        waitFor("the emptied cart", () -> rv.getVisibility() == View.INVISIBLE);
        menu(cart, R.id.menu_trans_to_cart);
        waitFor("the move back", () -> total(cart, "count").equals("2"));
        // Waits for the rows to be visible and laid out again before confirming, since the order
        // flow works from the reloaded cart.
        waitFor("the reloaded cart", () -> rv.getVisibility() == View.VISIBLE && row(rv, 1) != null);

        click(cart, R.id.btnConfirmOrder);
        // Two products go through the shared finalize-order flow.
        placeOrder(this::next, next(FinalizeOrderActivity.class), 2);
    }

    @Test
    public void setAllKaratSkipsProductsNotMadeInItAndClearingEmptiesTheCart() throws Exception {
        ProductCartActivity cart = openCart("101", "104");
        RecyclerView rv = cart.findViewById(R.id.rvCart);
        waitFor("the cart rows", () -> rv.getAdapter() != null && row(rv, 1) != null);

        cart.menu.getChildAt(cart.menu.getChildCount() - 1).performClick(); // "set all"
        android.app.AlertDialog setAll = ShadowAlertDialog.getLatestAlertDialog();
        // With no karat chosen, the set-all button only toasts select_karat.
        setAll.findViewById(R.id.btn_setKarat).performClick(); // nothing chosen yet
        assertEquals(cart.getString(R.string.select_karat), lastToast());
        ((TextView) setAll.findViewById(R.id.popup_selected_karat)).setText("14KT");
        setAll.findViewById(R.id.btn_setKarat).performClick();
        // Product 101 takes 14KT while product 104 keeps 22KT, so set all leaves alone a product
        // it cannot be applied to.
        waitFor("the reloaded rows", () -> labels(row(rv, 0)).contains("Karat: 14KT"));
        assertTrue(labels(row(rv, 1)).contains("Karat: 22KT"));

        menu(cart, R.id.menu_delete);
        // Confirming the delete empties the cart: the list goes INVISIBLE, the confirm-order bar
        // is GONE, and the count reads "0".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the empty cart", () -> rv.getVisibility() == View.INVISIBLE);
        assertEquals(View.GONE, cart.findViewById(R.id.llConfirmOrder).getVisibility());
        assertEquals("0", total(cart, "count"));
    }
}
