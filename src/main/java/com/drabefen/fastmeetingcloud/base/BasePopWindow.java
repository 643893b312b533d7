package com.drabefen.fastmeetingcloud.base;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * <p>desc:基础的PopupWindow类</p>
 * 子类设置内容并绑定控件后调用 initViews/initValues/initListeners，窗口大小与动画由 initWindow 设定。
 */
public abstract class BasePopWindow extends PopupWindow {

    public BasePopWindow() {
        super();
    }

    protected abstract void initViews(Object... params);

    protected abstract void initValues(Object... params);

    protected abstract void initListeners(Object... params);

    /**
     * 设置窗口宽高、可获焦点与外部点击，animationStyle 为 0 时不设动画
     */
    protected void initWindow(int width, int height, int animationStyle) {
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
    }
}
