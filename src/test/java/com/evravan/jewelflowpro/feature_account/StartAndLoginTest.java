/*
 * Checks start-up and login against the test server; each test calls startApp and then takes the
 * next activity. The first checks that the remote config, settings and currencies arrived and that
 * an empty number is refused. The second points the master URL at a path that fails, and the third
 * logs in by OTP after one wrong code and then again with the password. The fourth checks that the
 * login button asks for the location permission when the settings turn on the location prompt.
 */
package com.evravan.jewelflowpro.feature_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J1 start-up (remote config, settings, first screen) and J2 log in. */
public class StartAndLoginTest extends AppTestCase {

    @Test
    public void startReachesLoginWithSettingsFromTheBackend() {
        startApp();
        LoginActivity login = next(LoginActivity.class);

        // The server URL stored in preferences must be the test server's, which shows that the
        // remote config was read during start-up.
        assertEquals(server.url(), PrefManager.getFirebaseServerUrl(app));
        assertEquals("yes", SingletonClass.getinstance().settings.get("login_on_startup_online"));
        assertFalse(SingletonClass.getinstance().currencies.isEmpty());

        // With no number typed, the mobile field must carry the enter-mobile-number error.
        click(login, R.id.btn_login); // no number typed
        EditText mobile = login.findViewById(R.id.et_mobile);
        assertEquals(login.getString(R.string.enter_mobilenumber), String.valueOf(mobile.getError()));
    }

    @Test
    public void aStartWhoseSettingsCannotBeFetchedSaysSo() {
        // The property is set before startApp so that start-up already uses the broken URL, and
        // the test then waits for an AlertDialog showing the server-error text.
        System.setProperty("online_api_master_url_android_prod", server.url() + "@gone/"); // every endpoint answers 404
        startApp();
        waitFor("the alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.servererror_tryaftersome), msg.getText().toString());
    }

    @Test
    public void otpLoginReachesTheFilledHome() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        click(login, R.id.btn_login_otp);
        // The OTP dialog is an AppCompat AlertDialog, so its positive button is reached through
        // getButton below.
        waitFor("the OTP dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        JfPinView pin = dialog.findViewById(R.id.pin_view);
        assertNotNull(pin);

        // The wrong code is derived from the real one: 111111 if it is 000000, otherwise 000000,
        // so it always differs.
        String otp = server.lastCode("9876543210"); // the SMS
        pin.setValue(otp.equals("000000") ? "111111" : "000000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal comes as a separate dialog holding tv_msg; pressing OK closes it before the
        // second attempt.
        waitFor("the server's refusal", () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg) != null);
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("Invalid OTP", ((TextView) refused.findViewById(R.id.tv_msg)).getText().toString());
        refused.findViewById(R.id.btn_ok).performClick();

        click(login, R.id.btn_login_otp); // try again with a new code
        // The wait must find a dialog other than the first, because a new code was sent; lastCode
        // then returns that new code.
        waitFor("a new OTP dialog", () -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.pin_view) != null);
        AlertDialog retry = (AlertDialog) ShadowDialog.getLatestDialog();
        ((JfPinView) retry.findViewById(R.id.pin_view)).setValue(server.lastCode("9876543210"));
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity home = next(MainActivity.class);

        // The seed user's id is 1, the same user_id the cart tests send.
        assertEquals("1", SingletonClass.getinstance().userId);
        waitFor("the categories", () -> SingletonClass.getinstance().designMasterCategoryList != null
                && !SingletonClass.getinstance().designMasterCategoryList.isEmpty());
        assertTrue(home.findViewById(R.id.content_frame) != null);

        // Logging out from My Account and logging in again with the password must also end on the
        // home screen.
        click(home, R.id.tv_menu_my_account); // log out, then in again with the password
        MyAccountActivityNew account = next(MyAccountActivityNew.class);
        click(account, R.id.ll_btn_logout);
        click(account, R.id.ll_btn_login);
        LoginActivity again = next(LoginActivity.class);
        type(again, R.id.et_mobile, "9876543210");
        type(again, R.id.et_password, "demo@123");
        click(again, R.id.btn_login);
        next(MainActivity.class);
    }

    @Test
    public void loginWithTheLocationPromptAsksForTheLocationPermission() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        // The setting is changed in the shared settings map after the login screen has opened. GPS
        // is enabled and both location permissions are denied, so pressing login must lead to a
        // permission request.
        SingletonClass.getinstance().settings.put("location_prompt_enable", "Yes");
        shadowOf((LocationManager) login.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);

        // A null request means login neither asked for the permission nor moved on.
        ShadowActivity.PermissionsRequest request = shadowOf(login).getLastRequestedPermission();
        assertNotNull("no location permission asked; the login button did nothing", request);
    }
}
