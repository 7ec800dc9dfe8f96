package com.evravan.jewelflowpro.feature_matrix;

import static com.evravan.jewelflowpro.feature_home.HomeTest.find;
import static com.evravan.jewelflowpro.feature_home.HomeTest.shoot;
import static com.evravan.jewelflowpro.feature_home.HomeTest.tapText;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;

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
    private static List<String> codes(ProductViewActivity grid) {
        List<String> codes = new ArrayList<>();
        Object shown = grid.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (shown instanceof MatrixGridViewFragment && ((MatrixGridViewFragment) shown).gridAdapter != null)
            for (Products p : ((MatrixGridViewFragment) shown).productList) codes.add(p.search_item_code);
        return codes;
    }

    private static String title(ProductViewActivity grid) {
        return ((TextView) grid.findViewById(R.id.toolbar_title)).getText().toString();
    }

    static void dump(View v, String ind) {
        System.out.println("DBG " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " h=" + v.getHeight() + " att=" + v.isAttachedToWindow() + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void homeCategoryOpensItsGridThatSortsAndFilters() throws Exception {
        MainActivity home = login();
        View root = home.getWindow().getDecorView();
        waitFor("the category blocks", () -> find(root, "Long Necklaces") != null);
        tapText(root, "Long Necklaces");
        ProductViewActivity grid = next(ProductViewActivity.class);
        waitFor("the grid", () -> codes(grid).size() == 2);
        assertEquals("Long Necklaces (2)", title(grid));
        shoot(grid, "grid");

        click(grid, R.id.tv_sort);
        waitFor("the sort sheet", () -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weight High to Low") != null);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Weight High to Low");
        waitFor("the heaviest first", () -> codes(grid).size() == 2 && codes(grid).get(0).equals("NK-105"));

        click(grid, R.id.tv_filter);
        FilterActivity filter = next(FilterActivity.class);
        waitFor("the filters", () -> find(filter.getWindow().getDecorView(), "Tone") != null);
        tapText(filter.getWindow().getDecorView(), "Tone");
        tapText(filter.getWindow().getDecorView(), "White");
        click(filter, R.id.btnApplyFilter);
        ProductViewActivity filtered = next(ProductViewActivity.class);
        waitFor("the filtered grid", () -> codes(filtered).size() == 1);
        assertEquals("Long Necklaces (1)", title(filtered));
    }
}
