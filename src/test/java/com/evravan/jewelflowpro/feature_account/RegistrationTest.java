/*
 * Drives the registration screen end to end against the test server. openForm reaches the form
 * from the login screen, grants location and picks a state and a city. fill types the tagged text
 * fields, pickCard supplies a cropped picture for the card field, and verify enters a code into
 * each verification dialog in turn. Every helper looks fields up in the shared form group, so
 * openForm must run before fill, pick or pickCard. The first test follows the successful path to
 * the home screen and checks the uploaded picture byte for byte; the second walks through the
 * form's refusals in order.
 */
package com.evravan.jewelflowpro.feature_account;

import static com.evravan.jewelflowpro.feature_cart.CartStyle1Test.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;
import com.yalantis.ucrop.UCropActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Supplier;

/** J4 register: the server's form, mobile and e-mail verification, the new account. */
public class RegistrationTest extends AppTestCase {

    /**
     * The form's container, set by openForm; fill, pick and pickCard find their fields in it by
     * tags such as full_name0 or city7, so it is null until openForm has run.
     */
    private ViewGroup form;

    /** Login screen's sign-up link, with the location the form asks for allowed. */
    private RegistrationActivity openForm() {
        startApp();
        click(next(LoginActivity.class), R.id.btn_signup);
        // Both location permissions are granted after the sign-up click and before the
        // registration activity is taken, so the form's location request finds them held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        RegistrationActivity reg = next(RegistrationActivity.class);
        form = reg.findViewById(R.id.llRegister);
        // The state spinner is built from the server's form, so its tag may not exist yet; a count
        // above 1 means position 1, which is picked next, exists.
        waitFor("the states", () -> form.findViewWithTag("state6") != null && ((Spinner) form.findViewWithTag("state6")).getCount() > 1);
        pick("state6", 1);
        // Checked only after a state is picked, because the city at position 1 must exist before
        // pick selects it.
        waitFor("the cities", () -> ((Spinner) form.findViewWithTag("city7")).getCount() > 1);
        pick("city7", 1);
        return reg;
    }

    /** Picks a place once the lists (each asked for twice by the form) have come in. */
    private void pick(String tag, int position) {
        // The wait is given a deadline 500 ms ahead rather than a condition on the list, so the
        // selection comes only after that pause and the second answer for the list has had time to
        // arrive.
        long settled = System.currentTimeMillis() + 500;
        waitFor("the " + tag + " list", () -> System.currentTimeMillis() > settled);
        ((Spinner) form.findViewWithTag(tag)).setSelection(position);
    }

    /**
     * Only name, mobile and e-mail vary between calls; the company and the matching password pair
     * are fixed, so each test changes just the fields it checks.
     */
    private void fill(String name, String mobile, String email) {
        ((EditText) form.findViewWithTag("full_name0")).setText(name);
        ((EditText) form.findViewWithTag("mobile_no1")).setText(mobile);
        ((EditText) form.findViewWithTag("email_id2")).setText(email);
        ((EditText) form.findViewWithTag("company_name3")).setText("Rao Jewels");
        ((EditText) form.findViewWithTag("password8")).setText("secret12");
        ((EditText) form.findViewWithTag("confirm_password9")).setText("secret12");
    }

