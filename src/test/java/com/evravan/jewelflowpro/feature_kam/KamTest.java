/*
 * Robolectric tests for the custom-order screens: KamOrderListing with its sort dialog, filter
 * screen and status tabs, KamOrderTrackingActivity, KamDashboardActivity, the kamOrder form,
 * KamCompleteOrder and KamBirthdayAnniversaryReportActivity. Each test logs in with one of two
 * seed accounts, then starts screens directly with Robolectric or reaches them through clicks and
 * picks them up with next. List rows exist only after layout, so rows measures and lays out a list
 * at a fixed 1080-pixel width before its children are read; orderNos reads the order numbers
 * through it, and shown waits until a listing has any. The filter and the reload flag live in
 * SingletonClass, so the tests clear or check them there.
 */
package com.evravan.jewelflowpro.feature_kam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.Common;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jflib.JfColors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** J21 custom-order list, filter, sort, tracking; J22 new custom order; J23 completing an order; J24 birthday and anniversary reports. */
public class KamTest extends AppTestCase {

    /**
     * Logs in with the given credentials and returns the MainActivity that opens next; several
     * tests ignore it and start their screens directly.
     */
    private MainActivity login(String mobile, String password) {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** Lays the list out and returns its rows. */
    private static ViewGroup rows(View list) {
        // Width is fixed at 1080 pixels and height capped at 20000, so a list creates a child for
        // every row that fits in that height; it returns the same view as a ViewGroup.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return (ViewGroup) list;
    }

    /** The order numbers the listing shows, top to bottom. */
    private static List<String> orderNos(KamOrderListing listing) {
        List<String> nos = new ArrayList<>();
        ViewGroup list = rows(listing.findViewById(R.id.rv_past_custom_order));
        for (int i = 0; i < list.getChildCount(); i++)
            nos.add(((TextView) list.getChildAt(i).findViewById(R.id.order_no)).getText().toString().replaceAll("\\D", ""));
        return nos;
    }

    private KamOrderListing openListing() {
        // Started directly, with no extras, as from a place that picks no status tab.
        return shown(Robolectric.buildActivity(KamOrderListing.class).setup().get());
    }

    private static KamOrderListing shown(KamOrderListing listing) {
        // orderNos lays the list out on every poll, so new rows show up without the test
        // scrolling.
        waitFor("the custom orders", () -> listing.findViewById(R.id.rv_past_custom_order).getVisibility() == View.VISIBLE && !orderNos(listing).isEmpty());
        return listing;
    }

    private static View fieldOf(Activity activity, String tag) {
        // Form fields are built at run time and found by tag inside llFormHolder, for example
        // quantity0.
        return activity.findViewById(R.id.llFormHolder).findViewWithTag(tag);
    }

    @Test
    public void listingFiltersSortsAndTracksOrders() {
        login("9876543210", "demo@123");
        KamOrderListing listing = openListing();
        List<String> newest = orderNos(listing);
        // By default the newer order, 7002, is listed above 7001.
        assertTrue(newest.indexOf("7002") < newest.indexOf("7001"));

        shadowOf(listing).clickMenuItem(R.id.action_sort);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // The second option of the sort dialog, at index 1, sorts by due date.
        rows(options).getChildAt(1).findViewById(R.id.rbValue).performClick(); // Due Date
        // By due date 7001 comes before 7002, the reverse of the default order.
        waitFor("the due-date order", () -> orderNos(listing).indexOf("7001") < orderNos(listing).indexOf("7002"));

        shadowOf(listing).clickMenuItem(R.id.action_filter);
        KamFilterActivity filter = next(KamFilterActivity.class);
        type(filter, R.id.et_order_no, "7001");
        click(filter, R.id.btn_apply_filter);
        // Applying the filter opens a new KamOrderListing instead of refreshing the old one.
        KamOrderListing filtered = shown(next(KamOrderListing.class));
        assertEquals(List.of("7001"), orderNos(filtered));
        filter.clearfilter(); // the filter stays in SingletonClass until cleared

        rows(filtered.findViewById(R.id.rv_past_custom_order)).getChildAt(0).findViewById(R.id.llDetails).performClick();
        KamOrderTrackingActivity tracking = next(KamOrderTrackingActivity.class);
        String details = ((TextView) tracking.findViewById(R.id.tv_order_details)).getText().toString();
        // The tracking screen puts the order's fields into one details text, so each is checked as
        // a substring.
        assertTrue(details, details.contains("Category: Rings") && details.contains("Client: Mehta Jewellers") && details.contains("Karat: 18KT"));

        KamOrderListing all = openListing(); // as from My Account: no tab chosen yet
        rows(all.findViewById(R.id.recycler_view_status)).getChildAt(0).performClick(); // New
        // The New tab shows 7002 and leaves out 7001.
        waitFor("the new orders", () -> orderNos(all).contains("7002") && !orderNos(all).contains("7001"));
        TextView title = rows(all.findViewById(R.id.recycler_view_status)).getChildAt(0).findViewById(R.id.tv_status_title);
        assertEquals("New", title.getText().toString());
        // The selected status tab's title is drawn in the theme's highlight color.
        assertEquals(JfColors.get("highlight_color"), title.getCurrentTextColor());
    }

    @Test
    public void anotherClientSeesNoneOfTheseOrders() {
        login("9988776655", "dist@123");
        KamOrderListing listing = Robolectric.buildActivity(KamOrderListing.class).setup().get();
        // The distributor account owns none of the seeded orders, so the listing shows its empty
        // state.
        waitFor("the empty list", () -> listing.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals("No custom orders found", ((TextView) listing.findViewById(R.id.tvError)).getText().toString());
    }

    @Test
    public void dashboardCountsOrdersAndOpensTheReports() {
        fromDrawer(login("9876543210", "demo@123"), R.id.tv_menu_custom_orders);
        KamDashboardActivity dashboard = next(KamDashboardActivity.class);
        // The dashboard shows three status rows once the counts arrive.
        waitFor("the status counts", () -> rows(dashboard.findViewById(R.id.rv_kam_status)).getChildCount() == 3);
        rows(dashboard.findViewById(R.id.rv_kam_status)).getChildAt(0).performClick(); // New
        List<String> fresh = orderNos(shown(next(KamOrderListing.class)));
        // The dashboard's New row opens a listing of new orders only.
        assertTrue(fresh.toString(), fresh.contains("7002") && !fresh.contains("7001"));

        click(dashboard, R.id.btn_kam_reports);
        KamBirthdayAnniversaryReportActivity reports = next(KamBirthdayAnniversaryReportActivity.class);
        // other is the next month, wrapping December to January: month 12 gives 12 % 12 + 1 = 1,
        // month 5 gives 6.
        int month = LocalDate.now().getMonthValue(), other = month % 12 + 1;
        showsReport(reports, null, false, month); // this month's birthdays on opening
        // Tab 1 holds anniversaries, tab 0 birthdays.
        selectTab(reports, 1, true, month);
        // The current adapter is kept so showsReport can tell when the month change has loaded a
        // new one.
        RecyclerView.Adapter<?> shown = reports.getBinding().rvReport.getAdapter();
        shadowOf(reports).clickMenuItem(R.id.action_select_month);
        // The month list starts at January in position 0, so month other sits at position other -
        // 1.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(other - 1);
        showsReport(reports, shown, true, other); // the shown tab reloads for the picked month
        // Switching tabs after the month change must keep the picked month.
        selectTab(reports, 0, false, other);
        selectTab(reports, 1, true, other);
    }

    private static void selectTab(KamBirthdayAnniversaryReportActivity reports, int tab, boolean anniversaries, int month) {
        // showsReport waits for an adapter other than this one, so each report load must set a new
        // adapter instance.
        RecyclerView.Adapter<?> before = reports.getBinding().rvReport.getAdapter();
        reports.getBinding().reportTabs.selectTab(reports.getBinding().reportTabs.getTabAt(tab));
        showsReport(reports, before, anniversaries, month);
    }

    /** Waits for the next report: the seed contacts have a birthday in every month, anniversaries in the odd months only. */
    private static void showsReport(KamBirthdayAnniversaryReportActivity reports, RecyclerView.Adapter<?> before, boolean anniversaries, int month) {
        RecyclerView list = reports.getBinding().rvReport;
        // With before null, any adapter at all counts as the next report.
        waitFor("the report", () -> list.getAdapter() != null && list.getAdapter() != before);
        ViewGroup rows = rows(list);
        TextView none = reports.getBinding().tvNoData;
        // Only anniversaries in even months are empty: month 4 anniversaries give no rows, month 4
        // birthdays give some.
        boolean empty = anniversaries && month % 2 == 0;
        // The no-data text must be shown exactly when there are no rows.
        assertEquals(empty, none.isShown() && none.getText().toString().equals("No data found"));
        assertEquals(empty, rows.getChildCount() == 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String date = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_report_date)).getText().toString();
            // Characters 3 and 4 of the date are the month, so a date such as 07-03-1990 gives 3.
            assertEquals(date, month, Integer.parseInt(date.substring(3, 5)));
            // Each phone must be exactly ten digits.
            assertTrue(((TextView) rows.getChildAt(i).findViewById(R.id.tv_report_phone)).getText().toString().matches("\\d{10}"));
            assertFalse(((TextView) rows.getChildAt(i).findViewById(R.id.tv_report_name)).getText().toString().isEmpty());
        }
    }

