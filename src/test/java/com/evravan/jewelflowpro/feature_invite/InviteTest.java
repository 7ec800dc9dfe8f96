/*
 * Robolectric tests for InviteActivity's list and the AddInvitationActivity form it opens for
 * adding or editing. openInvites logs in, opens invitations from the drawer and keeps the list's
 * controller and ListView in fields, so it must run before any other helper. save submits the
 * form, waits for the toast, then pauses and resumes the list as happens when the form closes over
 * it, after which tests poll the rows. Each row is read as the String.valueOf of its adapter item:
 * the name on the first line, then type, status and code.
 */
package com.evravan.jewelflowpro.feature_invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.utils.jfview.JfEditTextLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** J19: the user's invitations, opened from the home's drawer. */
public class InviteTest extends AppTestCase {
    /**
     * Both fields are set by openInvites and read by save, row and the tests.
     */
    private ActivityController<InviteActivity> list;
    private ListView rows;

    private void openInvites() {
        // The first seed account, which must already have at least two invitations.
        openInvites("9876543210", "demo@123", 2);
    }

    private void openInvites(String mobile, String password, int atLeast) {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, mobile);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        fromDrawer(next(MainActivity.class), R.id.tv_menu_invitations);
        list = nextController(InviteActivity.class);
        rows = list.get().findViewById(R.id.lv_invite);
        // With atLeast 0 this wait succeeds at once, for an account that has none yet.
        waitFor("the invitations", () -> rows.getCount() >= atLeast);
    }

    private String row(int i) {
        // The text is the adapter item's string, not what the row view draws.
        return String.valueOf(rows.getAdapter().getItem(i));
    }

    private EditText name(AddInvitationActivity add) {
        // et_name is a JfEditTextLayout, so the field that holds the text and the error is its
        // edittext.
        return ((JfEditTextLayout) add.findViewById(R.id.et_name)).edittext;
    }

    /** Saves the form, then comes back to the list as the user does. */
    private void save(AddInvitationActivity add, String message) {
        click(add, R.id.btn_submit);
        // The toast only has to start with the message, so a shorter prefix passes even when the
        // toast adds more after it.
        waitFor(message, () -> lastToast() != null && lastToast().startsWith(message));
        // A successful save closes the form.
        assertTrue(add.isFinishing());
        // Pausing and resuming the list is how the test returns to it; the new rows are expected
        // only after this resume.
        list.pause().resume();
    }

    @Test
    public void addingAnInvitationListsIt() {
        openInvites();
        int before = rows.getCount();
        click(list.get(), R.id.btn_add_invite);
        AddInvitationActivity add = next(AddInvitationActivity.class);
        name(add).setText("Mohan Gems");
        save(add, "Invitation created, code MOHANGEMS");
        // A new invitation is added at the end, so it sits at the old count's index.
        waitFor("the new row", () -> rows.getCount() == before + 1);
        assertTrue(row(before), row(before).startsWith("Mohan Gems\nconsumer · Pending · MOHANGEMS"));
    }

    @Test
    public void anInvitationIsEditedInPlaceAndNeedsAName() {
        openInvites();
        int count = rows.getCount();
        shadowOf(rows).performItemClick(0);
        AddInvitationActivity edit = next(AddInvitationActivity.class);
        // Editing opens the form with the row's name, the text before the first newline, already
        // filled in.
        assertEquals(row(0).substring(0, row(0).indexOf('\n')), name(edit).getText().toString());

        name(edit).setText("");
        click(edit, R.id.btn_submit);
        // With an empty name the form shows the error on the field and does not save, so save is
        // not used here.
        assertEquals(edit.getString(R.string.please_enter_name), String.valueOf(name(edit).getError()));

        name(edit).setText("Riya Jewels");
        save(edit, "Invitation updated");
        waitFor("the renamed row", () -> row(0).startsWith("Riya Jewels\n"));
        // The edit replaces the row in place: same count, new name at index 0.
        assertEquals(count, rows.getCount());
    }

    /** A distributor (client_type 3) chooses whom to invite; editing keeps the stored choice. */
    @Test
    public void aDistributorsInvitationKeepsItsTypeWhenEdited() {
        openInvites("9988776655", "dist@123", 0); // none seeded
        click(list.get(), R.id.btn_add_invite);
        AddInvitationActivity add = next(AddInvitationActivity.class);
        name(add).setText("Kiran Jewels");
        save(add, "Invitation created");
        waitFor("the new row", () -> rows.getCount() == 1);
        // The distributor's invitation is stored as a retailer when nothing else is picked on the
        // form.
        assertTrue(row(0), row(0).startsWith("Kiran Jewels\nretailer · "));

        shadowOf(rows).performItemClick(0);
        AddInvitationActivity edit = next(AddInvitationActivity.class);
        name(edit).setText("Kiran Gold");
        save(edit, "Invitation updated");
        // The renamed row must still say retailer, so editing keeps the stored type.
        waitFor("the renamed row", () -> row(0).startsWith("Kiran Gold\nretailer · "));
    }
}
