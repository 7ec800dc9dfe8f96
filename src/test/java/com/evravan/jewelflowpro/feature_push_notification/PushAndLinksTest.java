/*
 * Checks two ways into a product grid from outside the app: a custom-scheme catalogue link and a
 * tapped OneSignal push. openLink hands a VIEW intent to DeepLinkActivity. productsShown waits for
 * the grid that follows to fill and returns its product count, which is compared with the
 * matrix_count the link or push carried. The push case builds an OSNotification with a fixed
 * title, body and data and passes it to the app's opened handler. It then expects the alert screen
 * after the next screen the user opens. The guest case expects the link to lead to login first.
 */
package com.evravan.jewelflowpro.feature_push_notification;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.feature_other.DeepLinkActivity;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenedResult;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** J28 push notifications, app links and the in-app alert they leave. */
public class PushAndLinksTest extends AppTestCase {

    /**
     * Fills in the demo account on a login screen the caller already holds and returns the home
     * screen.
     */
    private MainActivity login(LoginActivity login) {
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    private void openLink(String link) {
        // setup takes DeepLinkActivity through create, start and resume with the link as the
        // intent's data.
        Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
    }

    /** The product grid a push or link opened, once its products came in. */
    private int productsShown() {
        ProductViewActivity grid = next(ProductViewActivity.class);
        // Waits until the fragment in content_frame is the matrix grid with a non-empty product
        // list, then returns that list's size.
        waitFor("the products", () -> grid.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MatrixGridViewFragment
                && ((MatrixGridViewFragment) grid.getSupportFragmentManager().findFragmentById(R.id.content_frame)).productList != null
                && !((MatrixGridViewFragment) grid.getSupportFragmentManager().findFragmentById(R.id.content_frame)).productList.isEmpty());
        return ((MatrixGridViewFragment) grid.getSupportFragmentManager().findFragmentById(R.id.content_frame)).productList.size();
    }

    @Test
    public void catalogueLinkOpensTheSharedCatalogue() {
        startApp();
        login(next(LoginActivity.class));
        // The link's matrix_count of 3 matches the three products expected.
        openLink("jewelflowpro://myc?catalogueId=1&cat_name=Wedding%20Picks&matrix_count=3");
        assertEquals(3, productsShown());
    }

    @Test
    public void tappedPushShowsItsAlertOverTheNextScreenAndOpensTheFeaturedList() throws Exception {
        startApp();
        MainActivity home = login(next(LoginActivity.class));
        // This is the data the handler is given: featured list 2, named Best Sellers, with a
        // matrix_count of 4, which is the count checked at the end.
        JSONObject data = new JSONObject().put("push_mode", "FEATURED_LOGIN").put("featured_id", "2").put("cat_name", "Best Sellers").put("matrix_count", "4");
        OSNotification push = new OSNotification() {
            @Override
            public String getTitle() {
                return "Best Sellers";
            }

            @Override
            public String getBody() {
                return "Our best sellers are back in stock";
            }

            @Override
            public JSONObject getAdditionalData() {
                return data;
            }
        };
        // An Opened action with no action id matches a plain tap on the notification.
        new PushNotificationOpenedHandler(app).notificationOpened(new OSNotificationOpenedResult(push, new OSNotificationAction(OSNotificationAction.ActionType.Opened, null)));

        // The alert is expected on top of the next screen opened after the push, so My Account is
        // opened first and the alert follows it.
        click(home, R.id.tv_menu_my_account);
        next(MyAccountActivityNew.class);
        PushAlertActivity alert = next(PushAlertActivity.class);
        assertEquals("Our best sellers are back in stock", ((TextView) alert.findViewById(R.id.tv_push_message)).getText().toString());
        click(alert, R.id.btn_push_view);
        assertEquals(4, productsShown());
    }

    @Test
    public void guestFollowingALinkLogsInFirstThenReachesTheCatalogue() {
        startApp();
        next(LoginActivity.class);
        openLink("jewelflowpro://myc?catalogueId=2&cat_name=Light%20Weight&matrix_count=2");
        // A second LoginActivity is expected, because a guest following the link is sent to log in
        // first.
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        assertEquals(2, productsShown());
    }
}
