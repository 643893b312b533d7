/*
 * Gives subclasses a window anchored to the bottom edge at full width that closes on an outside
 * touch; the layout is applied only when getWindow returns a window.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 从屏幕底部弹出、铺满宽度的菜单弹框的基类(音频、摄像头、视频、共享、呼叫菜单)。
 */
public abstract class BottomMenuDialog extends BaseDialog {

    public BottomMenuDialog(Context context) {
        super(context, R.style.NormalDialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zeroing the decor view's padding lets the menu reach both screen edges instead of
            // being inset by the decor's own padding.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }
    }
}
