/*
 * Drives the room list screen end to end through PhoneHost, which launches the app, swipes, taps
 * and types by view id name and reports the topmost activity. Before each test, logIn walks the
 * guide, the choice screen and the login form as alice, and fails the test unless the room list
 * ends up on top. The rooms, searches and joins then rest on what the stub HTTP server answers.
 * Each test ends by closing the host and stopping that server. The tests check which activity is
 * on top, the list's counts and the dialogs and toasts that show.
 */
package com.drabefen.fastmeetingcloud;

import android.view.View;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.stubs.host.PhoneHost;
import com.drabefen.stubs.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The room list job: the account's rooms, entering one, searching, creating a meeting, joining by number. */
@RunWith(RobolectricTestRunner.class)
public class RoomListTest {

    private final PhoneHost phone = new PhoneHost();

    @Before
    public void logIn() {
        phone.launch();
        // Moves the guide pager on by 2 pages before its enter button is tapped; the other tests
        // in these files open with the same steps.
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_login");
        phone.type("edtTxt_account", "alice");
        phone.type("edtTxt_password", "alice123");
        phone.tap("btn_login");
        // If login does not land on the room list, every test in the class fails here rather than
        // in its own steps.
        assertTrue(phone.top() instanceof RoomListActivity);
    }

    @After
    public void close() {
        phone.close();
        StubHttpServer.stop();
    }

    @Test
    public void tappingARoomEntersIt() {
        ListView rooms = (ListView) phone.find("lv_room_list");
        // The stub server's list for alice is expected to hold 2 rooms. performItemClick with a
        // null view and id 0 hands position 0 to the list's item-click listener.
        assertEquals(2, rooms.getAdapter().getCount());
        rooms.performItemClick(null, 0, 0);
        // Lets the start queued by the click run, so that top() reports the new activity.
        phone.settle();
        assertTrue(phone.top() instanceof MeetingActivity);
    }

    @Test
    public void searchByNumberFindsTheRoomAndEntersIt() {
        // Typing into the search field narrows the adapter: room number 1002 leaves exactly 1
        // item, whose name the next line checks.
        phone.type("et_search", "1002");
        ListView rooms = (ListView) phone.find("lv_room_list");
        assertEquals(1, rooms.getAdapter().getCount());
        assertEquals("Board room", ((MeetingRoomInfo) rooms.getAdapter().getItem(0)).getRoomName());
        rooms.performItemClick(null, 0, 0);
        phone.settle();
        // the room has a password: the engine asks for it
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void createdRoomIsEntered() {
        phone.tap("btn_create_room");
        phone.type("edtTxt_room_name", "Weekly review");
        // Completing the form with a name must put MeetingActivity on top at once, with no
        // separate join step.
        phone.tap("tv_complete");
        assertTrue(phone.top() instanceof MeetingActivity);
        ArrayList<View> title = new ArrayList<>();
        // Searches the meeting window's whole view tree for views whose text matches the room
        // name; exactly 1 match is expected.
        phone.top().getWindow().getDecorView().findViewsWithText(title, "Weekly review", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
    }

    @Test
    public void roomWithoutNameIsRefused() {
        phone.tap("btn_create_room");
        // Completing with no name typed keeps CreateMeetingActivity on top and shows the
        // rooms_input_room_name text as a toast.
        phone.tap("tv_complete");
        assertTrue(phone.top() instanceof CreateMeetingActivity);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rooms_input_room_name),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joinByNumberEntersTheRoom() {
        phone.tap("btn_join_meeting");
        // Joins room 1001 by number alone; no password step is expected before MeetingActivity.
        phone.type("edtTxt_room_number", "1001");
        phone.tap("btn_join");
        assertTrue(phone.top() instanceof MeetingActivity);
    }
}
