/*
 * Exercises the product grid reached from the home screen: opening a category, sorting, filtering,
 * paging, reloading with a new view style and the advance search. Each case logs in and waits on
 * the grid fragment's product list through codes. It then compares the design numbers and the
 * toolbar title with the seeded catalogue. The paging cases write the scroll style and page size
 * into the shared settings map after login and before the grid opens. The class runs with native
 * graphics on a fixed 360 by 640 dp screen for the screenshots taken through shoot.
 */
package com.evravan.jewelflowpro.feature_matrix;

import static com.evravan.jewelflowpro.feature_home.HomeTest.find;
import static com.evravan.jewelflowpro.feature_home.HomeTest.shoot;
import static com.evravan.jewelflowpro.feature_home.HomeTest.tapText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_advancefilter.AdvanceFilterActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J7 product grid (filter, sort, paging), J8 search. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ProductGridTest extends AppTestCase {

    private MainActivity login() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /** The design numbers the grid shows, in order. */
    public static List<String> codes(ProductViewActivity grid) {
        // Reads the list of whatever fragment fills content_frame. Until that is the matrix
        // fragment with an adapter, the list is empty, so size checks inside waitFor stay false
        // instead of throwing.
        List<String> codes = new ArrayList<>();
        Object shown = grid.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof MatrixGridViewFragment && ((MatrixGridViewFragment) shown).gridAdapter != null)
            for (Products p : ((MatrixGridViewFragment) shown).productList)
                if (p.search_item_code != null) codes.add(p.search_item_code); // the category's banner row has none
        return codes;
    }

    /**
     * The toolbar title carries the product count in brackets, for instance Long Necklaces (2).
     */
    private static String title(ProductViewActivity grid) {
        return ((TextView) grid.findViewById(R.id.toolbar_title)).getText().toString();
    }

    @Test
    public void homeCategoryOpensItsGridThatSortsAndFilters() throws Exception {
        MainActivity home = login();
        View root = home.getWindow().getDecorView();
        waitFor("the category blocks", () -> find(root, "Long Necklaces") != null);
        tapText(root, "Long Necklaces");
        ProductViewActivity grid = next(ProductViewActivity.class);
        // The seeded category holds two designs, and the title asserted next repeats that count.
        waitFor("the grid", () -> codes(grid).size() == 2);
        assertEquals("Long Necklaces (2)", title(grid));
        shoot(grid, "grid");

        click(grid, R.id.tv_sort);
        // The sort options come up in a dialog, so the option is looked up by its text in the
        // latest dialog's window.
        waitFor("the sort sheet", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weight High to Low") != null);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weight High to Low");
        // After Weight High to Low, NK-105 must lead the two rows.
        waitFor("the heaviest first", () -> codes(grid).size() == 2 && codes(grid).get(0).equals("NK-105"));

        click(grid, R.id.tv_filter);
        // Applying the filter starts a fresh ProductViewActivity, so the checks below read
        // filtered rather than the earlier grid.
        FilterActivity filter = next(FilterActivity.class);
        waitFor("the filters", () -> find(filter.getWindow().getDecorView(), "Tone") != null);
        tapText(filter.getWindow().getDecorView(), "Tone");
        waitFor("the tones", () -> find(filter.getWindow().getDecorView(), "White") != null);
        tapText(filter.getWindow().getDecorView(), "White");
        click(filter, R.id.btnApplyFilter);
        ProductViewActivity filtered = next(ProductViewActivity.class);
        waitFor("the filtered grid", () -> codes(filtered).size() == 1);
        assertEquals("Long Necklaces (1)", title(filtered));
    }

    @Test
    public void nextPageReplacesTheRows() {
        MainActivity home = login();
        // The settings are written after login and before the grid opens: pagination, with 2
        // products per page.
        SingletonClass.getinstance().settings.put("matrix_scroll_style", "pagination");
        SingletonClass.getinstance().settings.put("matrix_scroll_style_continuous_scroll_page_count", "2");
        View root = home.getWindow().getDecorView();
        waitFor("the featured blocks", () -> find(root, "View Design") != null);
        tapText(root, "View Design"); // New Arrivals: 5 products
        ProductViewActivity grid = next(ProductViewActivity.class);
        waitFor("page 1", () -> codes(grid).size() == 2);
        List<String> first = codes(grid);
        // With 5 products at 2 per page there are 3 pages, and the label is asserted as Page 3 of
        // 3 while the first page is showing.
        assertEquals("Page 3 of 3", ((TextView) grid.findViewById(R.id.text_view_page_no)).getText().toString());
        click(grid, R.id.text_view_next);
        waitFor("page 2", () -> codes(grid).size() == 2 && !codes(grid).equals(first));
        click(grid, R.id.text_view_next);
        // The last page holds the product left over: 5 − 2 − 2 = 1.
        waitFor("the last page", () -> codes(grid).size() == 1);
    }

    @Test
    public void viewStyleChosenOnALaterPageReloadsThatPage() {
        MainActivity home = login();
        SingletonClass.getinstance().settings.put("matrix_scroll_style", "pagination");
        SingletonClass.getinstance().settings.put("matrix_scroll_style_continuous_scroll_page_count", "2");
        View root = home.getWindow().getDecorView();
        waitFor("the featured blocks", () -> find(root, "View Design") != null);
        tapText(root, "View Design");
        ProductViewActivity grid = next(ProductViewActivity.class);
        waitFor("page 1", () -> codes(grid).size() == 2);
        List<String> first = codes(grid);
        click(grid, R.id.text_view_next);
        waitFor("page 2", () -> codes(grid).size() == 2 && !codes(grid).equals(first));
        List<String> second = codes(grid);
        // The fragment shown before the style change is kept so the wait below can tell that a new
        // one has replaced it.
        Object shown = grid.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        click(grid, R.id.ll_matrix_layout); // the reloaded grid starts at the page shown
        waitFor("the view styles", () -> ShadowDialog.getLatestDialog() != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildCount() > 0);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        // Both conditions must hold: a new fragment, and the same codes as page 2. Together they
        // show the reload stayed on page 2 rather than going back to page 1.
        waitFor("page 2 reloaded", () -> grid.getSupportFragmentManager().findFragmentById(R.id.content_frame) != shown
                && codes(grid).equals(second));
    }

    @Test
    public void advanceFilterFindsByDesignNoAndShowsAnEmptyResult() throws Exception {
        MainActivity home = login();
        // The button is waited on until it is shown, then clicked.
        waitFor("the advance filter button", () -> home.findViewById(R.id.ll_advance_filter).isShown());
        click(home, R.id.ll_advance_filter);
        AdvanceFilterActivity search = next(AdvanceFilterActivity.class);
        // A lower-case partial design number is typed, and the three upper-case RG-10x designs are
        // expected back.
        type(search, R.id.et_design_no, "rg-10");
        click(search, R.id.btn_apply);
        ProductViewActivity found = next(ProductViewActivity.class);
        waitFor("the found designs", () -> codes(found).size() == 3);
        assertEquals(List.of("RG-101", "RG-102", "RG-103"), codes(found));

        // In advance_filter mode the filter button reopens the search screen, which must still
        // hold the typed design number.
        click(found, R.id.tv_filter); // advance_filter mode reopens the search with its choices
        search = next(AdvanceFilterActivity.class);
        assertEquals("rg-10", ((TextView) search.findViewById(R.id.et_design_no)).getText().toString());
        ((CheckBox) search.findViewById(R.id.cb_exact)).setChecked(true);
        click(search, R.id.btn_apply);
        ProductViewActivity none = next(ProductViewActivity.class);
        // An empty result shows the no-data block and hides the grid.
        waitFor("the empty result", () -> none.findViewById(R.id.llNoData).isShown()
                && none.findViewById(R.id.recycle_gridview).getVisibility() != View.VISIBLE);
        assertEquals(none.getString(R.string.no_product_found), ((TextView) none.findViewById(R.id.tv_error_msg)).getText().toString());
        shoot(none, "empty");
    }
}
