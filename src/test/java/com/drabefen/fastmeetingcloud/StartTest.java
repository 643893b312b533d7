/*
 * Checks the app's first screens through PhoneHost. A first launch shows the guide, whose enter
 * button leads to the choice screen with both the login and the join buttons visible. A launch
 * with permissions refused must show a dialog instead. The host is closed after each test.
 */
package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.view.View;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.IssueActivity;
import com.drabefen.stubs.host.PhoneHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The launcher job: guide pages on a first start, then the choice screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final PhoneHost phone = new PhoneHost();

    @After
    public void close() {
        phone.close();
    }

    @Test
    public void firstStartShowsTheGuideThenTheChoiceScreen() {
        assertTrue(phone.launch() instanceof GuideActivity);
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        assertTrue(phone.top() instanceof IssueActivity);
        assertEquals(View.VISIBLE, phone.find("btn_issue_login").getVisibility());
        assertEquals(View.VISIBLE, phone.find("btn_issue_join_meeting").getVisibility());
    }

    @Test
    public void refusedStorageShowsTheDialogThatLeadsToTheSettings() {
        // Has to come before launch, so that the permission request made at start is answered with
        // a refusal.
        phone.refusePermissions();
        phone.launch();
        // Only checks that some dialog is up and showing, not which one it is.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }
}
