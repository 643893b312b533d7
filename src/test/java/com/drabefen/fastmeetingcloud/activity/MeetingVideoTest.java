/*
 * Joins room 1001 as dave through the launcher and the join form, then checks the meeting screen.
 * Tests walk its view tree for VideoScreenViews and read their private fields, along with the
 * static models the screen updates: the mute flag, the local user's speech state and the
 * full-screen state. Touches go through the activity's dispatchTouchEvent in window coordinates,
 * and every gesture is followed by settling. A board shared by member 10002 through
 * ShadowMeetingRoomConfState sets up the video-ball case.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.stubs.engine.ShadowMeetingRoomConfState;
import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** In the meeting: the members' video, the own camera, mute, speak and full screen. */
@RunWith(RobolectricTestRunner.class)
public class MeetingVideoTest {

    private final PhoneHost phone = new PhoneHost();

    @After
    public void close() {
        phone.close();
    }

    /** A new user joins room 1001 (alice and bob have their cameras open) from the launcher. */
    private Activity enter() {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        phone.tap("btn_issue_join_meeting");
        phone.type("edtTxt_room_number", "1001");
        phone.type("edtTxt_nickname", "dave");
        phone.tap("btn_join");
        assertTrue(phone.top() instanceof MeetingActivity);
        // The activity is returned so tests can dispatch touches and configuration changes to that
        // same activity.
        return phone.top();
    }

