/*
 * Covers the full-screen product view, opened either from a home category's grid (openFromGrid) or
 * by building FullScreenActivity with the extras that a grid tap puts (open). shown waits until
 * FullScreenFragment has its product and its first SubProductFragment page has a view. That page
 * holds the karat, size and tone pickers and the price, and every test works on it through page.
 * withText finds visible choices by exact text, and pick waits for layout to settle before tapping
 * one. add presses the cart or shortlist button and confirms the duplicate alert when the
 * product's design id is already in the given SingletonClass list.
 */
package com.evravan.jewelflowpro.feature_fsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.Products;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_cart.CartStyle1Test;
import com.evravan.jewelflowpro.feature_cart.ProductCartStyle1Activity;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_matrix.fragment.MatrixGridViewFragment;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.helper_classes.DiamondDataBaseHelper;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/** J9 full-screen product view, J10 zoom, J11 add to cart / shortlist. */
public class ProductViewTest extends AppTestCase {

    private MainActivity login() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /**
     * Holds the full-screen activity that the helpers click and read from. openFromGrid, open or
     * the cart-row test must set it before shown or add run.
     */
    private FullScreenActivity fsv;
    /** The grid's cell of the product that openFromGrid opened. */
    private Products cell;

    /** A tap on a home category, then on one product of its grid. */
    private FullScreenFragment openFromGrid(MainActivity home, String category, String code) {
        View root = home.getWindow().getDecorView();
        // The category text may sit inside a larger tile, so after it appears the loop below
        // climbs parents to the first clickable view.
        waitFor(category, () -> withText(root, category) != null);
        View tile = withText(root, category);
        while (!tile.isClickable()) tile = (View) tile.getParent();
        tile.performClick();
        ProductViewActivity grid = next(ProductViewActivity.class);
        MatrixGridViewFragment cells = (MatrixGridViewFragment) grid.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Waits for both an adapter and at least one laid-out cell before productList is searched.
        waitFor("the grid", () -> cells.gridAdapter != null && cells.mRecyclerView.getChildCount() > 0);
        int at = 0;
        while (!code.equals(cells.productList.get(at).search_item_code)) at++;
        cell = cells.productList.get(at);
        // The holder exists only for a laid-out row, so the matching product has to be among the
        // cells on screen.
        cells.mRecyclerView.findViewHolderForAdapterPosition(at).itemView.performClick();
        fsv = next(FullScreenActivity.class);
        return shown();
    }

    private FullScreenFragment shown() {
        FullScreenFragment f = (FullScreenFragment) fsv.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The && order matters: get(0) is reached only once the page list is not empty.
        waitFor("the product", () -> f.product != null && !f.subProductFragmentList.isEmpty()
                && ((SubProductFragment) f.subProductFragmentList.get(0)).getView() != null);
        return f;
    }

    /** FullScreenActivity with the extras a tap on a grid cell of category 1 puts. */
    private FullScreenFragment open(String productId) {
        // Skips the grid entirely. The extras below stand in for a tap on a grid cell of category
        // 1, with matrix position 0.
        Intent it = new Intent(app, FullScreenActivity.class);
        it.putExtra("title_text", "Rings");
        it.putExtra("mode", "filter");
        it.putExtra("cat_id", "1");
        it.putExtra("product_id", productId);
        it.putExtra("matrix_count", 4);
        it.putExtra("sort", SingletonClass.getinstance().defaultSort);
        it.putExtra("matrix_position", 0);
        it.putExtra("filter_data", new HashMap<String, String>());
        it.putExtra("which_master", SingletonClass.getinstance().whichMaster);
        fsv = Robolectric.buildActivity(FullScreenActivity.class, it).setup().get();
        return shown();
    }

    private static SubProductFragment page(FullScreenFragment f) {
        // Only the first page is used: the opened product's own page.
        return (SubProductFragment) f.subProductFragmentList.get(0);
    }

