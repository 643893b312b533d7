package com.drabefen.stubs.host;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.stubs.server.FeedbackFtpServer;
import com.drabefen.stubs.server.StubHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's part, played by Robolectric: starts the server replacements, launches the manifest's
 * MAIN/LAUNCHER activity, runs the main looper, brings up each activity that the app starts (handing
 * results back to the one that asked for them), prints the activity on top with its visible texts and
 * writes a PNG of the screen to target/screens/.
 * <p>
 * Run: {@code mvn -q test -Dtest=PhoneHost -Dsurefire.failIfNoSpecifiedTests=false [-Dsteps=...]}.
 * {@code steps} is a user's input, separated by ';': {@code id} taps the view with that id name,
 * {@code id=text} types text into it, {@code id>n} swipes a pager to page n, {@code back} presses the back key.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    private final List<Object> answered = new ArrayList<>();
    private final Set<SurfaceView> surfaces = Collections.newSetFromMap(new WeakHashMap<>());
    private Dialog focused;
    private boolean allow = true;
    private int shot;

    @Test
    public void run() throws Exception {
        launch();
        show();
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            int eq = step.indexOf('=');
            int swipe = step.indexOf('>');
            if ("back".equals(step)) {
                back();
            } else if (swipe > 0) {
                swipe(step.substring(0, swipe), Integer.parseInt(step.substring(swipe + 1)));
            } else if (eq > 0) {
                type(step.substring(0, eq), step.substring(eq + 1));
            } else {
                tap(step);
            }
            show();
        }
    }

    /** Starts the server replacements and the launcher activity; returns the activity on top. */
    public Activity launch() {
        StubHttpServer.start(StubHttpServer.DEFAULT_PORT);
        FeedbackFtpServer.start();
        // the phone has a back camera (0) and a front camera (1)
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, camera);
        }
        // the phone plays any sound the app asks for: three seconds long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the phone's shared storage is mounted
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("the manifest has no launcher activity");
        }
        main.setClassName(app, found.get(0).activityInfo.name);
        start(main);
        settle();
        return top();
    }

    /** The activity on top, after bringing up what the app has started. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public void tap(String idName) {
        View view = find(idName);
        view.performClick();
        settle();
    }

    public void type(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle();
    }

    /** Closes every activity of the app, top first, as the phone does when the app's task is removed. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.remove(i);
            if (!controller.get().isDestroyed()) {
                if (i == stack.size() && !controller.get().isFinishing()) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes a pager to the given page. */
    public void swipe(String idName, int page) {
        ((ViewPager) find(idName)).setCurrentItem(page);
        settle();
    }

    /**
     * Presses the phone's back key, down then up, on the window on top as the phone does: the dialog that shows,
     * else the popup that shows and takes keys (which closes), else the activity on top.
     */
    public void back() {
        Activity activity = top();
        Dialog dialog = topDialog();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        View popupWindow = shows(popup, activity) && popup.isFocusable() ? popup.getContentView().getRootView() : null;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(down, SystemClock.uptimeMillis(), action, KeyEvent.KEYCODE_BACK, 0);
            if (dialog != null) {
                dialog.dispatchKeyEvent(key);
            } else if (popupWindow != null) {
                popupWindow.dispatchKeyEvent(key);
            } else {
                activity.dispatchKeyEvent(key);
            }
        }
        settle();
    }

    /** Finds a view by id name in the latest dialog that shows, else the latest popup that shows, else in the activity on top. */
    public View find(String idName) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id " + idName);
        }
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        if (shows(popup, top()) && popup.getContentView().findViewById(id) != null) {
            return popup.getContentView().findViewById(id);
        }
        View view = top().findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException(idName + " is not on " + top().getClass().getSimpleName());
        }
        return view;
    }

    /** Whether the popup shows over this activity (a popup of a finished activity is gone with it). */
    private static boolean shows(PopupWindow popup, Activity activity) {
        if (popup == null || !popup.isShowing()) {
            return false;
        }
        Context context = popup.getContentView().getContext();
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    /** Runs the main looper (a few seconds of app time) and follows the activities that start and finish. */
    public void settle() {
        // Forty rounds of 100 ms give 4 s of main-looper time per settle, with a 20 ms real sleep
        // after each; a phone's looper has no such bound.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private void follow() {
        // an activity that finished leaves the stack and hands its result to the one that asked for it
        boolean topGone = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> gone = stack.remove(i);
                if (!activity.isDestroyed()) {
                    if (i == stack.size()) {
                        gone.pause().stop();
                    }
                    gone.destroy();
                }
                topGone |= i == stack.size();
                Integer requestCode = requestCodes.remove(activity);
                // The result goes to the activity just below the finished one; on a phone it goes
                // to the activity that asked for it, even when others lie between.
                if (requestCode != null && i > 0) {
                    ShadowActivity shadow = shadowOf(activity);
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                            shadow.getResultCode(), shadow.getResultIntent());
                }
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the activity below comes back to the front, unless the one that finished started another
        if (topGone && next == null && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
        while (next != null) {
            start(next);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).visible();
            allowPermissions(top());
            focusTopDialog();
            createSurfaces(top().getWindow().getDecorView());
        }
    }

    /** The dialog on top: the latest shown that still shows. */
    private static Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The window on top gets the focus, as the window manager gives it: a dialog when it shows, again when the one over it goes. */
    private void focusTopDialog() {
        Dialog dialog = topDialog();
        if (dialog != focused) {
            if (focused != null && focused.isShowing()) {
                focused.onWindowFocusChanged(false);
            }
            focused = dialog;
            if (dialog != null) {
                dialog.onWindowFocusChanged(true);
            }
        }
    }

    /** The phone gives each SurfaceView that shows its surface, as the window compositor does. */
    private void createSurfaces(View view) {
        if (view instanceof SurfaceView && view.isShown() && surfaces.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                // Only surfaceCreated is called; on a phone it is followed by surfaceChanged with
                // the surface's format and size, which these callbacks never get here.
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                createSurfaces(group.getChildAt(i));
            }
        }
    }

    /** From now on the user answers the permission prompt with "deny". */
    public void refusePermissions() {
        allow = false;
    }

    /** The system's permission prompt, answered "allow" (or "deny") as the user would. */
    private void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (asked == null || answered.contains(asked)) {
            return;
        }
        answered.add(asked);
        // With allow set, the array stays all zeros, which is PERMISSION_GRANTED. Only the latest
        // request of the top activity is answered, and each one once.
        int[] results = new int[asked.requestedPermissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        MediaProjectionManager projections = RuntimeEnvironment.getApplication().getSystemService(MediaProjectionManager.class);
        if (intent.filterEquals(projections.createScreenCaptureIntent())) {
            // the system's screen capture prompt, answered "start now" as the user would
            int requestCode = shadowOf(top()).getNextStartedActivityForResult().requestCode;
            shadowOf(top()).callOnActivityResult(requestCode, Activity.RESULT_OK, screenCapture());
            return;
        }
        if (intent.getComponent() == null) {
            ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (found == null) {
                // On a phone another app would open here, or startActivity would throw
                // ActivityNotFoundException when nothing matches; here the intent is only printed
                // and dropped.
                System.out.println("   [leaves the app] " + intent);
                ShadowActivity.IntentForResult asked = stack.isEmpty() ? null
                        : shadowOf(top()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(intent)) {
                    shadowOf(top()).getNextStartedActivityForResult();
                }
                return;
            }
            intent.setClassName(found.activityInfo.packageName, found.activityInfo.name);
        }
        Integer requestCode = null;
        if (!stack.isEmpty()) {
            Activity caller = top();
            ShadowActivity.IntentForResult asked = shadowOf(caller).peekNextStartedActivityForResult();
            if (asked != null && asked.intent.filterEquals(intent)) {
                requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
            }
            if (!caller.isFinishing()) {
                stack.get(stack.size() - 1).pause().stop();
            }
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            if (requestCode != null) {
                requestCodes.put(controller.get(), requestCode);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The capture the user allowed: a token of the system's projection service, which grants what it is asked. */
    private static Intent screenCapture() {
        Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(token, args);
                    }
                    Class<?> type = method.getReturnType();
                    // Every call on this projection succeeds, unlike the system service: true for
                    // boolean, 0 for int, null for anything else.
                    return method.getName().equals("asBinder") ? token
                            : type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 0 : null;
                });
        token.attachInterface(projection, IMediaProjection.Stub.DESCRIPTOR);
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, token);
        return new Intent().putExtras(extras);
    }

    /** Prints the activity on top and its visible texts, and writes its screenshot. */
    public void show() throws Exception {
        Activity activity = top();
        if (activity == null) {
            System.out.println("[no activity on top]");
            return;
        }
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        List<String> texts = new ArrayList<>();
        View root = activity.getWindow().getDecorView();
        texts(root, texts);
        Dialog dialog = topDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.add("[dialog] ");
            texts(dialog.getWindow().getDecorView(), texts);
        }
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        if (shows(popup, activity)) {
            texts.add("[popup] ");
            texts(popup.getContentView(), texts);
        }
        System.out.println("   " + String.join(" | ", texts));
        File dir = new File(System.getProperty("screens", "target/screens"));
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", shot++, name));
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        if (dialog != null && dialog.isShowing()) {
            dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot " + png.getPath());
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