    /** Types the code into the verification dialog that is showing and presses Verify. */
    private static Dialog verify(Dialog shown, Supplier<String> code) {
        // Accepts only a showing dialog that holds a pin view and is not the one passed in.
        // Passing the mobile dialog makes the second call wait for the e-mail dialog instead of
        // finding the first again.
        waitFor("the verification dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != shown && d.isShowing() && d.findViewById(R.id.pin_view) != null;
        });
        // The code comes from the supplier only now, after the dialog is up, so the server's
        // latest code for that address is read at this moment rather than when verify was called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((JfPinView) dialog.findViewById(R.id.pin_view)).setValue(code.get());
        dialog.findViewById(R.id.btn_verify).performClick();
        // The dialog is returned so the next verify call can pass it in and skip it.
        return dialog;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's preview (ImageView.setImageURI) decodes the picture
    public void newUserVerifiesMobileAndEmailAndReachesHome() throws Exception {
        // The form is filled, the card is added and the form is submitted; then the mobile code
        // and the e-mail code are each read from the test server for the address that received it.
        RegistrationActivity reg = openForm();
        fill("Meera Iyer", "9812345670", "meera.iyer@example.com");
        pickCard(reg);
        click(reg, R.id.btn_create);
        Dialog mobile = verify(null, () -> server.lastCode("9812345670")); // the SMS
        verify(mobile, () -> server.lastCode("meera.iyer@example.com")); // the e-mail
        MainActivity home = next(MainActivity.class);
        assertTrue(lastToast().startsWith("Welcome Meera Iyer"));
        JSONObject me = new JSONObject(call(home, "Login", "mobile_no", "9812345670", "password", "secret12")); // what the profile shows
        // The city in the login reply must equal the text of city7's selected item, which openForm
        // set to position 1.
        assertEquals(((Spinner) form.findViewWithTag("city7")).getSelectedItem().toString(), me.getString("city"));

        // The uploaded file is fetched from the test server's bucket under the name the user
        // record holds and compared with the cache file of the same name.
        String card = server.user("9812345670").get("visiting_card_front").getAsString(); // the name sent with the registration
        try (InputStream stored = new URL(server.url() + SingletonClass.getinstance().BUCKET_NAME + "/visiting_card/" + card).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(app.getCacheDir(), card).toPath()), stored.readAllBytes());
        }
    }

    /** The Visiting Card field's front: Gallery, a picture, the crop screen. */
    private void pickCard(RegistrationActivity reg) throws Exception {
        // An 8x8 PNG written to the cache stands in for the gallery picture; its file Uri is
        // handed back as the gallery result below.
        File picture = new File(app.getCacheDir(), "card.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Scans the form's children until a TextView reads Visiting Card; the picker is the first
        // child of the first child of the sibling right after that label.
        int label = 0;
        while (!(form.getChildAt(label) instanceof TextView && "Visiting Card".equals(((TextView) form.getChildAt(label)).getText().toString()))) label++;
        ((ViewGroup) ((ViewGroup) form.getChildAt(label + 1)).getChildAt(0)).getChildAt(0).performClick();
        // Choosing Gallery in the picker's dialog starts an activity for result, which is answered
        // with the picture's Uri and RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvGallery).performClick();
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The app then starts the crop screen. It is really built from that intent and its own
        // result intent is fed back, so the app receives the file the crop produced.
        Intent crop = shadowOf(reg).getNextStartedActivityForResult().intent;
        UCropActivity cropped = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(reg).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropped).getResultIntent());
    }

    @Test
    public void badEmailTakenNumberAndWrongCodeAreRefused() {
        RegistrationActivity reg = openForm();
        fill("Dev Shah", "9812345671", "dev.shah@");
        click(reg, R.id.btn_create);
        // An address with nothing after the @ is stopped on the form, with the invalid-email error
        // set on the e-mail field.
        assertEquals(reg.getString(R.string.invaild_email), String.valueOf(((EditText) form.findViewWithTag("email_id2")).getError()));

        // The seed user logs in with 9876543210 in the start-and-login tests, so the server
        // answers that the number is already registered.
        fill("Dev Shah", "9876543210", "dev.shah@example.com");
        click(reg, R.id.btn_create);
        waitFor("the taken-number error", () -> "This mobile number is already registered".equals(lastToast()));

        fill("Dev Shah", "9812345671", "dev.shah@example.com");
        click(reg, R.id.btn_create);
        // A wrong mobile code is derived from the real one: 111111 if the sent code is 000000,
        // otherwise 000000, so it never matches. The e-mail step still runs, and the refusal is
        // awaited after both.
        Dialog mobile = verify(null, () -> server.lastCode("9812345671").equals("000000") ? "111111" : "000000");
        verify(mobile, () -> server.lastCode("dev.shah@example.com"));
        waitFor("the wrong-code error", () -> "Invalid verification code".equals(lastToast()));
        assertTrue("the loader stays over the form", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        // A second submit sends new codes; this time the dialog's no-code link is used, and its
        // continue button must start a dial intent to the push_no setting.
        click(reg, R.id.btn_create); // again, with new codes
        waitFor("the verification dialog", () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tvNoCode) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNoCode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialogContinue).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + SingletonClass.getinstance().settings.get("push_no"), call.getDataString());
    }
}
