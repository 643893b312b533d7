/*
 * Each test joins room 1001 from the launcher through enterAndOpenMore, where the nickname decides
 * the role: alice, the chair, adds and calls phone contacts, while another name is refused.
 * Phone-meeting tests add a contact, open it by name and call it. They then feed call states for
 * its number through ShadowMeetingRoomConfState and settle before reading the dialog and toast.
 * The pen test connects a device through the RobotPenModel singleton and ends its service through
 * RobotPenServiceImpl.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.robotpen.pen.RobotPenServiceImpl;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.dialog.RobotInfoDialog;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.robotPen.RobotPenModel;
import com.drabefen.stubs.engine.ShadowMeetingRoomConfState;
import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The meeting's More panel (meeting info, main speaker, settings, my device) and the phone
 * meeting (local contacts, calling out), entered from the launcher by joining room 1001.
 */
@RunWith(RobolectricTestRunner.class)
public class MorePanelTest {

    private final PhoneHost phone = new PhoneHost();

    @After
    public void tearDown() {
        phone.close();
    }

    /** Joins room 1001 under this name (alice is its chair, another name an attender) and opens More. */
    private void enterAndOpenMore(String nickname) {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_join_meeting");
        phone.type("edtTxt_room_number", "1001");
        phone.type("edtTxt_nickname", nickname);
        phone.tap("btn_join");
        phone.tap("bottom_more_textview");
    }

    private String text(String id) {
        return ((TextView) phone.find(id)).getText().toString();
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void attenderSeesMeetingInfoAndBecomesMainSpeaker() {
        enterAndOpenMore("dave");
        phone.tap("layout_info");
        assertEquals("Daily meeting", text("meeting_name_textview"));
        assertEquals("1001", text("meeting_id_textview"));
        phone.tap("back_imageview");

        phone.tap("tv_more_main");
        phone.tap("right_button");
        // An attender's request only applies for the role, so the item's label turns into the
        // applied title.
        assertEquals(string(R.string.hst_title_mainspeck_applied), text("tv_more_main"));
    }

    @Test
    public void attenderMayNotCallOutByPhone() {
        enterAndOpenMore("dave");
        phone.tap("layout_phone_meeting");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The refusal is a dialog whose message view is content_textview.
        assertEquals(string(R.string.hst_no_permission_to_call), text("content_textview"));
    }

    @Test
    public void receiveVideoChoiceIsSaved() {
        enterAndOpenMore("dave");
        phone.tap("layout_setting");
        phone.tap("rl_receive_video");
        phone.tap("rb_receive_video_no");
        phone.back();
        // Picking no is stored where XmlUtil reads it back as 0, and the settings row shows the
        // matching label.
        assertEquals(0, XmlUtil.getReceiveVideo(RuntimeEnvironment.getApplication()));
        assertEquals(string(R.string.hst_receive_video_no), text("tv_receive_video"));
    }

    @Test
    public void myDeviceShowsThePenOnceConnectedUntilItsServiceDies() {
        enterAndOpenMore("dave");
        phone.tap("layout_setting");
        phone.tap("rl_my_device");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RobotInfoDialog);
        // No pen is connected yet, so the name view is empty.
        assertEquals("", text("info_robot_name"));
        phone.back();

        assertTrue(RobotPenModel.getInstance().connectDevice("11:22:33:44:55:66"));
        // This settle lets the connection be seen before the device dialog opens again.
        phone.settle();
        phone.tap("rl_my_device");
        assertEquals("RobotPen", text("info_robot_name"));

        // the pen service dies with its pen; disconnecting it then has nothing to do
        RobotPenServiceImpl.serviceDies(RuntimeEnvironment.getApplication());
        phone.tap("robot_info_more");
        phone.tap("tv_robot_disconnect");
        assertEquals(null, RobotPenModel.getInstance().getConnectedDevice());
    }

    @Test
    public void contactIsKeptAndEmptyNumberRefused() {
        enterAndOpenMore("alice");
        phone.tap("layout_phone_meeting");
        phone.tap("tv_add_contact");
        phone.type("et_name", "Eve");
        // Complete stays disabled while the number is empty, which is how an empty number is
        // refused.
        assertFalse(phone.find("tv_complete").isEnabled());
        phone.type("et_phone", "13800000001");
        phone.tap("tv_complete");

        phone.back();
        phone.tap("layout_phone_meeting");
        // Reopening the phone meeting builds its list again, so finding the name shows the contact
        // was kept.
        assertTrue(names().contains("Eve"));
    }

    @Test
    public void calledContactRingsThenAnswers() {
        addPhoneContact("Frank", "13800000002");

        callFirst("Frank");
        // he answers, then soon hangs up
        ShadowMeetingRoomConfState.callState("13800000002", 801);
        // Two states are fed for the same number. With a state before 800, the dialog closes with
        // the joined toast; with 800 alone (below), it closes with the not-accepted toast.
        ShadowMeetingRoomConfState.callState("13800000002", 800);
        phone.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.hst_user_join_meeting), ShadowToast.getTextOfLatestToast());

        callFirst("Frank");
        ShadowMeetingRoomConfState.callState("13800000002", 800);
        phone.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(string(R.string.hst_user_no_accept_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hangingUpAndLeavingThePhoneMeetingAtOnce() {
        addPhoneContact("Grace", "13800000003");
        callFirst("Grace");
        // hung up, then back twice (the contact, the phone meeting) before the hang-up's answer comes
        phone.find("ib_call_audio_close").performClick();
        // Back goes first to every showing dialog, then to the activity, all before settling, so
        // the hang-up's answer arrives only after both have been left.
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).forEach(Dialog::onBackPressed);
        phone.top().onBackPressed();
        phone.settle();
        // The contact list no longer being shown means the phone meeting was left.
        assertFalse(phone.find("rv_local_member").isShown());
    }

    /** In a meeting as alice, adds a phone contact to the phone meeting's list. */
    private void addPhoneContact(String name, String number) {
        // Every call test starts as alice, the chair, because an attender is refused the phone
        // meeting.
        enterAndOpenMore("alice");
        phone.tap("layout_phone_meeting");
        phone.tap("tv_add_contact");
        phone.type("et_name", name);
        phone.type("et_phone", number);
        phone.tap("tv_complete");
    }

    /** Opens the named contact and calls it; the ringing screen shows its name. */
    private void callFirst(String name) {
        RecyclerView list = (RecyclerView) phone.find("rv_local_member");
        // names() reads the attached rows in order, so the index equals the adapter position only
        // while the list starts at its first row. A missing name gives -1, no view holder, and the
        // click then fails.
        int at = names().indexOf(name);
        list.findViewHolderForAdapterPosition(at).itemView.performClick();
        phone.settle();
        // The contact is opened first and then called from its screen; the ringing dialog is the
        // latest one shown.
        phone.tap("tv_open_phone_meeting");
        Dialog ringing = ShadowDialog.getLatestDialog();
        assertTrue(ringing instanceof PhoneCallDialog && ringing.isShowing());
        assertEquals(name, text("tv_audio_call_name"));
    }

    private java.util.List<String> names() {
        // Only rows attached to the RecyclerView are read, so names off screen are not listed.
        RecyclerView list = (RecyclerView) phone.find("rv_local_member");
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_member_name)).getText().toString());
        }
        return names;
    }
}
