/*
 * Books video calls through ScheduleVideoCall and checks the VideoCalling screen up to the point
 * where it starts the call service. login keeps the home screen in a field that openFormController
 * uses, so each case must log in first. buttons lays out the first child of a holder so its choice
 * buttons exist to be tapped and read. The slot, showroom and category choices all go through it.
 * Booking cases check the toast, the success fragment in frag_holder and, through
 * server.lastSchedule, the request the server received.
 */
package com.evravan.jewelflowpro.feature_video_calling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.VideoCallRoomModel;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_video_calling.fragment.ScheduleVideoCallSuccessFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J18: booking a video call (form, price ranges, success) and the call screen as far as it runs without Twilio's native engine. */
public class VideoCallTest extends AppTestCase {

    /**
     * This is the home screen from the last login; the booking form is opened from its drawer.
     */
    private MainActivity home;

    private void login() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        home = next(MainActivity.class);
    }

    /** The booking form, opened from the home's drawer, once its masters and free slots have loaded. */
    private ScheduleVideoCall openForm() {
        return openFormController().get();
    }

    /**
     * Returns the controller as well, so cases can recreate, pause, stop or destroy the form. The
     * form counts as ready once the submit button is enabled and at least one time slot is laid
     * out.
     */
    private ActivityController<ScheduleVideoCall> openFormController() {
        fromDrawer(home, R.id.tv_menu_video_call);
        ActivityController<ScheduleVideoCall> screen = nextController(ScheduleVideoCall.class);
        ScheduleVideoCall form = screen.get();
        waitFor("the free slots", () -> form.schedule_submit_btn.isEnabled() && buttons(form, R.id.ll_time_slot).getChildCount() > 0);
        return screen;
    }

    /** The laid-out buttons of the JfTBG in the holder. */
    private static ViewGroup buttons(ScheduleVideoCall form, int holder) {
        ViewGroup rv = (ViewGroup) ((ViewGroup) form.findViewById(holder)).getChildAt(0);
        // Measures at exactly 1080 pixels wide and at most 200 high, then lays out at the measured
        // height, so the child views exist and can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv;
    }

    /** Chooses the second showroom and waits for its free slots: these bookings leave the first showroom's slots to the other cases. */
    private static void atSecondShowroom(ScheduleVideoCall form) {
        // A one-element array lets the observer's callback set a flag that the wait can read.
        boolean[] reloaded = {false};
        ((RecyclerView) buttons(form, R.id.ll_time_slot)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                reloaded[0] = true;
            }
        });
        // Taps the second location. The flag turns true on the slot list's next full data change.
        buttons(form, R.id.ll_location).getChildAt(1).performClick();
        waitFor("the second showroom's slots", () -> reloaded[0]);
    }

    private static boolean booked(ScheduleVideoCall form) {
        // A booking counts as made once the success fragment fills frag_holder.
        return form.getSupportFragmentManager().findFragmentById(R.id.frag_holder) instanceof ScheduleVideoCallSuccessFragment;
    }

    private static String firstSlot(ScheduleVideoCall form) {
        return ((TextView) buttons(form, R.id.ll_time_slot).getChildAt(0)).getText().toString();
    }

    @Test
    public void bookingACallTakesTheSlotAndASecondFormIsRefusedIt() {
        login();
        ScheduleVideoCall first = openForm();
        // Both forms are opened before either books, so both offer the same first slot.
        ScheduleVideoCall second = openForm();
        String slot = firstSlot(first);

        first.schedule_submit_btn.performClick();
        waitFor("the success page", () -> booked(first));
        assertTrue(lastToast(), lastToast().startsWith("Your video call is booked for") && lastToast().endsWith(slot));

        second.schedule_submit_btn.performClick(); // still offers the slot just taken
        waitFor("the refusal", () -> "This time slot was just booked; please pick another".equals(lastToast()));
        assertFalse(booked(second));

        // A fresh form must no longer offer the booked slot first.
        assertFalse(slot.equals(firstSlot(openForm())));
        // After booking, the same button acts as Done and closes the screen.
        first.schedule_submit_btn.performClick(); // "Done"
        assertTrue(first.isFinishing());
    }

    private static int color(ScheduleVideoCall form, int slot) {
        // Text colour is how the test tells a chosen slot from the others.
        return ((TextView) buttons(form, R.id.ll_time_slot).getChildAt(slot)).getCurrentTextColor();
    }

    @Test
    public void anotherDateResetsTheChosenSlotOnScreenAndInTheBooking() {
        login();
        ScheduleVideoCall form = openForm();
        // Slot 0 starts chosen, so its colour is taken as the chosen colour, and tapping slot 2
        // must give slot 2 that colour.
        int chosen = color(form, 0);
        buttons(form, R.id.ll_time_slot).getChildAt(2).performClick();
        assertEquals(chosen, color(form, 2));

        click(form, R.id.sp_date);
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ListView) ((ViewGroup) ((ViewGroup) dates.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).getChildAt(1)).performItemClick(null, 1, 1);
        // On the new date, slot 0 must be chosen again and slot 2 no longer, which shows the
        // earlier choice was reset on screen.
        waitFor("the first slot of the new date chosen", () -> color(form, 0) == chosen && color(form, 2) != chosen);
        String slot = firstSlot(form);
        form.schedule_submit_btn.performClick();
        waitFor("the success page", () -> booked(form));
        // The booked slot must be slot 0 of the new date, so the reset also reached the booking.
        assertTrue(lastToast(), lastToast().endsWith(slot));
    }

    /** Picks the first subcategory of Rings and goes on to its price ranges. */
    private static ViewGroup priceRanges(ScheduleVideoCall form) {
        buttons(form, R.id.ll_products).getChildAt(0).performClick(); // Rings, which has subcategories
        waitFor("the subcategory dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        // Confirming one subcategory turns the submit button into Next; pressing Next fills
        // ll_range_with_cat with the ranges.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the Next button", () -> "Next".contentEquals(form.schedule_submit_btn.getText()));

        form.schedule_submit_btn.performClick();
        waitFor("the price ranges", () -> form.findViewById(R.id.ll_range_with_cat) != null
                && ((ViewGroup) form.findViewById(R.id.ll_range_with_cat)).getChildCount() > 0);
        return form.findViewById(R.id.ll_range_with_cat);
    }

    @Test
    public void theSubcategoryDialogClosesWhenTheScreenRotatesRatherThanShowEmpty() {
        login();
        ActivityController<ScheduleVideoCall> screen = openFormController();
        buttons(screen.get(), R.id.ll_products).getChildAt(0).performClick(); // Rings, which has subcategories
        waitFor("the subcategory dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // recreate rebuilds the activity as a rotation would. Afterwards no multiSelectDialog
        // fragment may remain and the earlier dialog must not be showing.
        screen.recreate();
        waitFor("the rotated screen", () -> screen.get().getSupportFragmentManager().findFragmentByTag("multiSelectDialog") == null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChosenSubcategoryLeadsToItsPriceRangesBeforeBooking() {
        login();
        ScheduleVideoCall form = openForm();
        ViewGroup ranges = priceRanges(form);
        // Child 0 is a heading that joins category and subcategory, and child 1 is the first
        // range's check box.
        assertEquals("Rings - Engagement Rings", ((TextView) ranges.getChildAt(0)).getText().toString());
        ((CheckBox) ranges.getChildAt(1)).setChecked(true);
        form.schedule_submit_btn.performClick();
        waitFor("the success page", () -> booked(form));
    }

    @Test
    public void aBookingAnsweredWhileThePriceRangesAreInTheBackgroundShowsItsSuccessOnReturn() {
        login();
        ActivityController<ScheduleVideoCall> screen = openFormController();
        ScheduleVideoCall form = screen.get();
        // Books at the second showroom so that the first showroom's slots stay free for the other
        // cases.
        atSecondShowroom(form);
        priceRanges(form);
        form.schedule_submit_btn.performClick();
        // The reply arrives while the form is stopped. The success fragment must be in place then,
        // and still be there after the form resumes.
        screen.pause().stop(); // the user switches to another app before the reply
        waitFor("the success page", () -> booked(form));
        screen.start().resume();
        assertTrue(booked(form));
    }

    @Test
    public void aBookingAnsweredAfterTheFormWasLeftIsTakenQuietly() {
        login();
        ActivityController<ScheduleVideoCall> screen = openFormController();
        atSecondShowroom(screen.get());
        screen.get().schedule_submit_btn.performClick();
        screen.pause().stop().destroy(); // the user leaves before the reply
        // With no screen left to check, the wait just lets one second pass for the reply. The
        // server's last request must then show location 2.
        long end = System.currentTimeMillis() + 1000;
        waitFor("the reply", () -> System.currentTimeMillis() > end);
        assertEquals("2", server.lastSchedule().get("location_id").getAsString());
    }

    @Test
    public void aChosenCategoryWithoutSubcategoriesIsBookedWithTheCall() {
        login();
        ScheduleVideoCall form = openForm();
        buttons(form, R.id.ll_products).getChildAt(3).performClick(); // Bangles, which has no subcategories
        assertEquals(form.getString(R.string.submit), form.schedule_submit_btn.getText().toString());
        form.schedule_submit_btn.performClick();
        waitFor("the success page", () -> booked(form));
        // For a category without subcategories, the sent entry uses the category id 4 as both
        // parent and child, with an empty price range id.
        assertEquals("[{\"cat_parent_id\":\"4\",\"cat_id\":\"4\",\"price_rang_id\":\"\"}]", server.lastSchedule().get("selected_price_range").toString());
    }

    private static VideoCallRoomModel room() {
        // Writes the four strings in turn, then rewinds to position 0 so that createFromParcel
        // reads them back from the start.
        Parcel p = Parcel.obtain();
        for (String s : new String[]{"room_9", "Showroom call", "ABC123", "AUTHORITY"}) p.writeString(s);
        p.setDataPosition(0);
        return VideoCallRoomModel.CREATOR.createFromParcel(p);
    }

    @Test
    public void theCallScreenNeedsARoomAndHandsTheCallToTheService() {
        // Without room_data the screen finishes in onCreate, so only create is run, and it must
        // toast that the room data is missing.
        ActivityController<VideoCalling> none = Robolectric.buildActivity(VideoCalling.class).create(); // finishing in onCreate: no onResume follows
        assertTrue(none.get().isFinishing());
        assertEquals("Room data not found", lastToast());
        none.destroy();

        // Camera, microphone and phone state are granted before the call screen starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        VideoCalling call = Robolectric.buildActivity(VideoCalling.class, new Intent(app, VideoCalling.class).putExtra("room_data", room())).setup().get();
        Intent start = shadowOf(app).getNextStartedService();
        // Skips the started services until the one for VideoCallingService is found, then checks
        // its action and its room extra.
        while (start != null && (start.getComponent() == null || !VideoCallingService.class.getName().equals(start.getComponent().getClassName()))) {
            start = shadowOf(app).getNextStartedService(); // the libraries start services of their own
        }
        assertEquals("start_video_call", start.getAction());
        assertEquals("room_9", ((VideoCallRoomModel) start.getParcelableExtra("room_data")).getRoom_id());
        assertEquals(call.getString(R.string.room_code_label) + "ABC123", ((TextView) call.findViewById(R.id.tv_room_code)).getText().toString());

        // Back brings up a warning dialog, and Continue in that dialog finishes the call screen.
        call.onBackPressed();
        Dialog warning = ShadowDialog.getLatestDialog();
        assertNotNull(warning);
        warning.findViewById(R.id.btnDialogContinue).performClick();
        assertTrue(call.isFinishing());
    }
}