    /** The visible view showing exactly this text under root. */
    private static View withText(View root, String text) {
        // A depth-first search that returns the first match. contentEquals needs the whole text,
        // so "18KT" does not match "18KT Gold", and isShown skips views that are hidden or inside
        // hidden parents.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static double amount(TextView tv) {
        // Keeps only digits and dots, so "₹ 21,170" becomes "21170", which parses to 21170.0. Text
        // with no digits gives 0.
        String digits = tv.getText().toString().replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    /** Taps a choice of the page's pickers once the page has drawn its last change, as a user would. */
    private static void pick(SubProductFragment p, String choice) {
        // isLayoutRequested turns false once the last change has been laid out, so the tap does
        // not land on a view from before a re-render.
        waitFor(choice, () -> !p.getView().isLayoutRequested() && withText(p.getView(), choice) != null);
        withText(p.getView(), choice).performClick();
    }

    private static void toast(String text) {
        waitFor(text, () -> text.equals(lastToast()));
    }

    /** Presses an add button; a product already in that list first asks, and is added once confirmed. */
    private void add(int button, FullScreenFragment f, ArrayList<String> inList) {
        // Read before the click, while the list still reflects the state the button will see on
        // this press.
        boolean asks = inList.contains(f.product.designMasterId);
        ShadowToast.reset();
        // Both shadows are reset so that lastToast and getLatestDialog only see what this press
        // produces.
        ShadowDialog.reset();
        click(fsv, button);
        if (asks) confirm();
    }

    private static AlertDialog confirm() {
        // Accepts any dialog, which works because add and the callers reset ShadowDialog before
        // pressing.
        waitFor("the duplicate alert", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.btn_ok).performClick();
        return alert;
    }

    @Test
    public void karatChangeRepricesAndTheCartGetsTheProduct() {
        FullScreenFragment f = openFromGrid(login(), "Engagement Rings", "RG-101");
        SubProductFragment p = page(f);
        waitFor("the page laid out", () -> !p.getView().isLayoutRequested());
        assertTrue("the page's pager is 0 px high", fsv.findViewById(R.id.pagerProductDetails).getHeight() > 0);
        assertEquals("18KT", p.selectedKarat);
        double price18 = amount(p.totalAmount);
        // The page opens at 18KT with a positive price. The 14KT pick below must come out cheaper.
        assertTrue(price18 > 0);

        withText(p.getView(), "14KT").performClick();
        assertEquals("14KT", p.selectedKarat);
        assertTrue(amount(p.totalAmount) + " < " + price18, amount(p.totalAmount) < price18);

        // The rate database that the start downloaded answers the product's diamond lookups.
        Products.Material dia = f.product.groupedMaterialList.get(0).get(0); // the parts other than the metal: Diamond
        DiamondDataBaseHelper rates = new DiamondDataBaseHelper(fsv);
        // Three clarities are expected for the diamond's colour at its own carat weight, used as
        // both bounds of the range.
        assertEquals(3, rates.getClarity(dia.color_id, dia.cts, dia.cts).size());
        assertEquals(57000, rates.getRate(dia.color_id, dia.clarity_id, dia.shape_id, dia.cut_id, SingletonClass.getinstance().user_slab_id, dia.cts, dia.cts), 0);

        int before = SingletonClass.getinstance().cartCount;
        add(R.id.btnCart, f, SingletonClass.getinstance().in_cart_id_list_design);
        toast("Product added to your cart");
        // One add raises the shared cart count by exactly one and marks the product inCart "1".
        assertEquals(before + 1, SingletonClass.getinstance().cartCount);
        assertEquals("1", f.product.inCart);
    }

    @Test
    public void openingPriceIsTheGridsAndKaratSizeAndToneMoveIt() {
        SubProductFragment p = page(openFromGrid(login(), "Daily Wear Rings", "RG-103"));
        // indexTotalCost is a string index into the cell's values, and that entry is the grid's
        // total as text.
        double grid = Double.parseDouble(cell.values.get(Integer.parseInt(cell.indexTotalCost)));
        // The page's opening price must equal the grid's total rounded to whole rupees.
        assertEquals(Math.round(grid), amount(p.totalAmount), 0);
        assertEquals("₹ 21,170", p.totalAmount.getText().toString()); // (3.1 g x 6180 + 3.1 g x 450 labour) + 3% GST

        pick(p, "18KT"); // 3.1 g x 5060 + labour, + GST
        // 3.1 × 5060 = 15,686, plus 1,395 labour, is 17,081, and 3% on that gives 17,593.43, shown
        // as 17,593.
        assertEquals("₹ 17,593", p.totalAmount.getText().toString());
        assertEquals("3.100", p.calculatedGrossWt);
        pick(p, "16"); // the reply's weight for size 16: 3.150 g
        assertEquals("3.150", p.calculatedGrossWt);
        // The size pick changes the weight, and the price follows: 3.15 g at 18KT rises from
        // 17,593 to 17,878.
        assertEquals("₹ 17,878", p.totalAmount.getText().toString());
        pick(p, "Rose"); // a tone has no weight or price of its own
        assertEquals("₹ 17,878", p.totalAmount.getText().toString());
        pick(p, "22KT");
        // The karat change keeps the 3.150 g set by the size, so the weight follows the size and
        // not the karat.
        assertEquals("3.150", p.calculatedGrossWt);
        assertEquals("₹ 21,512", p.totalAmount.getText().toString());
    }

    @Test
    public void aCartRowOpensForUpdateAndTakesTheNewKarat() throws Exception {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        CartStyle1Test.fillCartAndLogIn(login, "101");
        click(next(MainActivity.class), R.id.ll_cart_tab);
        ProductCartStyle1Activity cart = next(ProductCartStyle1Activity.class);
        // "f0" is the tag that ViewPager2's FragmentStateAdapter gives the fragment of the page
        // with item id 0.
        waitFor("the cart", () -> cart.getSupportFragmentManager().findFragmentByTag("f0") != null);
        RecyclerView rows = cart.getSupportFragmentManager().findFragmentByTag("f0").requireView().findViewById(R.id.rv_cart_list);
        // The row used is the holder at adapter position 1, whose image opens the product for
        // update.
        waitFor("the row", () -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_product).performClick();
        fsv = next(FullScreenActivity.class);
        SubProductFragment p = page(shown());

        withText(p.getView(), "14KT").performClick();
        ShadowToast.reset();
        click(fsv, R.id.btnUpdate);
        toast("Cart updated");
        // Reads the cart back through the same API helper that CartStyle1Test uses. Its first item
        // must now carry the new karat.
        JSONArray list = new JSONArray(CartStyle1Test.call(fsv, "Cart/FetchCartList", "user_id", "1", "table", "temp_cart", "session_id", ""));
        assertEquals("14KT", list.getJSONObject(0).getString("karat"));
    }

    @Test
    public void aDiamondRowTakesTheGroupChosenInItsDialog() {
        login();
        FullScreenFragment f = open("101");
        SubProductFragment p = page(f);
        // Tapping the material strip shows bsMaterialInfo, whose rows are tagged "group item". "0
        // 0" is group 0, item 0, the same entry as groupedMaterialList.get(0).get(0).
        p.llMaterial.performClick();
        ShadowDialog.reset();
        p.bsMaterialInfo.findViewWithTag("0 0").performClick(); // the Diamond row
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.layDiamond)).setSelection(2);
        Products.Material dia = f.product.groupedMaterialList.get(0).get(0);
        waitFor("the chosen group", () -> "IJ-SI".equals(dia.selectedDiamond));

