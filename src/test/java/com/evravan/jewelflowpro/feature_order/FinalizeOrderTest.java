/*
 * Follows checkout from a filled cart to a placed order, using CartStyle1Test's static helpers to
 * fill the cart, log in and place the order. The first case types a remark into the dynamic form
 * and places the order. It then reads the first order back through call and checks that the stored
 * finalize fields contain the values. The second case starts with a sold stock item and accepts
 * the availability alert that swaps it for a design. It then blanks the required contact field and
 * checks that no order screen follows.
 */
package com.evravan.jewelflowpro.feature_order;

import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.call;
import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.contactPerson;
import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.fillCartAndLogIn;
import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.placeOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J15 checkout: availability check, the dynamic form, review and the order it makes. */
@Config(qualifiers = "h1200dp")
public class FinalizeOrderTest extends AppTestCase {

    /**
     * Starts the app, logs in with the given product ids in the cart and opens the cart tab. An
     * adapter count above 1 is taken as the single group being open.
     */
    private ProductCartStyle1Activity openCart(String... products) throws Exception {
        startApp();
        fillCartAndLogIn(next(LoginActivity.class), products);
        click(next(MainActivity.class), R.id.ll_cart_tab);
        ProductCartStyle1Activity cart = next(ProductCartStyle1Activity.class);
        // as a user would, waits for the single group to open by itself before acting
        waitFor("the cart's open group", () -> {
            RecyclerView rows = cart.findViewById(R.id.rv_cart_list);
            return rows != null && rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1;
        });
        return cart;
    }

    @Test
    public void checkoutFormTurnsTheCartIntoAnOrderWithItsValues() throws Exception {
        ProductCartStyle1Activity cart = openCart("101", "104");
        cart.findViewById(R.id.cnf_btn).performClick();
        FinalizeOrderActivity finalize = next(FinalizeOrderActivity.class);
        // Fields of the dynamic form are found by tag inside llFormHolder, here the one tagged
        // remarks3.
        EditText remarks = finalize.findViewById(R.id.llFormHolder).findViewWithTag("remarks3");
        remarks.setText("Deliver before Diwali");
        placeOrder(this::next, finalize, 2);

        // Fetches page 0, with page size 1, of user 1's orders. It then turns the first order's
        // finalize_fields_data into text for the contains checks.
        String fields = new JSONArray(call(finalize, "Orders", "user_id", "1", "date_tab_index", "0", "page", "0", "page_size", "1"))
                .getJSONObject(0).getJSONArray("finalize_fields_data").toString();
        // The default contact, the typed remark and a further form value must all be in the stored
        // fields.
        assertTrue(fields, fields.contains("Ravi Kumar") && fields.contains("Deliver before Diwali") && fields.contains("Hallmark"));
    }

    @Test
    public void soldStockIsReplacedBeforeCheckoutAndTheFormNeedsItsRequiredField() throws Exception {
        ProductCartStyle1Activity cart = openCart("505");
        cart.findViewById(R.id.cnf_btn).performClick();
        waitFor("the availability alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) alert.findViewById(R.id.tv_msg)).getText().toString().contains("sold"));
        alert.findViewById(R.id.btn_ok).performClick();
        // Design 110 appearing among the design ids, with the inventory list emptied, shows that
        // stock item 505 was replaced.
        waitFor("the made-to-order design", () -> SingletonClass.getinstance().in_cart_id_list_design.contains("110"));
        assertTrue(SingletonClass.getinstance().in_cart_id_list_inventory.isEmpty());

        cart.findViewById(R.id.cnf_btn).performClick();
        FinalizeOrderActivity finalize = next(FinalizeOrderActivity.class);
        EditText contact = contactPerson(finalize);
        // Clearing the required contact field must stop the order: the field gets an error and no
        // activity is started.
        contact.setText("");
        click(finalize, R.id.btn_place_order);
        // The error text is the please_enter string followed by the field's label.
        assertEquals(finalize.getString(R.string.please_enter) + "Contact Person", String.valueOf(contact.getError()));
        assertNull(shadowOf(finalize).getNextStartedActivity());
    }
}
