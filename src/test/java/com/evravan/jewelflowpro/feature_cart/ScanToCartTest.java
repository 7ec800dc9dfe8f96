/*
 * Drives the cart's code scanner under Robolectric. Each test logs in through the real start and
 * home screens, builds CartQrCodeScanner directly, then feeds it decoded text through its private
 * callback, reached by reflection, as the camera's decoder would. The helpers count the codes
 * listed in the scanner's RecyclerView and press the menu's last child, which must read "Done", to
 * submit the list. The assertions then follow the toasts and whether the scanner finishes.
 */
package com.evravan.jewelflowpro.feature_cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

/** J14 scan QR/barcode codes into the cart. */
public class ScanToCartTest extends AppTestCase {

    private CartQrCodeScanner scanner;

    private void openScanner() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        next(MainActivity.class);
        // The scanner is built only after MainActivity is reached, so it starts with the logged-in
        // state that the login set up.
        scanner = Robolectric.buildActivity(CartQrCodeScanner.class).setup().get();
    }

    /**
     * Reads a private field of the current scanner by name. openScanner must have run first,
     * because Field.get on an instance field with a null target throws.
     */
    private Object field(String name) throws Exception {
        Field f = CartQrCodeScanner.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(scanner);
    }

    /** Hands a decoded code to the scanner the way the camera's decoder does. */
    private void scan(String text) throws Exception {
        ((BeepManager) field("beepManager")).setBeepEnabled(false); // no media player here
        ((BarcodeCallback) field("callback")).barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    private int listed() {
        RecyclerView.Adapter<?> a = ((RecyclerView) scanner.findViewById(R.id.rv_code_list)).getAdapter();
        // An adapter that is not yet attached counts as zero listed codes.
        return a == null ? 0 : a.getItemCount();
    }

    private void done() {
        ViewGroup menu = scanner.findViewById(R.id.menu);
        // The done button is taken to be the menu's last child, and the text assertion below
        // checks that this position still holds it.
        View done = menu.getChildAt(menu.getChildCount() - 1);
        assertEquals("Done", ((TextView) done).getText().toString());
        done.performClick();
    }

    @Test
    public void scannedCodeGoesIntoTheCart() throws Exception {
        openScanner();
        scan("RG-103");
        assertEquals(1, listed());
        done();
        waitFor("the reply", () -> "1 product(s) added to your cart".equals(lastToast()));
        assertTrue(scanner.isFinishing());
        // The scanned "RG-103" ends up as design id "103" in the shared singleton's cart list.
        assertTrue(SingletonClass.getinstance().in_cart_id_list_design.contains("103"));
    }

    @Test
    public void emptyListRepeatsAndUnknownCodesAreRefused() throws Exception {
        openScanner();
        // Pressing done with nothing listed only shows the please-add toast.
        done();
        assertEquals(scanner.getString(R.string.pleaseadd_one_barcode), lastToast());

        // The expected refusal names only "ZZ-999", the part before the tab.
        scan("ZZ-999\tignored");
        scan("ZZ-999\tignored"); // the same scan again within 4 s is dropped
        assertEquals(1, listed());
        done();
        waitFor("the refusal", () -> "No product found for ZZ-999".equals(lastToast()));
        // A refused code leaves the scanner open.
        assertFalse(scanner.isFinishing());
    }
}