        dialog.findViewById(R.id.btnOkay).performClick();
        assertFalse(dialog.isShowing());
        // After okay, the material sheet is the last child of main_holder, so it is drawn above
        // the rest.
        assertEquals(p.bsMaterialInfo, f.main_holder.getChildAt(f.main_holder.getChildCount() - 1));
    }

    @Test
    public void aDiamondProductWithTwoStonesShowsOneRowOfDiamondButtons() {
        login();
        SubProductFragment p = page(open("106"));
        assertEquals(2, p.product.materialList.size()); // the two stones
        // The two stones in materialList share one row of diamond buttons.
        assertEquals(1, p.llDiamondButtons.getChildCount());
    }

    @Test
    public void quantityStopsAtTheMinimumAndAddingTwiceAsksFirst() {
        login();
        FullScreenFragment f = open("112");
        TextView qty = fsv.findViewById(R.id.etQuantity);
        assertEquals("1", qty.getText().toString());
        click(fsv, R.id.img_dec);
        // Decrementing at 1 leaves the quantity at 1.
        assertEquals("1", qty.getText().toString());
        click(fsv, R.id.img_inc);
        assertEquals("2", qty.getText().toString());

        int before = SingletonClass.getinstance().cartCount;
        add(R.id.btnCart, f, SingletonClass.getinstance().in_cart_id_list_design);
        toast("Product added to your cart");
        ShadowToast.reset();
        ShadowDialog.reset();
        click(fsv, R.id.btnCart);
        // The second press on the cart button asks first. Its message must hold the
        // already-in-cart text, and after ok the product is added again, so the count rises by 2
        // in total.
        AlertDialog alert = confirm();
        TextView msg = alert.findViewById(R.id.tv_msg);
        assertTrue(msg.getText().toString(), msg.getText().toString().contains(fsv.getString(R.string.already_in_cart_want_again_add)));
        toast("Product added to your cart");
        assertEquals(before + 2, SingletonClass.getinstance().cartCount);
    }

    @Test
    public void shortlistAddsAndRemovingWhatIsNotInTheCartIsRefused() {
        login();
        FullScreenFragment f = open("108");
        int before = SingletonClass.getinstance().shortlistCount;
        add(R.id.btnWishList, f, SingletonClass.getinstance().in_wishList_id_list_design);
        toast("Product added to your shortlist");
        assertEquals(before + 1, SingletonClass.getinstance().shortlistCount);
        assertEquals("1", f.product.inWishList);

        ShadowToast.reset();
        click(fsv, R.id.btnRemove);
        // The first remove's reply is not checked. After it, the product is out of the cart
        // whether or not it was in before.
        waitFor("the first reply", () -> lastToast() != null); // now it is not in the cart either way
        ShadowToast.reset();
        click(fsv, R.id.btnRemove);
        toast("This product is not in your cart");
        // The second remove is refused, and inCart stays "0".
        assertEquals("0", f.product.inCart);
    }

    @Test
    public void tappingTheImageZoomsIntoTheProductImages() {
        login();
        FullScreenFragment f = open("101");
        ViewPager2 images = f.imageViewPager;
        // ViewPager2's first child is its internal RecyclerView. The wait ends once it has laid
        // out an item view.
        waitFor("the image", () -> ((ViewGroup) images.getChildAt(0)).getChildCount() > 0);
        View item = ((ViewGroup) images.getChildAt(0)).getChildAt(0);
        ((ImageView) item.findViewById(R.id.image)).performClick();
        ZoomImage zoom = next(ZoomImage.class);
        ViewPager2 pager = zoom.findViewById(R.id.pager);
        assertEquals(f.product.imgArr.size(), pager.getAdapter().getItemCount());
        // The zoom pager shows every product image, and the same list arrives as the "img_names"
        // extra.
        assertEquals(f.product.imgArr, zoom.getIntent().getStringArrayListExtra("img_names"));
        assertTrue(SingletonClass.getinstance().zoom_image_path.endsWith("zoom_image/"));
    }
}
