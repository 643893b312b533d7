/*
 * Robolectric tests log a simulated phone in to the room list, then drive the contacts tab,
 * favourites, groups and instant calls. A stub HTTP server plays the contact and meeting servers,
 * and a shadow online manager plays the callee. The helpers find views by their visible text, in
 * the top showing dialog or else in the top activity. They settle the phone until the text
 * appears, because lists arrive over HTTP. Teardown closes the phone, stops the server and
 * releases the InstantMeetingOperation singleton, so no state carries into the next test.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.stubs.server.StubHttpServer;
import com.drabefen.stubs.engine.ShadowOnlineManager;
import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The contacts tab of the room list against the contact server's data (stubs/data), groups, and
 * instant calls between company users.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own phone.
     */
    private final PhoneHost phone = new PhoneHost();

    @Before
    public void logIn() {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_login");
        phone.type("edtTxt_account", "alice");
        phone.type("edtTxt_password", "alice123");
        phone.tap("btn_login");
        // Login finishes asynchronously, so this settles up to ten times until the room list is on
        // top. The loop does not assert, so a failed login only shows later in the test.
        for (int i = 0; i < 10 && !(phone.top() instanceof RoomListActivity); i++) {
            phone.settle();
        }
    }

    @After
    public void tearDown() {
        phone.close();
        StubHttpServer.stop();
        // the next test starts the app afresh
        InstantMeetingOperation.getInstance().release();
    }

    @Test
    public void contactsTabListsDepartmentsAndUsers() {
        phone.tap("rb_contacts");
        waitForText("Engineering");
        // Opening a department shows its users in a dialog, so the check reads the top dialog
        // rather than the activity.
        tapText("Sales");
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Bob Li"));
    }

    @Test
    public void removedFavouriteIsGoneAfterReload() {
        phone.tap("rb_contacts");
        waitForText("Sales");
        phone.tap("tv_my_collection");
        tapText("Bob Li");
        phone.tap("collection_textview");
        phone.tap("btn_collection_back");
        // the app starts afresh: the contacts come again from the server
        InstantMeetingOperation.getInstance().release();
        phone.tap("rb_meeting");
        phone.tap("rb_contacts");
        waitForText("Sales");
        phone.tap("tv_my_collection");
        // After the reload, the favourites dialog must no longer list the user removed above.
        assertFalse(texts(latestDialog().getWindow().getDecorView()).contains("Bob Li"));
    }

    @Test
    public void groupNeedsTwoPeople() {
        phone.tap("rb_contacts");
        phone.tap("tv_my_group");
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Weekly sync"));
        phone.tap("iv_create_group");
        tapText("Sales");
        tapText("Bob Li");
        // Only one contact is picked so far, so confirm must stay disabled.
        assertFalse(phone.find("tv_confim").isEnabled());
        // Goes back to the department list to pick a second contact from another department.
        phone.tap("btn_contact_back");
        tapText("Engineering");
        tapText("Carol Wang");
        phone.tap("tv_confim");
        phone.type("content_edittext", "Team");
        phone.tap("right_button");
        // The confirmed group name must now show in the top dialog.
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("Team"));
    }

    @Test
    public void callFromContactsNeedsPaymentThenEntersOnAnswer() {
        phone.tap("rb_contacts");
        tapText("Sales");
        tapText("Bob Li");
        phone.tap("call_textview");
        // With the stub server not yet marked as paid, the first call is refused with a toast.
        assertEquals(string(R.string.RESULT_NEEDPAYMENT), ShadowToast.getTextOfLatestToast());

        StubHttpServer.setInstantMeetingPaid(true);
        // The user list is still the top dialog after the toast, so Bob Li can be tapped without
        // reopening Sales.
        tapText("Bob Li");
        phone.tap("call_textview");
        assertTrue(latestDialog() instanceof CallOutDialog);
        // 10002 is Bob Li's id in the stub data, as the incoming-call test also uses; accepting
        // the invitation must bring the caller into the meeting.
        ShadowOnlineManager.answerInvite(10002, true);
        waitFor(MeetingActivity.class);
    }

    @Test
    public void callRefusedByTheCalleeEnds() {
        StubHttpServer.setInstantMeetingPaid(true);
        phone.tap("rb_contacts");
        tapText("Sales");
        tapText("Bob Li");
        phone.tap("call_textview");
        Dialog call = latestDialog();
        assertTrue(call instanceof CallOutDialog);
        // The callee rejects, so the call-out dialog must close and a refusal toast must show.
        ShadowOnlineManager.answerInvite(10002, false);
        phone.settle();
        assertFalse(call.isShowing());
        assertEquals(string(R.string.hst_call_refuse), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doubleTappedCallMakesOneMeeting() {
        StubHttpServer.setInstantMeetingPaid(true);
        phone.tap("rb_contacts");
        tapText("Sales");
        tapText("Bob Li");
        View call = phone.find("call_textview");
        // Both clicks land before any settle, so the second comes while the first call is still
        // being set up; exactly one call-out dialog may result.
        call.performClick();
        call.performClick();
        phone.settle();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CallOutDialog).count());
    }

    @Test
    public void inMeetingInviteSendsAndDoNotDisturbIsBusy() {
        ((ListView) phone.find("lv_room_list")).performItemClick(null, 0, 0);
        waitFor(MeetingActivity.class);
        // An invitation arriving during a meeting must not raise a two-button dialog.
        ShadowOnlineManager.inviteIncome(10003, "Carol Wang", 1002);
        phone.settle();
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof DoubleButtonDialog));

        phone.tap("layout_quick_call");
        tapText("Sales");
        tapText("Bob Li");
        phone.tap("tv_confim");
        // Inviting from inside the meeting answers with the quick-call toast.
        assertEquals(string(R.string.hst_meeting_quick_call), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void incomingCallIsAnsweredIntoTheRoom() {
        // Outside a meeting, an incoming invitation shows the call-in dialog, and answering it
        // enters the room.
        ShadowOnlineManager.inviteIncome(10002, "Bob Li", 1001);
        phone.settle();
        Dialog callIn = latestDialog();
        assertTrue(callIn instanceof CallInDialog);
        phone.tap("tv_call_audio_in_recv");
        waitFor(MeetingActivity.class);
    }

    private void waitFor(Class<?> activity) {
        // Settles at most thirty times, then asserts the exact class, so a timeout fails showing
        // both the expected and the actual activity.
        for (int i = 0; i < 30 && !activity.isInstance(phone.top()); i++) {
            phone.settle();
        }
        assertEquals(activity, phone.top().getClass());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The dialog on top: the latest shown that still shows. */
    private Dialog latestDialog() {
        // The shown-dialogs list can hold dismissed dialogs, so this walks from the newest back to
        // the first one still showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows");
    }

    /** Taps the list row showing this text, in the dialog on top, else on the screen. */
    private void tapText(String text) {
        View view = waitForText(text);
        // Text views inside list rows often have no listener of their own, so this climbs to the
        // nearest ancestor that has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        phone.settle();
    }

    /** The view showing this text in the dialog on top, else on the screen, once it shows. */
    private View waitForText(String text) {
        View view = null;
        // the list comes over HTTP: the phone waits for it as a user would
        for (int i = 0; i < 20 && view == null; i++) {
            // Checked again on each round, because a dialog may open or close while waiting.
            View screen = ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing)
                    ? latestDialog().getWindow().getDecorView() : phone.top().getWindow().getDecorView();
            view = findText(screen, text);
            if (view == null) {
                phone.settle();
            }
        }
        // The text itself is the assertion message, so a timeout names what was missing.
        assertNotNull(text, view);
        return view;
    }

    private static View findText(View view, String text) {
        // Hidden subtrees are skipped, so text in an invisible or gone view is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters with any CharSequence, so styled text matches too. The
        // search is depth-first and returns the first hit.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // EditText and Button extend TextView, so their text is collected as well.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