    @Test
    public void newOrderNeedsAnImageThenItsFieldsAndIsPlaced() throws Exception {
        login("9876543210", "demo@123");
        List<String> before = orderNos(openListing());
        // The order form is started directly, after the listing has recorded the orders that exist
        // before.
        kamOrder order = Robolectric.buildActivity(kamOrder.class).setup().get();
        ListView categories = order.findViewById(R.id.lv_kam_category);
        waitFor("the categories", () -> categories.getAdapter().getCount() > 0);
        // The categories are laid out so getChildAt(0) exists for the click.
        rows(categories);
        categories.performItemClick(categories.getChildAt(0), 0, 0); // Rings
        // The form is built only after a category is picked, so this waits for the holder and its
        // first field.
        waitFor("the order form", () -> order.findViewById(R.id.llFormHolder) != null && fieldOf(order, "quantity0") != null);

        click(order, R.id.btn_submit);
        // The image check comes before the field checks, so submitting an empty form only shows
        // this toast.
        assertEquals(order.getString(R.string.handling_atleat1image), lastToast());

        ViewGroup images = rows(order.findViewById(R.id.rvImages));
        images.getChildAt(0).findViewById(R.id.ivImage).performClick(); // the add cell
        // Choosing the gallery starts an activity for a result, which the test answers itself
        // below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        File photo = new File(app.getCacheDir(), "ring.png");
        // A small PNG in the cache directory becomes the picked photo.
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result is delivered to the very intent the gallery choice started, carrying the
        // file's Uri.
        shadowOf(order).receiveResult(shadowOf(order).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(2, rows(images).getChildCount()); // the photo and the add cell
        click(order, R.id.btn_submit);
        EditText quantity = (EditText) fieldOf(order, "quantity0");
        // Once an image is present, submitting moves on to the fields, and the first empty
        // required field gets the error.
        assertEquals(order.getString(R.string.please_enter) + "Quantity", String.valueOf(quantity.getError()));

        quantity.setText("3");
        ((EditText) fieldOf(order, "weight1_from")).setText("8");
        ((EditText) fieldOf(order, "weight1_to")).setText("9");
        ((EditText) fieldOf(order, "client_due_date2")).setText(LocalDate.now().plusDays(60).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
        // The karat chooser has no tag of its own, so it is found as the sibling two places before
        // the size4 field in the same parent.
        ViewGroup karat = (ViewGroup) ((ViewGroup) fieldOf(order, "size4").getParent()).getChildAt(indexOf(fieldOf(order, "size4")) - 2);
        rows(karat).getChildAt(1).performClick(); // 18KT
        click(order, R.id.btn_submit);
        FeedbackActivity done = next(FeedbackActivity.class);
        // A placed order opens FeedbackActivity with these extras.
        assertEquals("KamOrder", done.getIntent().getStringExtra("fromcome"));
        assertEquals("Order Received", done.getIntent().getStringExtra("title"));

        KamOrderListing listing = openListing();
        List<String> after = orderNos(listing);
        assertEquals(before.size() + 1, after.size());
        // The listing has one more order and the top one is new, so the new order is listed first.
        assertFalse(before.contains(after.get(0)));

        File[] sent = app.getCacheDir().listFiles((dir, name) -> name.startsWith("android_")); // the JPEG the uploader made of the photo
        assertEquals(1, sent.length);
        // The image is fetched back from the image path plus the uploaded file's name; equal bytes
        // show the uploaded JPEG was stored as sent.
        try (InputStream stored = new URL(Common.init().getKamImagePath() + sent[0].getName()).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent[0].toPath()), stored.readAllBytes());
        }
        ImageView rowPhoto = rows(listing.findViewById(R.id.rv_past_custom_order)).getChildAt(0).findViewById(R.id.iv_order_images);
        // The row must end up with a bitmap that was not made from the default_img placeholder, so
        // the stored photo was loaded.
        waitFor("the row's photo", () -> rowPhoto.getDrawable() instanceof BitmapDrawable && shadowOf(rowPhoto.getDrawable()).getCreatedFromResId() != R.drawable.default_img);
    }

