/*
 * Walks through the order history: the list opened from My Account, one order's detail, its PDF,
 * re-ordering, another user's order, searching, and the new-style list. text flattens a view tree
 * into one line per TextView. Most waits compare that text with seeded voucher numbers, SO-9001
 * for a recent order and SO-9002 for an older one. openPastOrder is the shared path into the older
 * order's detail, and two cases start from it. Other cases log in and then build AllOrders or
 * OrderDetailedActivity directly with Robolectric.
 */
package com.evravan.jewelflowpro.feature_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_other.PdfViewActivity;
import com.evravan.jewelflowpro.feature_other.WebViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** J16: the user's orders, one order's detail, its PDF and re-ordering it. */
public class OrdersTest extends AppTestCase {

    /**
     * Takes the mobile and password as arguments so that cases can act as different users.
     */
    private MainActivity login(String mobile, String password) {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** All texts under a view, one line each. */
    public static String text(View v) {
        // Each TextView adds its text and a newline. A group adds its children's text in index
        // order, and any other view adds nothing. For example, a row with two labels gives two
        // lines.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** My Account → All Orders → "App Order" → Past Enquiries → the older seeded order. */
    private OrderDetailedActivity openPastOrder() {
        click(login("9876543210", "demo@123"), R.id.tv_menu_my_account);
        click(next(MyAccountActivityNew.class), R.id.ll_btn_all_order);
        // Waits until the order type sheet is up with its rbValue option.
        waitFor("the order type sheet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rbValue) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rbValue).performClick(); // "App Order"
        AllOrders orders = next(AllOrders.class);
        RecyclerView rows = orders.findViewById(R.id.recycle_orders);
        waitFor("the recent orders", () -> text(rows).contains("SO-9001"));
        click(orders, R.id.btnPastEnquiries);
        // After Past Enquiries, the list must show the older order and no longer show the recent
        // one, so the rows were replaced rather than added to.
        waitFor("the past orders", () -> text(rows).contains("SO-9002") && !text(rows).contains("SO-9001"));
        rows.getChildAt(0).performClick();
        // With cart_style 1 the detail screen is OrderDetailStyle1Activity, which is returned here
        // as an OrderDetailedActivity.
        return next(OrderDetailStyle1Activity.class); // cart_style 1
    }

    @Test
    public void myAccountOpensAnOrderAndItsPdf() throws Exception {
        OrderDetailedActivity detail = openPastOrder();
        waitFor("the order's products", () -> ((ViewGroup) detail.findViewById(R.id.ll_order_products)).getChildCount() == 2);
        // The status label reads as the order_status string, then a colon, then the status.
        assertEquals(detail.getString(R.string.order_status) + ": Dispatched", text(detail.findViewById(R.id.tv_order_status)).trim());

        click(detail, R.id.btn_order_pdf);
        WebViewActivity web = next(WebViewActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.contains("Orders/order_pdf?order_id=9002"));
        // Calls the web view's download listener directly with the PDF mime type. The web screen
        // must then start PdfViewActivity with the URL and finish itself.
        shadowOf(view).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 0);
        Intent pdf = shadowOf(web).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdf.getComponent().getClassName());
        assertTrue(web.isFinishing());
        // PdfRenderer has no Robolectric implementation: the download that PdfViewActivity makes is checked here.
        try (InputStream in = new URL(pdf.getStringExtra("url")).openStream()) {
            assertEquals("%PDF", new String(in.readNBytes(4)));
        }
    }

    @Test
    public void reorderPutsTheOrdersProductsIntoTheCart() {
        OrderDetailedActivity detail = openPastOrder();
        click(detail, R.id.btn_order_designs);
        ProductViewActivity designs = next(ProductViewActivity.class);
        waitFor("the order's two designs", () -> {
            RecyclerView grid = designs.findViewById(R.id.recycle_gridview);
            return grid != null && grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2;
        });
        Menu menu = ((Toolbar) designs.findViewById(R.id.toolbar)).getMenu();
        waitFor("the order menu", () -> menu.findItem(R.id.action_pdf) != null && menu.findItem(R.id.action_pdf).isVisible());
        assertTrue(menu.findItem(R.id.action_reorder).isVisible());
        menu.performIdentifierAction(R.id.action_reorder, 0);
        // The toast gives the number of products re-added, 2 for this order.
        waitFor("the re-order message", () -> "2 product(s) added to your cart".equals(lastToast()));
        assertTrue(SingletonClass.getinstance().cartCount >= 2);
    }

    @Test
    public void anotherUsersOrderIsRefused() {
        login("9988776655", "dist@123");
        // A second account opens order 9001 directly through intent extras. It must see Order not
        // found and an empty product list.
        Activity detail = Robolectric.buildActivity(OrderDetailedActivity.class,
                new Intent().putExtra("order_id", "9001").putExtra("voucher_no", "SO-9001")).setup().get();
        waitFor("the refusal", () -> "Order not found".equals(text(detail.findViewById(R.id.tv_order_status)).trim()));
        assertEquals(0, ((ViewGroup) detail.findViewById(R.id.ll_order_products)).getChildCount());
    }

    @Test
    public void aSearchTermThatMatchesNoOrderShowsNoRows() {
        login("9876543210", "demo@123");
        AllOrders orders = Robolectric.buildActivity(AllOrders.class).setup().get();
        RecyclerView rows = orders.findViewById(R.id.recycle_orders);
        waitFor("the recent orders", () -> text(rows).contains("SO-9001"));
        EditText search = orders.findViewById(R.id.etSearch);
        search.setText("90x1");
        // Typing 90x1 and then deleting the last character leaves 90x, which matches no order. The
        // list must therefore be empty right after the edit, with no further wait.
        search.getText().delete(3, 4); // the user deletes the last character
        assertEquals("90x", search.getText().toString());
        assertEquals(0, rows.getAdapter().getItemCount());
        // Closing the search brings the rows back.
        click(orders, R.id.ivSearchClose);
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    @Test
    public void theNewStyleListFromTheBottomBarShowsStatusAndOpensTheOrder() {
        MainActivity home = login("9876543210", "demo@123");
        // The listing style is set to new in the shared settings singleton, and the finally block
        // sets it back to old even if a check fails.
        SingletonClass.getinstance().settings.put("all_order_listing_style", "new");
        try {
            click(home, R.id.ll_my_order_tab); // the ripple layout hands its listener to this child
            AllorderNewActivity orders = next(AllorderNewActivity.class);
            RecyclerView rows = orders.findViewById(R.id.recycle_orders);
            click(orders, R.id.btnPastEnquiries);
            // Matching SO-9002 followed by a newline requires a label that ends with the voucher
            // number.
            waitFor("the past order", () -> text(rows).contains("SO-9002\n") && !text(rows).contains("SO-9001"));
            assertTrue(text(rows), text(rows).contains("Dispatched"));
            rows.getChildAt(0).performClick();
            assertEquals("9002", next(OrderDetailStyle1Activity.class).getIntent().getStringExtra("order_id"));
        } finally {
            SingletonClass.getinstance().settings.put("all_order_listing_style", "old");
        }
    }
}
