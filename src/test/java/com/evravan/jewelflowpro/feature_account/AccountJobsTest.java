/*
 * Account tests that drive real screens against the in-process server. Each test starts from the
 * launcher, logs in through LoginActivity with an account the server knows, and moves between
 * screens with next. next waits until the app starts the requested activity and then builds it.
 * Each network step is followed by waitFor on a toast, a visibility or isFinishing, because
 * replies arrive off the main thread. The private helpers chain: loginScreen leads to home, which
 * leads to myAccount, and sms reads the code the server recorded for a number.
 */
package com.evravan.jewelflowpro.feature_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavourite;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.PrefManager;
import com.evravan.jewelflowpro.utils.SingletonClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J3 forgot/change password and edit profile, J20 my account and settings, J27 contact. */
public class AccountJobsTest extends AppTestCase {

    /**
     * next answers the splash screen's permission request while waiting, then returns the login
     * screen the splash starts.
     */
    private LoginActivity loginScreen() {
        startApp();
        return next(LoginActivity.class);
    }

    /**
     * Logs in and waits for the home screen; wrong credentials make next fail after its 20 s
     * timeout.
     */
    private MainActivity home(LoginActivity login, String mobile, String password) {
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    /**
     * Reaches My Account through the home screen's menu entry.
     */
    private MyAccountActivityNew myAccount(LoginActivity login, String mobile, String password) {
        click(home(login, mobile, password), R.id.tv_menu_my_account);
        return next(MyAccountActivityNew.class);
    }

    /** The OTP the server texts to a number (what the user reads on the phone). */
    private static String sms(String mobile) {
        // Reads the one-time code from the server, so the test needs no message access.
        return server.lastCode(mobile);
    }

    private static String error(EditText field) {
        // valueOf turns a missing error into the text "null", so a field with no error never
        // equals an expected message.
        return String.valueOf(field.getError());
    }

    @Test
    public void forgottenPasswordIsResetByOtpThenChangedBack() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_forgot);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        type(forgot, R.id.et_mobile, "9000000001");
        click(forgot, R.id.btn_send_otp);
        // An unregistered number must give the server's error toast before a registered one is
        // tried.
        waitFor("the unknown-number error", () -> "This mobile number is not registered with us".equals(lastToast()));

        type(forgot, R.id.et_mobile, "9988776655");
        click(forgot, R.id.btn_send_otp);
        // A registered number reveals the code and password fields in the same screen.
        waitFor("the reset form", () -> forgot.findViewById(R.id.ll_reset).getVisibility() == View.VISIBLE);
        type(forgot, R.id.et_otp, sms("9988776655"));
        type(forgot, R.id.et_new_password, "newpass1");
        type(forgot, R.id.et_confirm_password, "newpass2");
        click(forgot, R.id.btn_reset);
        // A mismatched confirmation is caught on the device and the error is set at once, so no
        // wait is needed.
        assertEquals(forgot.getString(R.string.password_not_match), error(forgot.findViewById(R.id.et_new_password)));
        type(forgot, R.id.et_confirm_password, "newpass1");
        click(forgot, R.id.btn_reset);
        // The screen finishes itself only after the server accepts the reset.
        waitFor("the reset", forgot::isFinishing);

