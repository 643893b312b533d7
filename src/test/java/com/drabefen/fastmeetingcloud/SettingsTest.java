/*
 * Exercises the settings screens that open from the login screen, from the room list after login
 * and from inside a meeting, all through PhoneHost. openLoginSettings reaches SettingActivity
 * without logging in, and text reads a TextView by its id name. The feedback tests snapshot the
 * FeedbackFtpServer's feedback folder with uploads before acting and compare it afterwards.
 * showing tells the dialogs apart by a button id their layout holds. Saved choices are read back
 * through ServerManager, XmlUtil and ShareUtil as well as through the screen labels.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.activity.SettingActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.stubs.engine.ShadowOnlineManager;
import com.drabefen.stubs.host.PhoneHost;
import com.drabefen.stubs.server.FeedbackFtpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings outside the meeting: server address, receive video, calls, about, feedback upload. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final PhoneHost phone = new PhoneHost();
    /**
     * The application context, used to resolve string resources and to read the saved settings
     * back.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        phone.close();
    }

    /** From the launcher to the login screen's settings. */
    private void openLoginSettings() {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_login");
        phone.tap("iv_title_setting");
        assertTrue(phone.top() instanceof SettingActivity);
    }

    private String text(String id) {
        // Casts without a check, so the id has to name a TextView or the call throws
        // ClassCastException.
        return ((TextView) phone.find(id)).getText().toString();
    }

    @Test
    public void savedServerIsKeptAndTheLabelFollows() {
        openLoginSettings();
        phone.tap("rl_set_server");
        // Choosing the default server turns the custom server off, and the label shows
        // hst_setting_server_closed.
        phone.tap("btn_default_server");
        assertEquals(app.getString(R.string.hst_setting_server_closed), text("tv_set_server"));

        phone.tap("rl_set_server");
        // A single space counts as no address: saving keeps ServerServerActivity out of it, the
        // screen stays and the rooms_input_server_address toast shows.
        phone.type("edtTxt_server_address", " ");
        phone.tap("btn_save");
        assertTrue(phone.top() instanceof ServerSettingActivity);
        assertEquals(app.getString(R.string.rooms_input_server_address), ShadowToast.getTextOfLatestToast());

        // A valid address and port are saved and the screen returns to SettingActivity; the label
        // now reads opened and the first saved server holds the two values as strings.
        phone.type("edtTxt_server_address", "127.0.0.2");
        phone.type("edtTxt_server_port", "1090");
        phone.tap("btn_save");
        assertTrue(phone.top() instanceof SettingActivity);
        assertEquals(app.getString(R.string.hst_setting_server_opened), text("tv_set_server"));
        assertEquals("127.0.0.2", ServerManager.getInstance().getSavedServers().get(0).serverAddress);
        assertEquals("1090", ServerManager.getInstance().getSavedServers().get(0).serverPort);
    }

    @Test
    public void receiveVideoAndCallChoicesAreSavedAndAboutShowsTheVersion() {
        openLoginSettings();
        phone.tap("rl_receive_video");
        // Choosing not to receive video is stored as 0, which XmlUtil reads back, and the label
        // switches to hst_receive_video_no.
        phone.tap("rb_receive_video_no");
        phone.tap("btn_back");
        assertEquals(0, XmlUtil.getReceiveVideo(app));
        assertEquals(app.getString(R.string.hst_receive_video_no), text("tv_receive_video"));

        phone.tap("rl_my_call");
        phone.tap("call_setting_switch");
        phone.tap("back_imageview");
        // callSetting is read with a default of true, so false here proves the switch wrote a
        // value rather than leaving it unset.
        assertFalse(ShareUtil.getBoolean(app, "callSetting", true));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        phone.tap("rl_about");
        // The about screen's text has to contain the version name AppUtils reports.
        assertTrue(text("content_textview").contains(AppUtils.getAppVersionName()));
    }

    @Test
    public void feedbackFromTheRoomListIsUploaded() throws Exception {
        // Snapshots the upload folder first, so that files left by earlier tests do not count as
        // this test's upload.
        Set<String> before = uploads();
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_login");
        phone.type("edtTxt_account", "alice");
        phone.type("edtTxt_password", "alice123");
        phone.tap("btn_login");
        // rb_setting opens settings from the room list, with a login this time, unlike
        // openLoginSettings.
        phone.tap("rb_setting");
        phone.tap("rl_feedback");
        phone.type("edtTxt_feedback", "The sound drops");
        phone.type("edtTxt_phone", "13800000000");
        phone.tap("btn_send");
        // The send does not finish within a single settle, so the looper is settled up to 20 times
        // until the dialog with btn_ok shows.
        for (int i = 0; i < 20 && !showing(R.id.btn_ok); i++) {
            phone.settle();
        }
        assertTrue(showing(R.id.btn_ok));

        Set<String> added = uploads();
        // The folder after the send minus the folder before it leaves only this send's file, and
        // exactly 1 is expected.
        added.removeAll(before);
        assertEquals(1, added.size());
        // The upload is a zip in HOME/feedback whose feedback.xml entry must hold both the typed
        // text and the phone number.
        try (ZipFile zip = new ZipFile(new File(FeedbackFtpServer.HOME, "feedback/" + added.iterator().next()))) {
            String xml = new String(zip.getInputStream(zip.getEntry("feedback.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("The sound drops") && xml.contains("13800000000"));
        }
        // Confirming the result dialog leads back to the room list.
        phone.tap("btn_ok");
        assertTrue(phone.top() instanceof RoomListActivity);
    }

    @Test
    public void emptyTextOrNoNetworkSendsNothing() {
        Set<String> before = uploads();
        openLoginSettings();
        phone.tap("rl_feedback");
        phone.type("edtTxt_feedback", "");
        // With empty text the send button is disabled, and the tap that follows must upload
        // nothing.
        assertFalse(phone.find("btn_send").isEnabled());
        phone.tap("btn_send");

        phone.type("edtTxt_feedback", "No network here");
        // A null active network makes the device look offline; sending then shows the dialog that
        // holds btn_check_net.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        phone.tap("btn_send");
        assertTrue(showing(R.id.btn_check_net));
        // One more settle gives any late upload time to land before the folder is compared.
        phone.settle();
        assertEquals(before, uploads());
    }

    @Test
    public void inviteAfterFeedbackIsAskedOverTheMeeting() {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        // Joins as a guest by room number and nickname, without logging in, then opens settings
        // from the meeting's more menu.
        phone.tap("btn_issue_join_meeting");
        phone.type("edtTxt_room_number", "1001");
        phone.type("edtTxt_nickname", "dave");
        phone.tap("btn_join");
        phone.tap("bottom_more_textview");
        phone.tap("layout_setting");
        // calls may come in during a meeting
        phone.tap("rl_my_call");
        phone.tap("call_setting_switch");
        phone.tap("back_imageview");
        phone.tap("rl_feedback");
        // Feedback is opened and left with back, so the feedback screen has finished before the
        // invite arrives.
        phone.tap("btn_back");
        assertTrue(phone.top() instanceof MeetingActivity);

        // ShadowOnlineManager stands in for the engine here and delivers an incoming invite to the
        // app.
        ShadowOnlineManager.inviteIncome(10002, "Bob Li", 1002);
        phone.settle();
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof DoubleButtonDialog);
        // the question belongs to the meeting screen, not to the feedback screen that has finished
        Context owner = invite.getContext();
        // A dialog's context may be a wrapper around the activity, so getBaseContext is followed
        // until an Activity is reached.
        while (!(owner instanceof Activity)) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        // The owning activity must be the very instance on top, the meeting screen.
        assertSame(phone.top(), owner);
    }

    @Test
    public void emojiOnlyTextOrAnUnwritableReportShowsTheFailure() throws Exception {
        Set<String> before = uploads();
        openLoginSettings();
        phone.tap("rl_feedback");
        // This text alone is expected to fail: the send ends in the dialog with btn_tryout, and
        // btn_cancel closes it before the second attempt.
        phone.type("edtTxt_feedback", "\uD83D\uDE00");
        phone.tap("btn_send");
        phone.settle();
        assertTrue(showing(R.id.btn_tryout));
        phone.tap("btn_cancel");

        // the report's folder cannot be made: a file has its name
        assertTrue(new File(app.getCacheDir(), "feedback").createNewFile());
        phone.type("edtTxt_feedback", "The sound drops");
        phone.tap("btn_send");
        phone.settle();
        assertTrue(showing(R.id.btn_tryout));
        // Neither failed send may leave a file in the upload folder.
        assertEquals(before, uploads());
    }

    private static boolean showing(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog has shown yet. findViewById picks out which
        // dialog is up by a button only its layout has.
        return dialog != null && dialog.isShowing() && dialog.findViewById(id) != null;
    }

    private static Set<String> uploads() {
        String[] names = new File(FeedbackFtpServer.HOME, "feedback").list();
        // list returns null when the folder does not exist, which counts as no uploads. The result
        // is a new HashSet, so callers may removeAll on it.
        return names == null ? new HashSet<>() : new HashSet<>(Arrays.asList(names));
    }
}
