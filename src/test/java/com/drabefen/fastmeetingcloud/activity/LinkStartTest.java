package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts from outside the app, after its first start: a meeting link and another app's room
 * request enter the room (its password from the link or the request), a link that does not parse
 * enters nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkStartTest {

    private final PhoneHost phone = new PhoneHost();

    /**
     * Passes the guide once, so the links below reach an app past its first start.
     */
    @Before
    public void firstStart() {
        phone.launch();
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
    }

    @After
    public void close() {
        phone.close();
    }

    /** The phone hands the intent to the app (resolved through the manifest's filters). */
    private void deliver(Intent intent) {
        // An application context may only start an activity with FLAG_ACTIVITY_NEW_TASK; without
        // it the platform throws.
        RuntimeEnvironment.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.settle();
    }

    /** Settles until the condition holds: the HTTP replacement answers on threads of its own. */
    private void settleUntil(BooleanSupplier met) {
        for (int i = 0; i < 15 && !met.getAsBoolean(); i++) {
            phone.settle();
        }
    }

    private String title() {
        return ((TextView) phone.find("meeting_title_textview")).getText().toString();
    }

    @Test
    public void linkWithRoomPasswordEntersTheRoom() {
        deliver(new Intent(Intent.ACTION_VIEW,
                Uri.parse("hstmeeting://meeting?type=guest&roomId=1002&userName=erin&roomPwd=111111")));
        settleUntil(() -> phone.top() instanceof MeetingActivity);
        assertTrue(phone.top() instanceof MeetingActivity);
        assertEquals("Board room(2)", title());
    }

    @Test
    public void anotherAppEntersARoomByNumber() {
        // The room number is put as a long extra (1002L), not an int.
        deliver(new Intent("intent_app_room_action").putExtra("roomId", 1002L)
                .putExtra("nickname", "erin").putExtra("roomPassword", "111111"));
        settleUntil(() -> phone.top() instanceof MeetingActivity);
        assertTrue(phone.top() instanceof MeetingActivity);
        assertEquals("Board room(2)", title());
    }

    @Test
    public void linkThatDoesNotParseEntersNothing() {
        // roomId=abc is not a number. After the loading screen the choice screen is on top, not
        // the meeting.
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("hstmeeting://meeting?type=guest&roomId=abc&userName=erin")));
        // the loading screen ends by itself
        assertTrue(phone.top() instanceof IssueActivity);
    }
}
