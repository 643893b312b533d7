/*
 * Holds the process-wide instance, tracks live activities through lifecycle callbacks, and runs
 * one-time startup that needs storage permission. onCreate calls init itself when the permission
 * is already granted; otherwise init must be called once it is granted. The flag makes repeated
 * calls return at once, and isSpecifiedActivity answers from the tracked list.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.configCenter.ConfigModel;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.nativeapi.interfaces.MeetingCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的 Application：记录存活的 Activity，存储权限到手后初始化网络配置、会议引擎与本地功能配置。
 */
public class HstApplication extends BaseApplication {

    private static final String TAG = "HstApplication";

    /**
     * assets 下的网络配置文件(授权/接口服务器、客户端标识、配置中心、统计地址)
     */
    private static final String NET_CONFIG_FILE = "netconfig.xml";

    /**
     * Set in onCreate, so getInstance returns null only before the Application has been created.
     */
    private static HstApplication instance;

    /**
     * init() 已完成
     */
    public boolean isInitComplete = false;

    /**
     * 已创建且未销毁的 Activity，按创建顺序
     */
    private final List<Activity> aliveActivities = new ArrayList<>();

    public static HstApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Registered before init, so every activity created from here on is tracked.
        registerActivityLifecycleCallbacks(new AliveActivityCallbacks());

        // 之前运行时已授予存储权限，则启动时就初始化，不必等启动页的权限结果
        if (PermissionUtils.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Without the permission, network and engine setup waits until init is called.
            init();
        }
    }

    /**
     * 应用初始化，需要存储权限(引擎与配置读写外部存储)。只执行一次。
     */
    public synchronized void init() {
        // The method is synchronized, so two threads calling init at once still run its body a
        // single time.
        if (isInitComplete) {
            return;
        }
        Logger.info(TAG, "init");

        // 网络配置：授权与接口服务器地址
        BaseHttpRequest.setNetConfig(this, NET_CONFIG_FILE);

        // 会议引擎：加载原生库、消息循环与数据容器，主目录为应用数据目录
        MeetingCore.getInstance().init(getApplicationInfo().dataDir, "", "",
                MeetingCore.MeetingCorePlatform.App);

        // 上次从配置中心取得并保存在本地的功能配置交给引擎
        ConfigModel.getInstance().setToFrameCore(ConfigModel.getInstance().getLocalConfigFromFile());

        // Set last, so an exception in an earlier step leaves the flag false and a later call
        // starts over.
        isInitComplete = true;
    }

    /**
     * 指定类的 Activity 当前是否存活(已创建、未销毁)，如用来判断是否在会议界面中
     */
    public boolean isSpecifiedActivity(Class<? extends Activity> activityClass) {
        // Takes the same lock as the lifecycle callbacks that change the list.
        synchronized (aliveActivities) {
            for (Activity activity : aliveActivities) {
                // isInstance also matches subclasses, so asking for a base class matches any
                // activity derived from it.
                if (activityClass.isInstance(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    private class AliveActivityCallbacks implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            synchronized (aliveActivities) {
                // Added on create and removed on destroy, so a stopped activity still in the back
                // stack counts as alive.
                aliveActivities.add(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            synchronized (aliveActivities) {
                aliveActivities.remove(activity);
            }
        }

        /**
         * The remaining lifecycle events do not change which activities are alive.
         */
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
