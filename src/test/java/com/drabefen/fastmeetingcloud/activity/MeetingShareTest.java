/*
 * Each test starts as alice in room 1001 on a fresh PhoneHost, which taps, types and finds views
 * by their id names and is closed after the test. Other members' shares and votes are injected
 * through static calls on ShadowMeetingRoomConfState. Each injection is followed by settling, so
 * the screen's queued work runs before the assertions. Work the app finishes on other threads is
 * awaited with bounded settle loops. Votes the screen sends are read back from the shadow's last
 * result string, matched by vote id.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.ShareScreenView;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.stubs.engine.ShadowMeetingRoomConfState;
import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the meeting: a whiteboard or a document from the share menu, annotating the board, a screen and
 * a vote shared by another member.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingShareTest {

    private final PhoneHost phone = new PhoneHost();

    /** alice, the chair of room 1001, joins it from the launcher. */
    @Before
    public void enter() {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_join_meeting");
        phone.type("edtTxt_room_number", "1001");
        phone.type("edtTxt_nickname", "alice");
        phone.tap("btn_join");
        // This is checked right after the join tap with no settling, so a change that makes
        // joining take more looper turns fails every test in this class here first.
        assertTrue(phone.top() instanceof MeetingActivity);
    }

    @After
    public void close() {
        phone.close();
    }

    private void openWhiteBoard() {
        phone.tap("bottom_share_textview");
        phone.tap("new_white_board_textview");
    }

    @Test
    public void newWhiteBoardFromShareMenuShowsSavesAndCloses() {
        openWhiteBoard();
        assertEquals(View.VISIBLE, phone.find("meeting_white_board_container").getVisibility());
        TextView title = (TextView) phone.find("tv_white_board_title");
        assertTrue(title.isShown());
        // The board number varies, so only the shape of the title is matched: a fresh board reads
        // as page 1 of 1, for example "Whiteboard 3(1/1)".
        assertTrue(title.getText().toString().matches("Whiteboard \\d+\\(1/1\\)"));

        phone.tap("tv_save_white_board");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) phone.find("rv_share_list")).getChildAt(0).findViewById(R.id.iv_share_close).performClick();
        phone.settle();
        assertFalse(title.isShown());
        assertTrue(phone.find("meeting_big_video_container").isShown());
    }

    /** A document picked from the phone is uploaded, converted into pages and opens on a board. */
    @Test
    public void documentFromShareMenuOpensItsPages() throws Exception {
        // The file is written to the app's cache directory so the URI handed back below points at
        // a readable file. Its 40 lines, "point 1" to "point 40", come out as the two pages the
        // title reports.
        File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 40; i++) {
            text.append("point ").append(i).append('\n');
        }
        Files.write(doc.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        phone.tap("bottom_share_textview");
        phone.tap("doc_textview");
        // The request code is read by reflection from MeetingActivity, so the faked result carries
        // the code the activity checks; no picker runs.
        int requestDoc = ReflectionHelpers.getStaticField(MeetingActivity.class, "REQUEST_DOC");
        shadowOf(phone.top()).callOnActivityResult(requestDoc, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
        phone.settle();
        TextView title = (TextView) phone.find("tv_white_board_title");
        assertTrue(title.isShown());
        assertEquals("minutes.txt(1/2)", title.getText().toString());

        // a swipe pages the document for the main speaker only
        View board = ((ViewGroup) phone.find("fl_white_board")).getChildAt(0);
        swipeLeft(board);
        assertEquals("minutes.txt(1/2)", title.getText().toString());
        // More, main speaker, confirm with the right button, then back: these taps make alice main
        // speaker. The screen-share test repeats them.
        phone.tap("bottom_more_textview");
        phone.tap("tv_more_main");
        phone.tap("right_button");
        phone.tap("back_imageview");
        swipeLeft(board);
        assertEquals("minutes.txt(2/2)", title.getText().toString());
    }

    @Test
    public void drawingInMarkModeChangesTheBoardAndCompleteLeaves() {
        openWhiteBoard();
        phone.tap("tv_mark_white_board");
        View board = ((ViewGroup) phone.find("ll_white_board")).getChildAt(0);
        assertTrue(board.isShown());
        // The shot is taken before drawing, so the comparison shows that the stroke changed what
        // is drawn.
        String before = shot(board);
        int w = board.getWidth();
        int h = board.getHeight();
        // This is a stroke at mid height from a quarter to three quarters of the width, for
        // example 100 to 300 on a 400-pixel board, in the board's own coordinates.
        touch(board, MotionEvent.ACTION_DOWN, w / 4f, h / 2f);
        touch(board, MotionEvent.ACTION_MOVE, w / 2f, h / 2f);
        touch(board, MotionEvent.ACTION_UP, 3 * w / 4f, h / 2f);
        phone.settle();
        assertNotEquals(before, shot(board));

        phone.tap("btn_complete");
        assertFalse(board.isShown());
    }

    @Test
    public void voteFromAnotherMemberShowsSendsTheChoiceAndCloses() {
        // Member 10002 starts a vote titled Lunch with one question and two options. The returned
        // id ties later results to this vote.
        long vote = ShadowMeetingRoomConfState.startVote(10002, "Lunch", 5, "Pizza?", "Yes", "No");
        ViewGroup options = voteOptions();
        assertEquals("    Yes", ((TextView) options.getChildAt(0)).getText().toString());
        assertEquals("    No", ((TextView) options.getChildAt(1)).getText().toString());

        ((RadioButton) options.getChildAt(1)).performClick();
        phone.tap("btn_sent_result");
        // The result is sent off the main looper, so settling repeats up to 50 times.
        // String.valueOf turns a null last result into "null" so startsWith cannot throw, and the
        // vote-id prefix ignores a result left from an earlier vote.
        for (int i = 0; i < 50 && !String.valueOf(ShadowMeetingRoomConfState.lastVoteResult()).startsWith("vote " + vote + " "); i++) {
            phone.settle();
        }
        // The result is sent by 10001, the own member alice. Item 0 is the first question, and [1]
        // is the zero-based index of "No", the option clicked.
        assertEquals("vote " + vote + " by 10001 item 0 picked [1]", ShadowMeetingRoomConfState.lastVoteResult());

        // its creator closes it: the videos come back
        ShadowMeetingRoomConfState.closeVote(10002, vote);
        phone.settle();
        assertFalse(phone.find("meeting_vote_container").isShown());
        assertTrue(phone.find("meeting_big_video_container").isShown());
    }

    @Test
    public void submittingNoChoiceShowsTheTipAndGivingUpIsSent() {
        long vote = ShadowMeetingRoomConfState.startVote(10002, "Lunch", 5, "Pizza?", "Yes", "No");
        voteOptions();
        phone.tap("btn_sent_result");
        Dialog tip = ShadowDialog.getLatestDialog();
        // The tip dialog may show only after a few looper turns, so the latest dialog is read
        // again on each round until one is showing.
        for (int i = 0; i < 50 && (tip == null || !tip.isShowing()); i++) {
            phone.settle();
            tip = ShadowDialog.getLatestDialog();
        }
        assertEquals("Pick an option first", ((TextView) phone.find("content_textview")).getText().toString());
        String sent = ShadowMeetingRoomConfState.lastVoteResult();
        // Nothing for this vote may have been sent; a null or an older vote's result passes.
        assertFalse(sent != null && sent.startsWith("vote " + vote + " "));

        phone.back();
        phone.tap("btn_give_up");
        assertTrue(ShadowMeetingRoomConfState.lastVoteResult().startsWith("vote " + vote + " by 10001 gave up"));
    }

    @Test
    public void voteLastingDaysCountsTheDaysLeft() {
        // two days and two hours
        ShadowMeetingRoomConfState.startVote(10002, "Trip", 3000, "Go?", "Yes", "No");
        voteOptions();
        // 3000 minutes is 50 hours, that is 2 days and 2 hours. Once any time has run off, the
        // countdown reads 02 days and 01 hours, so only that prefix is fixed.
        assertTrue(((TextView) phone.find("btn_sent_result")).getText().toString().startsWith("Submit (02:01:"));
    }

    @Test
    public void screenSharedByAnotherMemberShowsUntilItStops() {
        ShadowMeetingRoomConfState.shareScreen(10002, true);
        phone.settle();
        ViewGroup screen = (ViewGroup) phone.find("meeting_share_screen_container");
        assertTrue(screen.isShown());
        assertTrue(screen.getChildAt(0) instanceof ShareScreenView);

        ShadowMeetingRoomConfState.shareScreen(10002, false);
        phone.settle();
        assertFalse(screen.isShown());
        assertTrue(phone.find("meeting_big_video_container").isShown());
    }

    @Test
    public void boardSharedByAnotherMemberOpens() {
        ShadowMeetingRoomConfState.shareBoard(10002, 500);
        phone.settle();
        TextView title = (TextView) phone.find("tv_white_board_title");
        assertTrue(title.isShown());
        assertTrue(title.getText().toString().matches("Whiteboard \\d+\\(1/1\\)"));
    }

    @Test
    public void closingAReceivedScreenInTheSwitcherEndsIt() {
        ShadowMeetingRoomConfState.shareScreen(10002, true);
        phone.settle();
        ViewGroup share = (ViewGroup) ((ViewGroup) phone.find("rv_share_list")).getChildAt(0);
        share.findViewById(R.id.iv_share_close).performClick();
        phone.settle();
        assertFalse(phone.find("meeting_share_screen_container").isShown());
        assertTrue(phone.find("meeting_big_video_container").isShown());
    }

    /** The own screen, once the system's prompt allows it, is shared; closing it in the switcher stops it. */
    @Test
    public void ownScreenShareStartsAndClosesFromTheSwitcher() {
        // only the main speaker shares a screen
        phone.tap("bottom_more_textview");
        phone.tap("tv_more_main");
        phone.tap("right_button");
        phone.tap("back_imageview");
        phone.tap("bottom_share_textview");
        // Sharing is asserted as on right after this tap, with nothing done for the system prompt:
        // the send model, the back-desk flag and the sending label are all set.
        phone.tap("send_vnc_textview");
        assertTrue(VncSendModel.getInstance().isVnc());
        assertTrue(ScreenDeskUtil.isBackDesk);
        assertTrue(phone.find("meeting_send_screen_textview").isShown());
        ViewGroup share = (ViewGroup) ((ViewGroup) phone.find("rv_share_list")).getChildAt(0);
        assertEquals("Shared screen", ((TextView) share.findViewById(R.id.tv_share_title)).getText().toString());

        share.findViewById(R.id.iv_share_close).performClick();
        phone.settle();
        assertFalse(VncSendModel.getInstance().isVnc());
        assertFalse(phone.find("meeting_send_screen_textview").isShown());
        assertTrue(phone.find("meeting_big_video_container").isShown());
    }

    /** The first question's options, once the vote panel has built them (on a pool thread). */
    private ViewGroup voteOptions() {
        // ll_vote_info gets its children on a pool thread, and child 1 holds the first question's
        // options. Up to 50 settles run until at least two children exist.
        ViewGroup info = (ViewGroup) phone.find("ll_vote_info");
        for (int i = 0; i < 50 && info.getChildCount() < 2; i++) {
            phone.settle();
        }
        assertTrue(info.isShown());
        return (ViewGroup) info.getChildAt(1);
    }

    private void swipeLeft(View view) {
        // This is a leftward swipe at mid height from 90% to 10% of the width over 40 ms, in
        // view-local coordinates because the events go straight to the view. For example, it runs
        // from 900 to 100 on a 1000-pixel view.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, view.getWidth() * 0.5f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
        phone.settle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** What the view draws (the legacy canvas describes its drawing). */
    private static String shot(View view) {
        // The view is drawn into a fresh bitmap of its own size. Callers compare the shadow's
        // description string, not pixels.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return shadowOf(bitmap).getDescription();
    }
}