    private static int indexOf(View v) {
        // Position of the view among its parent's children.
        return ((ViewGroup) v.getParent()).indexOfChild(v);
    }

    @Test
    public void completingAnOrderNeedsItsFieldsAndHappensOnce() {
        login("9876543210", "demo@123");
        KamOrderListing listing = openListing();
        // Found by number, since the row's position depends on the sort.
        int row = orderNos(listing).indexOf("7001");
        rows(listing.findViewById(R.id.rv_past_custom_order)).getChildAt(row).findViewById(R.id.llDetails).performClick();
        KamOrderTrackingActivity tracking = next(KamOrderTrackingActivity.class);
        click(tracking, R.id.btn_complete_order);
        KamCompleteOrder complete = next(KamCompleteOrder.class);
        // A second completion screen for the same order, built from the same intent and left open
        // while the first completes it.
        KamCompleteOrder stale = Robolectric.buildActivity(KamCompleteOrder.class, complete.getIntent()).setup().get();
        // Both screens must have built their forms before either is used.
        waitFor("the completion form", () -> fieldOf(complete, "weight0") != null && fieldOf(stale, "weight0") != null);

        click(complete, R.id.btn_submit);
        EditText weight = (EditText) fieldOf(complete, "weight0");
        // Submitting with no weight marks the weight field with the please_enter text plus the
        // field's label.
        assertEquals(complete.getString(R.string.please_enter) + "Final Weight", String.valueOf(weight.getError()));

        weight.setText("6"); // above the ordered 4-5 g and its 5% allowance
        click(complete, R.id.btn_submit);
        // The warning is a dialog with a tv_msg view, shown only after the server's reply.
        waitFor("the weight warning", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(complete.getString(R.string.productWt_higherthanexp_contectQC), ((TextView) warning.findViewById(R.id.tv_msg)).getText().toString());
        warning.findViewById(R.id.btn_ok).performClick(); // a warning only: the order is completed all the same
        // The confirmation is the next dialog, told apart from the warning by identity.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != warning && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        assertEquals("Custom order KO-7001 completed", ((TextView) confirmation.findViewById(R.id.tv_msg)).getText().toString());
        confirmation.findViewById(R.id.btn_ok).performClick();
        waitFor("the screen to close", complete::isFinishing);
        // The screen closes with RESULT_OK and sets the reload flag in SingletonClass so listings
        // fetch the orders again.
        assertEquals(Activity.RESULT_OK, shadowOf(complete).getResultCode());
        assertTrue(SingletonClass.getinstance().reload_kam_order_list);

        ((EditText) fieldOf(stale, "weight0")).setText("4.6");
        click(stale, R.id.btn_submit);
        // The order was already completed from the other screen, so this submit is refused.
        waitFor("the refusal", () -> "This order is already completed".equals(lastToast()));
        // After the refusal the second screen stays open.
        assertFalse(stale.isFinishing());
    }
}
