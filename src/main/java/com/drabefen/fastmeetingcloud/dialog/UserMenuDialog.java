/*
 * Holds two panels in one dialog, the action menu and the rename form, with exactly one visible at
 * a time. The constructor starts on the menu. Only the rename menu item and the rename cancel
 * button get this click listener, and onClick swaps the panels between those two states; the other
 * bound views are not touched by this class.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 参会人操作菜单(布局 dialog_user_menu)：主讲、视频、改名三项，改名页与菜单页互相切换。
 */
public class UserMenuDialog extends BaseDialog implements View.OnClickListener {

    @BindView(R.id.tv_username)
    TextView userNameTextView;
    @BindView(R.id.main_speaker_text_view)
    TextView mainTextView;
    @BindView(R.id.rename_user_text_view)
    TextView renameTextView;
    @BindView(R.id.main_speaker_Image_view)
    ImageView mainSpeakerImageView;
    @BindView(R.id.layout_user_rename)
    RelativeLayout layoutRename;
    @BindView(R.id.layout_user_menu)
    LinearLayout layoutUserMenu;
    @BindView(R.id.layout_menu_item_speaker)
    LinearLayout layoutMenuSpeaker;
    @BindView(R.id.layout_menu_item_rename)
    LinearLayout layoutMenuRename;
    @BindView(R.id.rename_edit)
    EditText renameEditText;
    @BindView(R.id.rename_ok)
    TextView renameOkButton;
    @BindView(R.id.rename_cancel)
    TextView renameCancelButton;
    @BindView(R.id.video_text_view)
    TextView videoTextView;
    @BindView(R.id.video_Image_view)
    ImageView videoImageView;

    public UserMenuDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.dialog_user_menu);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        // Sets the starting state: menu shown and rename form gone, so reopening the same instance
        // shows whichever panel was last left visible.
        layoutUserMenu.setVisibility(View.VISIBLE);
        layoutRename.setVisibility(View.GONE);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        layoutMenuRename.setOnClickListener(this);
        renameCancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_menu_item_rename:
                // Hiding the menu before showing the form keeps only one panel on screen, which is
                // the rule the constructor sets.
                layoutUserMenu.setVisibility(View.GONE);
                layoutRename.setVisibility(View.VISIBLE);
                break;
            case R.id.rename_cancel:
                // Goes back to the menu; any text typed into the rename field stays in the
                // EditText for the next visit.
                layoutRename.setVisibility(View.GONE);
                layoutUserMenu.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
