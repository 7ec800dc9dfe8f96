/*
 * Tests the catalogue screens reached from the home's drawer. MyCatalogueActivity lists the user's
 * catalogues and PDF catalogues, AddCatalogueActivity creates one, a catalogue's manage button
 * opens the product matrix, and AddUpdateProductActivity adds a design. Rows are found through the
 * joined text that OrdersTest.text returns, whose first line is the catalogue name and whose
 * second line is "n Product(s)". The list is held as an ActivityController, so a pause and resume
 * can be driven after changes made on other screens, after which the tests expect refreshed rows.
 */
package com.evravan.jewelflowpro.feature_catalogue;

import static com.evravan.jewelflowpro.feature_order.OrdersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ProductViewActivity;
import com.evravan.jewelflowpro.feature_other.PdfViewActivity;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** J25 (and J26 below): the user's catalogues, opened from the home's drawer. */
public class CataloguesTest extends AppTestCase {
    private ActivityController<MyCatalogueActivity> list;
    private RecyclerView rows;

    private MainActivity login() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    private void openCatalogues() {
        fromDrawer(login(), R.id.tv_menu_my_catalogues);
        // nextController keeps the controller rather than only the activity, so the list's
        // lifecycle can be stepped later.
        list = nextController(MyCatalogueActivity.class);
        rows = list.get().findViewById(R.id.rv_my_catalogue);
        // Waits for a known catalogue name, so rows holds loaded items before any search through
        // them.
        waitFor("the catalogues", () -> text(rows).contains("Light Weight"));
    }

    /** The row of the named catalogue. */
    private View row(String name) {
        for (int i = 0; i < rows.getChildCount(); i++)
            if (text(rows.getChildAt(i)).startsWith(name + "\n")) return rows.getChildAt(i);
        // The failure message lists all the rows' text to show what was there instead.
        throw new AssertionError("no row " + name + " in " + text(rows));
    }

    private AddCatalogueActivity create(String name) {
        // Returns the add screen so callers can check its state: it finishes on success and stays
        // open on a refusal.
        click(list.get(), R.id.btn_create_catalogue);
        AddCatalogueActivity add = next(AddCatalogueActivity.class);
        ((EditText) add.findViewById(R.id.et_catalogue_name)).setText(name);
        click(add, R.id.btn_save_catalogue);
        return add;
    }

    @Test
    public void manageRemovesAProductFromACatalogue() {
        openCatalogues();
        // For a second line of "12 Product(s)", count is that line, and the next step takes the
        // text before its first space, giving 12.
        String count = text(row("Light Weight")).split("\n")[1]; // "n Product(s)"
        // The count must be a leading integer followed by a space, or indexOf returns -1 or
        // parseInt throws.
        int before = Integer.parseInt(count.substring(0, count.indexOf(' ')));
        row("Light Weight").findViewById(R.id.btnmanage).performClick();
        ProductViewActivity grid = next(ProductViewActivity.class);
        RecyclerView products = grid.findViewById(R.id.recycle_gridview);
        waitFor("the catalogue's products", () -> products.getChildCount() > 0);
        // Tapping the first product selects it, and the action button then removes the selection,
        // as the "1 product(s)" message shows.
        products.getChildAt(0).performClick();
        click(grid, R.id.btn_catalogue_action);
        // Waits for a dialog that carries tv_msg, not just for any dialog, before reading the
        // message.
        waitFor("the confirmation", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("1 product(s) removed from Light Weight", ((TextView) done.findViewById(R.id.tv_msg)).getText().toString());
        done.findViewById(R.id.btn_ok).performClick();
        waitFor("the matrix to close", grid::isFinishing);

        // The row is expected to move from before to before - 1 after the resume, for example from
        // 12 to 11 Product(s).
        list.pause().resume();
        waitFor("the new count", () -> text(row("Light Weight")).contains("\n" + (before - 1) + " Product(s)\n"));
    }

    @Test
    public void aNewCatalogueIsListedAndADuplicateNameRefused() {
        openCatalogues();
        AddCatalogueActivity add = create("Festive");
        waitFor("the new catalogue", () -> "Catalogue created".equals(lastToast()));
        assertTrue(add.isFinishing());
        list.pause().resume();
        waitFor("the new row", () -> text(rows).contains("Festive\n0 Product(s)"));

        // "wedding picks" already exists, so creating it is refused and the add screen stays open.
        AddCatalogueActivity again = create("wedding picks");
        waitFor("the refusal", () -> "You already have a catalogue named wedding picks".equals(lastToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void aPdfCatalogueOpensItsFile() throws Exception {
        openCatalogues();
        RecyclerView pdfs = list.get().findViewById(R.id.rv_pdf_catalogue);
        waitFor("the PDF catalogues", () -> text(pdfs).contains("Bridal Collection 2024"));
        pdfs.getChildAt(0).findViewById(R.id.item_card).performClick();
        Intent open = shadowOf(list.get()).getNextStartedActivity();
        // The list only starts PdfViewActivity here. The URL is read from its "url" extra.
        assertEquals(PdfViewActivity.class.getName(), open.getComponent().getClassName());
        // PdfRenderer has no Robolectric implementation: the file PdfViewActivity downloads is checked here.
        try (InputStream in = new URL(open.getStringExtra("url")).openStream()) {
            // readNBytes reads at most four bytes, so a shorter file fails the comparison. "%PDF"
            // is the header that every PDF file starts with.
            assertEquals("%PDF", new String(in.readNBytes(4)));
        }
    }

    /** J26: the matrix offers adding a design only under a super-admin flag this build keeps off, so the form is started as its menu item would. */
    @Test
    public void anAddedDesignNeedsSaneWeights() {
        login();
        AddUpdateProductActivity add = Robolectric.buildActivity(AddUpdateProductActivity.class,
                new Intent(app, AddUpdateProductActivity.class).putExtra("cat_id", "1")).setup().get();
        // Net weight 5.0 is above gross weight 4.2, so the first submit is refused. The later 3.6
        // passes, being above 0 and not above 4.2.
        String[] form = {"Leaf Ring", "LR-900", "4.2", "5.0"};
        int[] ids = {R.id.et_product_name, R.id.et_design_no, R.id.et_gross_wt, R.id.et_net_wt};
        // form and ids are paired by index, so the two arrays must stay in the same order.
        for (int i = 0; i < ids.length; i++) type(add, ids[i], form[i]);
        click(add, R.id.btn_submit);
        waitFor("the refusal", () -> "Net weight must be above 0 and not above gross weight".equals(lastToast()));
        assertFalse(add.isFinishing());

        type(add, R.id.et_net_wt, "3.6");
        click(add, R.id.btn_submit);
        waitFor("the new design", () -> "Leaf Ring added as design LR-900".equals(lastToast()));
        assertTrue(add.isFinishing());
    }
}
