/*
 * Builds the login activities directly with Robolectric controllers instead of PhoneHost. Each
 * next step follows by hand: the intent an activity started is taken from its shadow and the next
 * activity is built from it. setUp starts the stub HTTP server, grants storage permission and runs
 * the app's init. Every controller built goes into built, and tearDown destroys those still alive.
 * The HTTP answers come in asynchronously, so waitUntil alternates main-looper idling with short
 * sleeps until a condition holds or ten seconds pass, and waitForStart uses it to catch the next
 * started intent.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.wxapi.WXEntryActivity;
import com.drabefen.stubs.server.StubHttpServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account and password login against the HTTP replacement: a known account reaches the room list,
 * a wrong password comes back to the login screen with its error, and the room list logs out; an
 * account login started by another app, binding a QQ identity to an account, and WeChat's sign-in
 * answer handed on to LoadingActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginFlowTest {

    /**
     * Filled only by build; tearDown walks it to end each activity a test created.
     */
    private final List<ActivityController<? extends Activity>> built = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs on DEFAULT_PORT, the port anotherAppLogsInWithAccount also passes as svrPort.
        StubHttpServer.start(StubHttpServer.DEFAULT_PORT);
        // the guide screen's permission answer runs the app's init (net config, engine)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HstApplication.getInstance().init();
    }

    @After
    public void tearDown() {
        // the activities built here end, so that the next test's start finds none left alive
        for (ActivityController<? extends Activity> controller : built) {
            // Skips controllers whose activity is already destroyed, so each is destroyed at most
            // once.
            if (!controller.get().isDestroyed()) {
                controller.destroy();
            }
        }
        StubHttpServer.stop();
    }

    @Test
    public void knownAccountReachesRoomList() throws Exception {
        AccountLoginActivity login = build(AccountLoginActivity.class, null).get();
        // submit returns the LoadingActivity built from the intent the login form asked to start.
        LoadingActivity loading = submit(login, "alice", "alice123");

        Intent next = waitForStart(loading);
        assertEquals(RoomListActivity.class.getName(), next.getComponent().getClassName());
        // A successful login leaves the user in GlobalData and the login-pass flag set.
        assertEquals("alice", GlobalData.getCurrentUserInfo().getUserName());
        assertTrue(GlobalData.getLoginPass());
    }

    @Test
    public void wrongPasswordComesBackWithError() throws Exception {
        AccountLoginActivity login = build(AccountLoginActivity.class, null).get();
        LoadingActivity loading = submit(login, "alice", "wrong");

        waitUntil(loading::isFinishing);
        ShadowActivity shadowLoading = shadowOf(loading);
        // The wrong password makes LoadingActivity finish with result code 400.
        assertEquals(400, shadowLoading.getResultCode());

        // The two controllers are not linked, so LoadingActivity's code and result intent are
        // handed to the login form's result handling by hand, which then shows the hst_checkInput
        // toast.
        shadowOf(login).receiveResult(loading.getIntent(), shadowLoading.getResultCode(), shadowLoading.getResultIntent());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hst_checkInput),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roomListLogsOut() throws Exception {
        AccountLoginActivity login = build(AccountLoginActivity.class, null).get();
        LoadingActivity loading = submit(login, "bob", "bob123");
        Intent next = waitForStart(loading);

        // The room list is built from the very intent that LoadingActivity started after bob's
        // login.
        ActivityController<RoomListActivity> roomList = build(RoomListActivity.class, next);
        assertTrue(GlobalData.getCurrentUserInfo() != null);
        // the back key on the room list asks before logging out; the question's Leave logs out
        roomList.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        roomList.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idles so the question dialog is showing before its button is looked up.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.right_button).performClick();
        idle();
        assertTrue(roomList.get().isFinishing());
        // Logging out finishes the room list and clears the current user in GlobalData.
        assertEquals(null, GlobalData.getCurrentUserInfo());
    }

    @Test
    public void paasAuthErrorEndsTheLogin() throws Exception {
        // Makes the stub fail the paas auth step, so that a correct password still ends the login
        // with the hst_loading_login_paas_fail toast.
        StubHttpServer.setPaasAuthFailing(true);
        AccountLoginActivity login = build(AccountLoginActivity.class, null).get();
        LoadingActivity loading = submit(login, "alice", "alice123");

        waitUntil(loading::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hst_loading_login_paas_fail),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherAppLogsInWithAccount() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // This action carries the account and the server in extras, so LoadingActivity logs in
        // without the form.
        intent.setAction("intent_app_action");
        intent.putExtra("userName", "carol");
        intent.putExtra("userPwd", "carol123");
        intent.putExtra("svrAddress", "127.0.0.1");
        intent.putExtra("svrPort", "1089");
        LoadingActivity loading = build(LoadingActivity.class, intent).get();

        Intent next = waitForStart(loading);
        assertEquals(RoomListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("carol", GlobalData.getCurrentUserInfo().getUserName());
    }

    @Test
    public void bindingWithPasswordReachesSuccess() throws Exception {
        BindingActivity binding = bindingForUnboundQq("qq-open-id-1");
        ((EditText) binding.findViewById(R.id.edtTxt_account)).setText("alice");
        ((EditText) binding.findViewById(R.id.edtTxt_password)).setText("alice123");
        binding.findViewById(R.id.btn_binding).performClick();

        Intent next = waitForStart(binding);
        // Binding with the right password leads on to BindingSuccessActivity.
        assertEquals(BindingSuccessActivity.class.getName(), next.getComponent().getClassName());

        // the identity now logs in by itself
        GlobalData.setBindingLoginResponse(qqIdentity("qq-open-id-1"));
        // The same action as in bindingForUnboundQq, which now reaches the room list because the
        // open id has been bound.
        Intent qqLogin = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).setAction("INTENT_QQ_WX_LOGIN");
        LoadingActivity loading = build(LoadingActivity.class, qqLogin).get();
        assertEquals(RoomListActivity.class.getName(), waitForStart(loading).getComponent().getClassName());
    }

    /**
     * A QQ identity that no account is bound to is refused by the token endpoint (400), which sends
     * LoadingActivity on to LoginSuccessActivity; the binding form comes from there.
     */
    private BindingActivity bindingForUnboundQq(String openId) throws Exception {
        // LoadingActivity reads the identity from GlobalData, and the intent itself carries none.
        GlobalData.setBindingLoginResponse(qqIdentity(openId));
        Intent qqLogin = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class).setAction("INTENT_QQ_WX_LOGIN");
        LoadingActivity loading = build(LoadingActivity.class, qqLogin).get();
        assertEquals(LoginSuccessActivity.class.getName(), waitForStart(loading).getComponent().getClassName());
        // Built with no intent, so the form has only GlobalData's identity to bind.
        return build(BindingActivity.class, null).get();
    }

    @Test
    public void bindingWithWrongPasswordShowsError() throws Exception {
        BindingActivity binding = bindingForUnboundQq("qq-open-id-2");
        ((EditText) binding.findViewById(R.id.edtTxt_account)).setText("alice");
        ((EditText) binding.findViewById(R.id.edtTxt_password)).setText("wrong");
        binding.findViewById(R.id.btn_binding).performClick();

        String error = RuntimeEnvironment.getApplication().getString(R.string.hst_checkInput);
        // Waits for the error toast; no next activity may have been started.
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(binding).getNextStartedActivity());
    }

    @Test
    public void bindingWithoutIdentityEndsWithError() throws Exception {
        BindingActivity binding = bindingForUnboundQq("qq-open-id-3");
        // the identity is gone: the system restarted the app's process while the form showed
        GlobalData.setBindingLoginResponse(null);
        ((EditText) binding.findViewById(R.id.edtTxt_account)).setText("alice");
        ((EditText) binding.findViewById(R.id.edtTxt_password)).setText("alice123");
        binding.findViewById(R.id.btn_binding).performClick();

        // With no identity in GlobalData, binding fails with the hst_uknowError toast and leaves
        // no dialog showing.
        String error = RuntimeEnvironment.getApplication().getString(R.string.hst_uknowError);
        waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void weChatAnswerHandsItsIdentityToLoading() throws Exception {
        // WeChat's app answers the sign-in request with a code, through the SDK's own channel
        SendAuth.Resp answer = new SendAuth.Resp();
        // The stub issues the code that stands for this open id, and the token exchange later maps
        // it back.
        answer.code = StubHttpServer.authorizeWeChat("wx-open-id-1");
        Bundle bundle = new Bundle();
        // Writes the response into a Bundle, the form that the SDK's channel carries.
        answer.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // MMessageActV2.send starts an activity in the target package, here the app itself; the
        // application shadow records that start.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The token extra is added to the recorded intent before WXEntryActivity handles it
        // through the SDK.
        Intent delivered = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        WXEntryActivity entry = build(WXEntryActivity.class, delivered).get();

        Intent next = waitForStart(entry);
        // WXEntryActivity stores a WeChat identity with the stub's open id and starts
        // LoadingActivity with the QQ and WeChat action.
        assertEquals("INTENT_QQ_WX_LOGIN", next.getAction());
        assertEquals(LoginResponse.LoginType.WeChat, GlobalData.getBindingLoginResponse().getType());
        assertEquals("wx-open-id-1", GlobalData.getBindingLoginResponse().getOpenId());
    }

    private static LoginResponse qqIdentity(String openId) {
        // A QQ identity holding only an open id, a fixed token and the QQ type.
        LoginResponse identity = new LoginResponse();
        identity.setOpenId(openId);
        identity.setToken("qq-token");
        identity.setType(LoginResponse.LoginType.QQ);
        return identity;
    }

    private <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        // setup takes the activity through create, start, postCreate, resume and visible, so its
        // views can be found and clicked at once.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Recorded here so that tearDown can end the activity.
        built.add(controller);
        return controller;
    }

    /** Types the account into the login form, taps log in and starts the LoadingActivity it asked for. */
    private LoadingActivity submit(AccountLoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edtTxt_account)).setText(user);
        ((EditText) login.findViewById(R.id.edtTxt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The login form starts LoadingActivity for a result, so the start is read from the
        // for-result queue.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertNotNull(started);
        // the same start is also listed among the plain starts
        shadowOf(login).getNextStartedActivity();
        // The account login action is what tells LoadingActivity which login to run.
        assertEquals("INTENT_ACCOUNT_AND_PASSWORD_LOGING", started.intent.getAction());
        return build(LoadingActivity.class, started.intent).get();
    }

    /** Waits until activity starts another activity (or finishes without one) and returns its intent. */
    private Intent waitForStart(Activity activity) throws Exception {
        // A one-slot array, because the lambda can only capture effectively final locals yet has
        // to hand back the intent it took.
        Intent[] next = new Intent[1];
        // Each check takes the next started intent off the shadow. The loop stops on a start, or
        // on the activity finishing without one.
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || activity.isFinishing());
        // When the loop ended on finishing with nothing taken, the shadow is asked once more
        // before the assert.
        if (next[0] == null) {
            next[0] = shadowOf(activity).getNextStartedActivity();
        }
        // On failure the message reports the result code the activity finished with, such as 400
        // for a refused login.
        assertNotNull("finished with result " + shadowOf(activity).getResultCode(), next[0]);
        return next[0];
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper while the HTTP answers come in, for at most ten seconds. */
    private void waitUntil(Condition condition) throws Exception {
        // The limit is ten seconds of wall-clock time, measured by real time and not by the
        // looper's virtual clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each round first runs what is due on the main looper, so that answers posted back
            // from the HTTP threads are handled before the check.
            idle();
            if (condition.met()) {
                return;
            }
            // A short real sleep lets the HTTP work in other threads move on between rounds.
            Thread.sleep(20);
        }
        // Reaching the limit fails the test with a plain timed out error.
        throw new AssertionError("timed out");
    }

    private void idle() {
        // Advances the main looper's clock by 500 ms and runs every task that falls due in that
        // time, including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