        // Logging in again from the same login screen with the new password shows that the reset
        // took effect on the server.
        MyAccountActivityNew account = myAccount(login, "9988776655", "newpass1");
        click(account, R.id.ll_op_change_password);
        ChangePassword change = next(ChangePassword.class);
        // A wrong old password is tried first to see the server reject it. The new password is the
        // original one, so the account ends as the other tests expect it.
        type(change, R.id.et_old_password, "dist@123");
        type(change, R.id.et_new_password, "dist@123");
        type(change, R.id.et_confirm_password, "dist@123");
        click(change, R.id.btn_change);
        waitFor("the wrong-password error", () -> "Your current password is wrong".equals(lastToast()));
        type(change, R.id.et_old_password, "newpass1");
        click(change, R.id.btn_change);
        waitFor("the change", change::isFinishing);
        // The password kept for automatic login follows the change.
        assertEquals("dist@123", PrefManager.getLoginData(app, "pass"));
    }

    @Test
    public void profileEditChecksTheEmailAndShowsTheNewName() {
        MyAccountActivityNew account = myAccount(loginScreen(), "9988776655", "dist@123");
        click(account, R.id.ll_btn_edit_profile);
        Editprofile edit = next(Editprofile.class);
        type(edit, R.id.et_name, "Kabir R. Rao");
        // An email without @ fails the local check before any request is made.
        type(edit, R.id.et_email, "kabir.example.com");
        click(edit, R.id.btn_save);
        assertEquals(edit.getString(R.string.invaild_email), error(edit.findViewById(R.id.et_email)));
        // An email already held by another account is refused by the server.
        type(edit, R.id.et_email, "aarav.mehta@example.com");
        click(edit, R.id.btn_save);
        waitFor("the taken-email error", () -> "This email is already registered".equals(lastToast()));
        type(edit, R.id.et_email, "kabir.rao@example.com");
        click(edit, R.id.btn_save);
        waitFor("the update", edit::isFinishing);

        // My Account is paused and resumed before the check, as when returning to it; the title
        // must then end with the saved name.
        getInstrumentation().callActivityOnPause(account);
        getInstrumentation().callActivityOnResume(account);
        assertTrue(((TextView) account.findViewById(R.id.tv_toolbar_title)).getText().toString().endsWith("Kabir R. Rao"));
    }

    @Test
    public void myAccountSetsCurrencySharesTheAppAndLogsOut() {
        MyAccountActivityNew account = myAccount(loginScreen(), "9876543210", "demo@123");

        click(account, R.id.ll_op_change_currency);
        Dialog currencies = ShadowDialog.getLatestDialog();
        RecyclerView list = currencies.findViewById(R.id.alertRecyclerView);
        // Rows are laid out asynchronously, and at least two are needed before index 1 can be
        // tapped.
        waitFor("the currency rows", () -> list.getChildCount() > 1);
        list.getChildAt(1).findViewById(R.id.rbValue).performClick();
        // Row 1 becomes currency index 1, kept in the singleton and as the string "1" in the
        // currency preferences.
        assertEquals(1, SingletonClass.getinstance().currencyIndexPosition);
        assertEquals("1", app.getSharedPreferences("jewelflow_currency_data", 0).getString("currency", ""));

        click(account, R.id.ll_op_share_app);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnShare).performClick();
        // The share button starts a chooser; the actual share intent is carried in its
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must contain the download link from the settings the server sent.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Download App: " + SingletonClass.getinstance().settings.get("app_download_tinyurl")));

        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_op_customer_mode).getVisibility());
        click(account, R.id.switch_stcw);
        // Turning consumer mode on shows a toast, stores status 1 and starts the home screen,
        // which next must find.
        waitFor("consumer mode", () -> "Consumer mode is on".equals(lastToast()));
        assertEquals(1, PrefManager.getSp(app).getInt("status_stcm", 0));
        next(MainActivity.class);

        click(account, R.id.ll_language);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_hindi).performClick();
        // Choosing Hindi stores the language code and reopens My Account, whose strings now come
        // from the Hindi resources.
        assertEquals("hi", PrefManager.getLoginData(app, "language"));
        MyAccountActivityNew hindi = next(MyAccountActivityNew.class);
        TextView title = hindi.findViewById(R.id.tv_toolbar_title);
        assertTrue(title.getText().toString(), title.getText().toString().startsWith("स्वागत है, "));
        assertEquals("पासवर्ड बदलें", ((TextView) hindi.findViewById(R.id.tv_changePassword)).getText().toString());
        click(hindi, R.id.ll_language);
        ShadowDialog.getLatestDialog().findViewById(R.id.rb_english).performClick();
        // Switching back from the Hindi screen restores the English label on the next My Account.
        assertEquals("Change password", ((TextView) next(MyAccountActivityNew.class).findViewById(R.id.tv_changePassword)).getText().toString());

        // Logout is tapped on the first My Account instance, which still runs because next leaves
        // earlier activities alive.
        click(account, R.id.ll_btn_logout);
        // Logout sets the login flag to "0", empties the stored user id and shows the login row.
        assertEquals("0", SingletonClass.getinstance().loginFlag);
        assertEquals("", PrefManager.getUserId(app));
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_btn_login).getVisibility());
        click(account, R.id.ll_btn_login);
        next(LoginActivity.class);
    }

    @Test
    public void generalFeedbackOffersTheServersDropdownOptionsAndSendsTheChoice() {
        MyAccountActivityNew account = myAccount(loginScreen(), "9876543210", "demo@123");
        assertEquals(View.VISIBLE, account.findViewById(R.id.ll_op_feedback).getVisibility());
        click(account, R.id.ll_op_feedback);
        FeedbackActivity feedback = next(FeedbackActivity.class);
        ViewGroup form = feedback.findViewById(R.id.ll_form);
        // The form is built from the server's field list; six children mean every field has
        // arrived.
        waitFor("the feedback form", () -> form.getChildCount() == 6);
        // Child 3 is the shopping dropdown, with three options, and child 1 is the rating bar.
        Spinner shoppedFor = (Spinner) form.getChildAt(3);
        assertEquals(3, shoppedFor.getCount());
        shoppedFor.setSelection(1);
        assertEquals("Diamond jewellery", shoppedFor.getSelectedItem());
        ((RatingBar) form.getChildAt(1)).setRating(4);
        click(feedback, R.id.btn_submit);
        waitFor("the thanks", () -> "Thank you for your feedback".equals(lastToast()));
        // The screen closes once the server has accepted the feedback.
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void whatsAppTabListsTheNumbersAndOpensAChat() {
        click(home(loginScreen(), "9876543210", "demo@123"), R.id.ll_whats_app_tab); // the ripple passes its tap to this child
        // Waits for the dialog and for both number rows to be laid out.
        waitFor("the WhatsApp numbers", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.List) != null
                && ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.List)).getChildCount() == 2);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.List)).getChildAt(0).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The first row opens a view intent whose chat link carries that number and empty text.
        assertEquals("http://api.whatsapp.com/send?phone=919876500000&text=", chat.getDataString());
    }

    private static ListView sessionList() {
        // Polls until the latest dialog is showing and holds a non-empty ListView, then returns
        // that list.
        waitFor("the sessions", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.List) instanceof ListView
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.List)).getCount() > 0);
        return ShadowDialog.getLatestDialog().findViewById(R.id.List);
    }

    private static void pick(ListView list, int position) {
        // performItemClick needs a row view, so the adapter builds a fresh one; the position is
        // also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void salespersonStartsANewSessionFromMyAccount() {
        LoginActivity login = loginScreen();
        type(login, R.id.et_mobile, "9123456780");
        type(login, R.id.et_password, "sales@123");
        click(login, R.id.btn_login);
        // A salesperson login opens the session list before home; row 0 picks the first session.
        pick(sessionList(), 0);
        click(next(MainActivity.class), R.id.tv_menu_my_account);
        MyAccountActivityNew account = next(MyAccountActivityNew.class);
        TextView label = account.findViewById(R.id.tvSession);
        assertTrue(label.getText().toString().endsWith("Walk-in Morning"));

        click(account, R.id.ll_op_sp_session);
        // The count is taken before creating a session, so success must add exactly one row.
        int count = sessionList().getCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.createnew).performClick();
        Dialog create = ShadowDialog.getLatestDialog();
        create.findViewById(R.id.submitclient).performClick();
        // An empty client name is refused on the device with a toast, before any request.
        assertEquals(account.getString(R.string.please_clinet_name), lastToast());

        // The picker is reopened from My Account for the second attempt.
        click(account, R.id.ll_op_sp_session);
        sessionList();
        ShadowDialog.getLatestDialog().findViewById(R.id.createnew).performClick();
        create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.editBox)).setText("Trade Fair");
        create.findViewById(R.id.submitclient).performClick();
        // Each poll reads the latest dialog again until its list has grown by one.
        waitFor("the list with the new session", () -> sessionList().getCount() == count + 1);
        // The new session is appended, so it sits at index count; picking it sets the session name
        // and updates the label.
        pick(sessionList(), count);
        assertEquals("Trade Fair", SingletonClass.getinstance().session_name);
        assertTrue(label.getText().toString().endsWith("Trade Fair"));

        click(account, R.id.ll_op_default_pref); // Preferences: the Client dropdown lists the salesperson's clients
        ViewGroup fields = next(CheckoutFavourite.class).findViewById(R.id.ll_fields);
        // Waits until the second field is a spinner with entries before checking its default,
        // which must be the salesperson's client.
        waitFor("the clients", () -> fields.getChildCount() > 1 && ((Spinner) fields.getChildAt(1)).getCount() > 0);
        assertEquals("Mehta Jewellers - Aarav Mehta", ((Spinner) fields.getChildAt(1)).getSelectedItem());
    }
}