    /**
     * This is a depth-first collection of VideoScreenViews that already carry video info. A match
     * is not searched further, while one without info is descended into if it is a ViewGroup.
     */
    private static void videos(View view, List<VideoScreenView> out) {
        if (view instanceof VideoScreenView && ((VideoScreenView) view).getVideoInfo() != null) {
            out.add((VideoScreenView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                videos(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * This returns the first non-local video whose user's nickname matches, in tree order. It
     * returns null when there is none, which callers turn into a failed assertion or an exception.
     */
    private VideoScreenView videoOf(String nickname) {
        List<VideoScreenView> shown = new ArrayList<>();
        videos(phone.top().getWindow().getDecorView(), shown);
        for (VideoScreenView view : shown) {
            if (!view.isLocalVideo() && nickname.equals(view.getVideoInfo().getVideoUser().getNickName())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void membersVideoAndOwnPreviewShow() {
        enter();
        for (String member : new String[]{"alice", "bob"}) {
            VideoScreenView view = videoOf(member);
            assertNotNull(member, view);
            assertTrue(view.isShown());
            // progressBar is read by reflection; anything but VISIBLE means a first frame was
            // drawn.
            ProgressBar loading = ReflectionHelpers.getField(view, "progressBar");
            assertNotEquals("the first picture came", View.VISIBLE, loading.getVisibility());
        }
        VideoScreenView own = (VideoScreenView) ((ViewGroup) phone.find("meeting_local_video_container")).getChildAt(0);
        assertTrue(own.isLocalVideo() && own.isShown());
        // The camera held by the controller singleton is read by reflection, and its shadow tells
        // whether preview was started.
        Camera camera = ReflectionHelpers.getField(
                com.drabefen.manager.model.CameraDeviceController.getInstance(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void volumeButtonMutesAndUnmutes() {
        enter();
        ImageView volume = (ImageView) phone.find("volume_image_button");
        // The drawable's source resource id identifies the icon, so the check needs no knowledge
        // of which id is the loud one.
        int loud = shadowOf(volume.getDrawable()).getCreatedFromResId();
        phone.tap("volume_image_button");
        assertTrue(AudioController.isMute());
        assertNotEquals(loud, shadowOf(volume.getDrawable()).getCreatedFromResId());
        phone.tap("volume_image_button");
        assertFalse(AudioController.isMute());
        assertEquals(loud, shadowOf(volume.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void speakFromTheAudioMenu() {
        Activity meeting = enter();
        phone.tap("bottom_audio_textview");
        phone.tap("speaker_audio_textview");
        assertTrue(UserModel.getInstance().getLocalUser().isSpeechDone());
        // After speaking, the audio button offers to give up audio, and the expected label is read
        // from the app's own string.
        assertEquals(meeting.getString(com.drabefen.fastmeetingcloud.R.string.hst_abandon_audio),
                ((TextView) phone.find("bottom_audio_textview")).getText().toString());
    }

    @Test
    public void doubleTapPutsAVideoFullScreenAndBack() {
        enter();
        phone.settle(); // the bars hide after five seconds; a tap on the video would only hide them
        VideoScreenView alice = videoOf("alice");
        ViewGroup full = (ViewGroup) phone.find("meeting_full_video_container");
        doubleTap(alice);
        assertTrue(VideoModel.getInstance().hasVideoFullScreen());
        // The same view object moves into the full container; no second view is made for full
        // screen.
        assertSame(full, alice.getParent());
        assertEquals(View.VISIBLE, full.getVisibility());
        doubleTap(alice);
        assertFalse(VideoModel.getInstance().hasVideoFullScreen());
        assertNotEquals(View.VISIBLE, full.getVisibility());
        // Leaving full screen hides the container and puts alice back in a shown parent.
        assertTrue(alice.isShown());
    }

    @Test
    public void tapOnAVideoInTheStripMakesItTheBigOne() {
        enter();
        // This settle has the same reason as in the double-tap test, so that the tap acts on the
        // video.
        phone.settle();
        ViewGroup big = (ViewGroup) phone.find("meeting_big_video_container");
        VideoScreenView bob = videoOf("bob");
        // bob starts outside the big container, and one tap moves his view into it.
        assertNotSame(big, bob.getParent());
        taps(bob, 1);
        assertSame(big, bob.getParent());
    }

    /** Over a shared board with the strip hidden, the ball that stands for it stays where it is dragged to. */
    @Test
    public void theVideoBallStaysWhereItIsDropped() throws Exception {
        Activity meeting = enter();
        // A board from member 10002 takes the main area, and hiding the strip then shows the ball.
        ShadowMeetingRoomConfState.shareBoard(10002, 500);
        phone.settle();
        phone.tap("iv_video_hide");
        View ball = phone.find("iv_video_ball");
        assertTrue(ball.isShown());
        int left = ball.getLeft();
        int top = ball.getTop();
        int[] at = new int[2];
        ball.getLocationInWindow(at);
        // This is the ball's centre in window coordinates: a ball at (40, 300) with size 60 gives
        // (70, 330).
        float x = at[0] + ball.getWidth() / 2f;
        float y = at[1] + ball.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        meeting.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        meeting.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 100, y - 100, 0));
        Thread.sleep(300); // held a while: a drag, not a tap
        // The whole gesture moves 100 pixels left and up, so the ball's left and top must each
        // drop by exactly 100.
        meeting.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x - 100, y - 100, 0));
        phone.settle();
        assertTrue(ball.isShown());
        assertEquals(left - 100, ball.getLeft());
        assertEquals(top - 100, ball.getTop());
    }

    /** With receiving video off, the own video watched in the strip stays paused when the phone turns. */
    @Test
    public void stripVideosStayPausedWhenThePhoneTurnsWithReceivingOff() {
        Activity meeting = enter();
        phone.tap("bottom_video_textview");
        // These taps open the own video in the strip, then set receiving video to no in the
        // settings; the two backs return to the meeting screen.
        phone.tap("local_video_textview");
        phone.tap("bottom_more_textview");
        phone.tap("layout_setting");
        phone.tap("rl_receive_video");
        phone.tap("rb_receive_video_no");
        phone.back();
        phone.back();
        List<VideoScreenView> shown = new ArrayList<>();
        videos(meeting.getWindow().getDecorView(), shown);
        VideoScreenView own = null;
        for (VideoScreenView view : shown) {
            // The last local video in tree order is kept, and assertNotNull fails if none was
            // found.
            own = view.isLocalVideo() ? view : own;
        }
        assertNotNull(own);
        // videoScreenState is compared by the name its toString gives.
        assertEquals("STATE_PAUSE", ReflectionHelpers.<Object>getField(own, "videoScreenState").toString());

        // The resource qualifiers switch to landscape, and the change is then handed by hand to
        // the activity and down its view tree.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration turned = meeting.getResources().getConfiguration();
        meeting.onConfigurationChanged(turned);
        meeting.getWindow().getDecorView().dispatchConfigurationChanged(turned);
        phone.settle();
        assertEquals("STATE_PAUSE", ReflectionHelpers.<Object>getField(own, "videoScreenState").toString());
    }

    private void doubleTap(View view) {
        taps(view, 2);
    }

    /** Quick taps on the middle of the view, through the activity as the touch screen gives them. */
    private void taps(View view, int count) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        Activity activity = phone.top();
        // Each tap is a down and an up 50 ms apart, with the next tap 150 ms later. Two taps are
        // stamped t, t+50, t+150 and t+200, which are the timings doubleTap relies on.
        for (int i = 0; i < count; i++, t += 150) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        phone.settle();
    }
}
