package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;

/**
 * 需要主讲权限的操作(如广播视频)被拒时的提示框：一条消息和一个确定按钮，点击后关闭。
 */
public class ApplyMainDialog extends StandardDialog {

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT, true);
        setOkButtonText(R.string.hst_ok);
        setButtonClickListener(new SimpleButtonClickListener() {
            @Override
            public void onRightButtonClick(View v) {
                dismiss();
            }
        });
    }
}
