package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Joining a meeting by room number from the choice screen (rooms from stubs/data/rooms.json):
 * entering and leaving, the room password, and the refusals.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {

    /**
     * JUnit builds a new instance for each test, so every test gets its own phone; close()
     * releases it after each one.
     */
    private final PhoneHost phone = new PhoneHost();

    @After
    public void close() {
        phone.close();
    }

    /** From the launcher to the join form, fills it in and taps join. */
    private void join(String room, String password) {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_join_meeting");
        phone.type("edtTxt_room_number", room);
        phone.type("edtTxt_nickname", "dave");
        phone.type("edtTxt_meeting_password", password);
        phone.tap("btn_join");
    }

    /** Settles until the condition holds: the HTTP replacement answers on threads of its own. */
    private void settleUntil(BooleanSupplier met) {
        // At most 15 settles, stopping as soon as the condition holds. If it never holds, the
        // caller's assertion fails instead of the loop spinning on.
        for (int i = 0; i < 15 && !met.getAsBoolean(); i++) {
            phone.settle();
        }
    }

    private String title() {
        return ((TextView) phone.find("meeting_title_textview")).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void roomNumberEntersTheMeetingAndExitLeavesIt() {
        join("1001", "");
        settleUntil(() -> phone.top() instanceof MeetingActivity);
        assertTrue(phone.top() instanceof MeetingActivity);
        // the room's name and head count: dave with alice and bob
        assertEquals("Daily meeting(3)", title());

        // Exit asks for confirmation. right_button confirms it, and the join form is back on top.
        phone.tap("meeting_exit_textview");
        phone.tap("right_button");
        assertTrue(phone.top() instanceof JoinMeetingActivity);
    }

    @Test
    public void passwordRoomAsksAgainAfterAWrongPassword() {
        join("1002", "wrong");
        settleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // the form's password is tried first; refused, the dialog asks with the error
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text(R.string.hst_passwordError), ShadowToast.getTextOfLatestToast());

        // A second wrong password brings a new dialog, and the loading screen stays on top under
        // it.
        phone.type("edtTxt_room_password", "222222");
        phone.tap("btn_ok");
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(phone.top() instanceof LoadingActivity);

        phone.type("edtTxt_room_password", "111111");
        phone.tap("btn_ok");
        assertTrue(phone.top() instanceof MeetingActivity);
        assertEquals("Board room(2)", title());
    }

    @Test
    public void emptyOrUnknownRoomNumberDoesNotEnter() {
        // An empty room number is refused at once: the toast is checked with no settling.
        join("", "");
        assertTrue(phone.top() instanceof JoinMeetingActivity);
        assertEquals(text(R.string.rooms_input_room_number), ShadowToast.getTextOfLatestToast());

        phone.type("edtTxt_room_number", "9999");
        phone.tap("btn_join");
        // An unknown number needs the server's answer, so wait until its toast appears.
        settleUntil(() -> text(R.string.login_room_not_exist).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(phone.top() instanceof JoinMeetingActivity);
        assertEquals(text(R.string.login_room_not_exist), ShadowToast.getTextOfLatestToast());
    }
}
