package com.drabefen.fastmeetingcloud;

import android.app.Dialog;
import android.os.Environment;

import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.dialog.PrivateUpdateDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.stubs.engine.Engine;
import com.drabefen.stubs.host.PhoneHost;
import com.drabefen.stubs.server.StubHttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertTrue;

/** The update check during login: a newer version is offered and downloaded; a refused forced update ends the login. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final PhoneHost phone = new PhoneHost();

    @After
    public void close() {
        phone.close();
        StubHttpServer.stop();
    }

    /** Logs in as alice while the update centre offers version 9.0. */
    private Dialog logInWithNewVersion(boolean optional) {
        phone.launch();
        // The release is set after launch but before login, because the check runs during login.
        // Passing false makes the update forced.
        StubHttpServer.setLatestRelease("9.0", optional);
        return logIn(PublicUpdateDialog.class, null);
    }

    /** Logs in as alice, on the given meeting server port if not null, up to the update dialog. */
    private Dialog logIn(Class<? extends Dialog> expected, String port) {
        phone.swipe("vp_guide", 2);
        phone.tap("btn_guide_enter");
        if (port != null) {
            // The server is saved before the login screen opens, so the login goes to that port.
            ServerManager.getInstance().saveServerToGlobalAndLocal("127.0.0.1", port);
        }
        phone.tap("btn_issue_login");
        phone.type("edtTxt_account", "alice");
        phone.type("edtTxt_password", "alice123");
        phone.tap("btn_login");
        // Other dialogs may show first. The test settles up to five times until the latest dialog
        // is of the expected type.
        for (int i = 0; i < 5 && !expected.isInstance(ShadowDialog.getLatestDialog()); i++) {
            phone.settle();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(expected.isInstance(dialog) && dialog.isShowing());
        return dialog;
    }

    @Test
    public void newVersionIsDownloadedThenLoginGoesOn() {
        logInWithNewVersion(true);
        phone.tap("btn_update_now");
        // length() is 0 for a missing file, so a positive length proves the download wrote
        // something.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fsmeeting.apk").length() > 0);
        assertTrue(phone.top() instanceof RoomListActivity);
    }

    @Test
    public void refusedForcedUpdateEndsTheLogin() {
        logInWithNewVersion(false);
        phone.tap("btn_update_later");
        assertTrue(phone.top() instanceof AccountLoginActivity);
    }

    @Test
    public void oldPrivateServerOffersItsUpdateThenLoginGoesOn() {
        phone.launch();
        // 127.0.0.1:2089 is an old private server (no config centre): the engine checks for updates
        Engine.offerUpdate("9.0", "http://127.0.0.1:18080/download/meeting.apk", false);
        logIn(PrivateUpdateDialog.class, "2089");
        phone.tap("btn_update_later");
        assertTrue(phone.top() instanceof RoomListActivity);
    }
}
