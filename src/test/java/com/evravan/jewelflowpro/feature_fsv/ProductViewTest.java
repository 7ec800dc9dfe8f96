package com.evravan.jewelflowpro.feature_fsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_fsv.fragment.FullScreenFragment;
import com.evravan.jewelflowpro.feature_fsv.fragment.SubProductFragment;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_other.ZoomImage;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.HashMap;

/** J9 full-screen product view, J10 zoom, J11 add to cart / shortlist. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductViewTest extends AppTestCase {

    private void login(String mobile, String password) {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        next(MainActivity.class);
    }

    private FullScreenActivity fsv;

    /** FullScreenActivity with the extras a tap on a category grid cell puts. */
    private FullScreenFragment open(String productId) {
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
        FullScreenFragment f = (FullScreenFragment) fsv.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor("the product", () -> f.product != null && !f.subProductFragmentList.isEmpty()
                && ((SubProductFragment) f.subProductFragmentList.get(0)).getView() != null);
        return f;
    }

    private static SubProductFragment page(FullScreenFragment f) {
        return (SubProductFragment) f.subProductFragmentList.get(0);
    }

    /** The visible view showing exactly this text under root. */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }

    private static double amount(TextView tv) {
        String digits = tv.getText().toString().replaceAll("[^0-9.]", "");
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }

    private static void toast(String text) {
        waitFor(text, () -> text.equals(lastToast()));
    }

    @Test
    public void karatChangeRepricesAndTheCartGetsTheProduct() throws Exception {
        login("9876543210", "demo@123");
        FullScreenFragment f = open("101");
        SubProductFragment p = page(f);
        assertEquals("18KT", p.selectedKarat);
        double price18 = amount(p.totalAmount);
        assertTrue(price18 > 0);

        View root = fsv.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("/tmp/fsv-shot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        withText(p.getView(), "14KT").performClick();
        assertEquals("14KT", p.selectedKarat);
        assertTrue(amount(p.totalAmount) + " < " + price18, amount(p.totalAmount) < price18);

        int before = SingletonClass.getinstance().cartCount;
        click(fsv, R.id.btnCart);
        toast("Product added to your cart");
        assertEquals(before + 1, SingletonClass.getinstance().cartCount);
        assertEquals("1", f.product.inCart);
    }

    @Test
    public void quantityStopsAtTheMinimumAndAddingTwiceAsksFirst() {
        login("9876543210", "demo@123");
        FullScreenFragment f = open("103");
        TextView qty = fsv.findViewById(R.id.etQuantity);
        assertEquals("1", qty.getText().toString());
        click(fsv, R.id.img_dec);
        assertEquals("1", qty.getText().toString());
        click(fsv, R.id.img_inc);
        assertEquals("2", qty.getText().toString());

        int before = SingletonClass.getinstance().cartCount;
        click(fsv, R.id.btnCart);
        toast("Product added to your cart");
        ShadowDialog.reset();
        click(fsv, R.id.btnCart);
        waitFor("the duplicate alert", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView msg = alert.findViewById(R.id.tv_msg);
        assertTrue(msg.getText().toString(), msg.getText().toString().contains(fsv.getString(R.string.already_in_cart_want_again_add)));
        assertEquals(before + 1, SingletonClass.getinstance().cartCount);
        alert.findViewById(R.id.btn_ok).performClick();
        waitFor("the second row", () -> SingletonClass.getinstance().cartCount == before + 2);
    }

    @Test
    public void shortlistAddsAndRemovingWhatIsNotInTheCartIsRefused() {
        login("9123456780", "sales@123");
        FullScreenFragment f = open("108");
        int before = SingletonClass.getinstance().shortlistCount;
        click(fsv, R.id.btnWishList);
        toast("Product added to your shortlist");
        assertEquals(before + 1, SingletonClass.getinstance().shortlistCount);
        assertEquals("1", f.product.inWishList);

        click(fsv, R.id.btnRemove);
        toast("This product is not in your cart");
        assertEquals("0", f.product.inCart);
    }

    @Test
    public void tappingTheImageZoomsIntoTheProductImages() {
        login("9876543210", "demo@123");
        FullScreenFragment f = open("101");
        ViewPager2 images = f.imageViewPager;
        waitFor("the image", () -> ((ViewGroup) images.getChildAt(0)).getChildCount() > 0);
        View item = ((ViewGroup) images.getChildAt(0)).getChildAt(0);
        ((ImageView) item.findViewById(R.id.image)).performClick();
        ZoomImage zoom = next(ZoomImage.class);
        ViewPager2 pager = zoom.findViewById(R.id.pager);
        assertEquals(f.product.imgArr.size(), pager.getAdapter().getItemCount());
        assertEquals(f.product.imgArr, zoom.getIntent().getStringArrayListExtra("img_names"));
        assertTrue(SingletonClass.getinstance().zoom_image_path.endsWith("zoom_image/"));
    }
}
