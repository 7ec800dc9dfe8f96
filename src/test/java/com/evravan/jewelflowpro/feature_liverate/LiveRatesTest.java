/*
 * Drives the app through a login and into the live gold and silver rate screens, then checks that
 * rates appear and later change. The first case waits for the home rate section to show a gold
 * row, taps through to the full rate screen and records its text once both metals are listed. It
 * then waits until that text differs, which it counts as a pushed update. The second case points
 * the stored server address at a path that answers 404 and builds the rate screen directly, so the
 * rows it waits for cannot come from that fetch.
 */
package com.evravan.jewelflowpro.feature_liverate;

import static com.evravan.jewelflowpro.feature_order.OrdersTest.text;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J17: the live gold/silver rates, seeded over HTTP and kept current by the server's web socket. */
public class LiveRatesTest extends AppTestCase {

    /**
     * Logs in with the seeded demo account and returns the home screen that follows; each case
     * starts here because the rate screens sit behind the login.
     */
    private MainActivity login() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    @Test
    public void homeRateSectionOpensTheRatesThatTheSocketKeepsCurrent() {
        MainActivity home = login();
        RecyclerView homeRates = home.findViewById(R.id.rvLiveRateHomescreenSection);
        waitFor("the home rate section", () -> text(homeRates).contains("Gold 995"));
        click(home, R.id.llLiveRateHomescreenSection);

        GoldRateNewActivity screen = next(GoldRateNewActivity.class);
        RecyclerView rates = screen.findViewById(R.id.rv_gold_rate);
        waitFor("all rates", () -> text(rates).contains("Gold 999") && text(rates).contains("Silver 999"));
        // This is a snapshot of the full rate text taken after both metals have shown; any later
        // change to it counts as a pushed rate.
        String first = text(rates);
        waitFor("a pushed rate", () -> !text(rates).equals(first));
        assertTrue(text(rates).contains("Silver 999"));
    }

    @Test
    public void theSocketStillOpensWhenTheSeedingFetchFails() {
        login();
        PrefManager.storeServerUrl(app, server.url(), "gone/"); // Live_rates_sc now answers 404
        GoldRateNewActivity screen = Robolectric.buildActivity(GoldRateNewActivity.class).setup().get();
        RecyclerView rates = screen.findViewById(R.id.rv_gold_rate);
        waitFor("the socket's rates", () -> text(rates).contains("Gold 999") && text(rates).contains("Silver 999"));
    }
}
