/*
 * Robolectric tests that log in as a seed user and check MainActivity's home page, its popup,
 * drawer browsing by category and by collection, the enquiries link, the custom-orders menu rule,
 * and a RankaHomeFragment put into the content frame. Each test first runs login or
 * loginController, which drive the login form through AppTestCase's helpers and pick up the
 * MainActivity that opens next. Backend replies arrive asynchronously, so the tests poll views
 * with waitFor until the expected text or adapter appears. The public static find, tapText and
 * shoot helpers walk or draw a view tree and can be called from other test classes.
 */
package com.evravan.jewelflowpro.feature_home;

import static com.evravan.jewelflowpro.feature_matrix.ProductGridTest.codes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_enquiries.AllEnquiries;
import com.evravan.jewelflowpro.feature_home.fragment.RankaHomeFragment;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.rxjava3.android.plugins.RxAndroidPlugins;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** J5 home screen, J6 categories and collections. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class HomeTest extends AppTestCase {

    /** Robolectric starts each test on a new main looper; RxAndroid would keep posting to the first one. */
    @Before
    public void rxOnThisLooper() {
        // The handler ignores the default scheduler it is given and builds one on the current main
        // looper, so posted work runs on the looper that this test idles.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> AndroidSchedulers.from(Looper.getMainLooper()));
    }

    /**
     * Hands back only the activity; tests that must pause and resume the home use loginController.
     */
    private MainActivity login() {
        return loginController().get();
    }

    private ActivityController<MainActivity> loginController() {
        // startApp must come first, because next expects LoginActivity to be the next activity
        // started, and MainActivity only follows a successful login.
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return nextController(MainActivity.class);
    }

    /** The Ranka home, put where MainActivity puts the home of that build. */
    private static View ranka(MainActivity home) {
        RankaHomeFragment fragment = new RankaHomeFragment();
        // commitNow runs the replacement synchronously, so getView is non-null on the next line; a
        // plain commit would leave the view unbuilt.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        // The ticker is stilled before the page is returned so that later looper idling in the
        // test does not run the endless scroll.
        stillTicker(fragment.getView());
        return fragment.getView();
    }

    /** The ticker's slow smooth scroll never ends on Robolectric's frame clock: its loop runs on, without a layout to scroll. */
    private static RecyclerView stillTicker(View page) {
        RecyclerView ticker = page.findViewById(R.id.rec_scroll_stock);
        // With no layout manager the RecyclerView has nothing to scroll, while its adapter stays
        // in place, so item counts can still be read.
        ticker.setLayoutManager(null);
        return ticker;
    }

    @Test
    public void homeShowsTheBackendsHomeScreen() throws Exception {
        MainActivity home = login();
        View root = home.getWindow().getDecorView();
        RecyclerView rates = home.findViewById(R.id.rvLiveRateHomescreenSection);
        // Both backend texts must be shown and the live-rate list must hold exactly two rows
        // before anything is checked.
        waitFor("the home screen", () -> find(root, "Engagement Rings") != null && find(root, "NEW ARRIVALS") != null
                && rates.getAdapter() != null && rates.getAdapter().getItemCount() == 2);
        View page = home.findViewById(R.id.home_scroll); // the whole scrolling page, laid out at full height
        // Exact width with UNSPECIFIED height lets the scrolling content take its full height, so
        // sections below the fold are laid out and shown for collect and shoot.
        page.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        page.layout(0, 0, page.getMeasuredWidth(), page.getMeasuredHeight());
        StringBuilder text = new StringBuilder();
        collect(page, text);
        // Each string is searched with a trailing newline, so it must end a TextView's text; a
        // longer text that only starts with it does not count.
        for (String shown : new String[]{"Live Rates", "Gold 995 (10 g)", "Rings", "Daily Wear Rings", "BEST SELLERS", "Diamond Line Necklace",
                "Why Shop With Us", "BIS Hallmarked", "Sharma Gold House", "Follow Us", "Instagram"})
            assertTrue(shown + " missing from\n" + text, text.indexOf(shown + "\n") >= 0);
        // find matches whole texts of shown views only, so a missing category block returns null.
        assertTrue("Bangles has no sub-categories, so no block", find(page, "Bangles") == null);
        // The screenshot is for looking at only; no assertion depends on it.
        shoot(page, "home");

        // Waiting until the dialog's decor view has no pending layout request means the text and
        // the screenshot come from the settled popup.
        waitFor("the home popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !ShadowDialog.getLatestDialog().getWindow().getDecorView().isLayoutRequested());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Festive picks are in", ((TextView) popup.findViewById(R.id.tv_hsp_text)).getText().toString());
        shoot(popup.getWindow().getDecorView(), "home_popup");
        popup.findViewById(R.id.iv_hsp_image).performClick(); // opens the user's first catalogue
        ProductViewActivity catalogue = next(ProductViewActivity.class);
        // The catalogue is checked only through the cat_name extra on the intent that started it.
        assertEquals("Wedding Picks", catalogue.getIntent().getStringExtra("cat_name"));
    }

    @Test
    public void drawerBrowsesCategoriesAndCollections() {
        MainActivity home = login();
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The parent of ll_sidebar is searched, so texts anywhere in the drawer panel are found,
        // not only those inside the sidebar list.
        View drawer = (View) home.findViewById(R.id.ll_sidebar).getParent();
        waitFor("the drawer categories", () -> find(drawer, "Rings") != null);
        // tapText clicks the nearest ancestor with a click listener, since the text view itself
        // usually has none.
        tapText(drawer, "Rings");
        waitFor("the sub-categories", () -> find(drawer, "Daily Wear Rings") != null);
        tapText(drawer, "Daily Wear Rings");
        ProductViewActivity grid = next(ProductViewActivity.class);
        // The category id travels as a string extra, so it is compared as "12".
        assertEquals("12", grid.getIntent().getStringExtra("cat_id"));
        // The toolbar title carries the product count in parentheses, so this waits until the grid
        // has loaded its two items.
        waitFor("the grid", () -> "Daily Wear Rings (2)".equals(((TextView) grid.findViewById(R.id.toolbar_title)).getText().toString()));

        home.onBackPressed(); // leaves the sub-category page
        waitFor("the top level", () -> find(drawer, "Daily Wear Rings") == null);
        // Switches the drawer from categories to collections.
        click(home, R.id.tab_collection);
        waitFor("the collections", () -> find(drawer, "Bridal") != null);
        tapText(drawer, "Bridal");
        waitFor("the collection's categories", () -> find(drawer, "Earrings") != null);
        // A collection lists only its own categories, so this category of another collection must
        // not appear.
        assertTrue("no Bangles in Bridal", find(drawer, "Bangles") == null);

        home.onBackPressed();
        waitFor("the collections again", () -> find(drawer, "Everyday Classics") != null);
        tapText(drawer, "Everyday Classics");
        waitFor("its categories", () -> find(drawer, "Bangles") != null);
        tapText(drawer, "Bangles");
        ProductViewActivity bangles = next(ProductViewActivity.class);
        waitFor("the collection's bangles", () -> !codes(bangles).isEmpty());
        assertEquals(List.of("BG-110"), codes(bangles)); // BG-111 is a bangle of another collection
    }

    @Test
    public void drawerOpensAllEnquiriesAndOffersCustomOrdersByTheAccountRule() {
        MainActivity home = login();
        // With the settings as the app starts, the custom-orders entry is visible to this user.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_menu_custom_orders).getVisibility());
        fromDrawer(home, R.id.tv_menu_enquiries);
        ListView rows = next(AllEnquiries.class).findViewById(R.id.lv_list);
        waitFor("the enquiries", () -> rows.getAdapter() != null && rows.getCount() > 0);
        String oldest = String.valueOf(rows.getItemAtPosition(rows.getCount() - 1)); // the older tab's orders come last
        assertTrue(oldest, oldest.startsWith("SO-9002 "));

        SingletonClass.getinstance().settings.put("show_kam_module_userwise", "yes"); // no seed user has kam_basedon_user "Yes"
        // A second MainActivity is built directly, without logging in; setup runs its creation
        // while the setting is switched on, which is when the menu entry's visibility is decided.
        MainActivity gated = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The setting is switched back right after setup so the changed value does not reach later
        // checks.
        SingletonClass.getinstance().settings.put("show_kam_module_userwise", "no");
        assertEquals(View.GONE, gated.findViewById(R.id.tv_menu_custom_orders).getVisibility());
    }

    @Test
    public void rankaTileOpensItsCategoryAfterTheSessionKeyIsAccepted() {
        MainActivity home = login();
        View page = ranka(home);
        View tile = page.findViewById(R.id.image1);
        // Clicking is only tried once the tile has its listener and SingletonClass holds a
        // non-empty randomId, the session key the test waits for.
        waitFor("the tiles and the session key", () -> tile.hasOnClickListeners() && !SingletonClass.getinstance().randomId.isEmpty());
        tile.performClick();
        assertEquals("Bridal Edit", next(ProductViewActivity.class).getIntent().getStringExtra("cat_name"));
    }

    @Test
    public void rankaHomeLeftBeforeItsRepliesTakesThemQuietly() {
        MainActivity home = login();
        RankaHomeFragment fragment = new RankaHomeFragment();
        // The fragment is committed and then removed at once, so its requests are still
        // outstanding when it detaches.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow(); // the user leaves before the replies
        long end = System.currentTimeMillis() + 2000;
        // This polls only until two seconds have passed, letting the pending replies arrive and be
        // handled while the fragment is detached.
        waitFor("the replies", () -> System.currentTimeMillis() > end);
        // The test passes when the late replies throw nothing and the fragment is still detached
        // from any activity.
        assertEquals(null, fragment.getActivity());
    }

    @Test
    public void rankaTickerRunsOneLoopHoweverOftenTheHomeResumes() {
        ActivityController<MainActivity> home = loginController();
        View page = ranka(home.get());
        // Two pause and resume cycles; if each resume started another loop, extra ticks would run
        // during the idling below.
        home.pause().resume().pause().resume();
        // Fetches the ticker again after the resumes and removes its layout manager before the
        // clock is advanced.
        RecyclerView ticker = stillTicker(page);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4 * 1200 + 600)); // four ticks: the fourth reaches the third item and doubles the list
        // Six is the three starting items doubled once; a second running loop would tick more
        // often and reach the doubling earlier or more than once.
        assertEquals(6, ticker.getAdapter().getItemCount());
    }

    /** The shown view whose text is the given text, or null. */
    public static View find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so hidden subtrees are
        // skipped; the first depth-first match wins.
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the text as a user does: the click goes to the nearest view that handles clicks. */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) return;
        // Texts are collected depth-first in tree order, each followed by a newline; empty texts
        // add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }

    /** Draws the view into build/<name>.png for a look (not part of any check). */
    public static void shoot(View view, String name) throws Exception {
        // The view must already be laid out, because Bitmap.createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The directory comes from the build.dir system property, else "target", and is not
        // created here, so it must exist.
        File dir = new File(System.getProperty("build.dir", "target"));
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Draws the activity's whole window, including any action bar, not just the content view.
     */
    public static void shoot(Activity activity, String name) throws Exception {
        shoot(activity.getWindow().getDecorView(), name);
    }
}
