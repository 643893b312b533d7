/*
 * Both constructors apply a theme and then call initWindow, which stretches the window to the full
 * screen. The status bar is hidden with FLAG_FULLSCREEN only when the first constructor gets
 * portrait false. Orientation is read once at construction, so rotating later does not change the
 * flag.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 铺满整个屏幕的弹框基类(通讯录、设置、会议信息等)。
 * 竖屏时保留状态栏；横屏时与会议界面一样隐藏状态栏。
 */
public abstract class FullScreenWithStatusBarDialog extends BaseDialog {

    /**
     * @param portrait 创建时是否竖屏(调用方传 ScreenUtils.isPortrait)，false 时隐藏状态栏
     */
    public FullScreenWithStatusBarDialog(Context context, boolean portrait) {
        super(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        initWindow(portrait);
    }

    /**
     * With a caller-chosen theme the status bar is always kept.
     */
    public FullScreenWithStatusBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        initWindow(true);
    }

    private void initWindow(boolean showStatusBar) {
        Window window = getWindow();
        // Without a window neither the size nor the full-screen flag is applied.
        if (window == null) {
            return;
        }
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        if (!showStatusBar) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
