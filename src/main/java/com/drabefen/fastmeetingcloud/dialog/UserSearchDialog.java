/*
 * Full-screen dialog for searching meeting participants, with a keyword box, a search icon, a back
 * icon and a list of matching users. The dialog does no searching itself. Tapping the search icon
 * hides the keyboard and hands the typed text to an ISearchClickListener, and the caller later
 * pushes results back through refreshSearchUserList or showMatchEmptyToast. The keyboard is raised
 * shortly after show and hidden on dismiss and whenever the window loses focus.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述:与会者搜索弹框
 */
public class UserSearchDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    @BindView(R.id.back_imageview)
    ImageView backImageView;

    @BindView(R.id.search_keyword_edittext)
    EditText searchKeywordEditText;

    @BindView(R.id.right_one_imageview)
    ImageView searchImageView;

    @BindView(R.id.attend_listview)
    ListView userListView;

    @BindView(R.id.nav_toolbar)
    RelativeLayout navToolbar;

    /**
     * Starts with an empty list, and its contents are replaced only through refreshSearchUserList.
     */
    private UserListAdapter searchedAdapter;

    /**
     * Stays null until setSearchClickListener is called; while it is null, a search tap only hides
     * the keyboard.
     */
    private ISearchClickListener searchClickListener;

    public interface ISearchClickListener {
        void onSearchClick(String keyword);
    }


    public UserSearchDialog(Context context) {
        super(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it, and initViews must follow the bind because it uses userListView.
        setContentView(R.layout.dialog_user_search);
        ButterKnife.bind(this);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        searchedAdapter = new UserListAdapter(getContext(), new ArrayList<BaseUser>());
        userListView.setAdapter(searchedAdapter);
    }

    @Override
    protected void initValues() {
        // do nothing
    }

    @Override
    protected void initListener() {
        searchImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_imageview: {
                dismiss();
                break;
            }
            case R.id.right_one_imageview: {
                // The keyword is passed exactly as typed, so an empty box still reaches the
                // listener, as an empty string.
                InputUtils.hideSoftInput(getContext(), searchImageView);
                if (searchClickListener != null) {
                    searchClickListener.onSearchClick(searchKeywordEditText.getText().toString());
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        delayShowSoftInputAfterShow();
    }

    @Override
    public void dismiss() {
        // The keyboard is hidden before super.dismiss, while the keyword box is still attached to
        // its window.
        InputUtils.hideSoftInput(getContext(), searchKeywordEditText);
        super.dismiss();
    }


    /**
     * 设置toolbar的高度，横屏与竖屏使用不同的高度
     */
    public void setToolBarHeight() {
        // Portrait uses R.dimen.toolbarHeight and landscape uses toolbarHeightLand; getDimension
        // returns pixels as a float and the cast drops the fraction, so 56.7 px becomes 56.
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = navToolbar.getLayoutParams();
            layoutParams.height =
                    (int) getContext().getResources().getDimension(R.dimen.toolbarHeight);
            navToolbar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = navToolbar.getLayoutParams();
            layoutParams.height =
                    (int) getContext().getResources().getDimension(R.dimen.toolbarHeightLand);
            navToolbar.setLayoutParams(layoutParams);
        }
    }


    /**
     * 设置搜索列表的item监听
     */
    public void setSearchUserItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        userListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * 设置搜索的点击监听
     */
    public void setSearchClickListener(ISearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }


    /**
     * 刷新搜索结果的用户列表
     */
    public void refreshSearchUserList(List<BaseUser> searchedlist) {
        // A null list keeps the adapter's current data and only redraws it, while a non-null list
        // replaces the shown results.
        if (searchedlist != null) {
            searchedAdapter.updateDataAndNotifyDataChanged(searchedlist);
        } else {
            searchedAdapter.notifyDataSetChanged();
        }

    }

    public void showMatchEmptyToast() {
        ToastUtils.shortToast(R.string.hst_search_user_unfit);
    }

    /**
     * 延时弹出软键盘
     */
    private void delayShowSoftInputAfterShow() {
        // The Handler binds to the calling thread's looper, so this must run from show on a thread
        // with a looper; the 200 ms delay gives the newly shown window time to appear before the
        // keyboard is requested for the keyword box.
        new Handler().postDelayed(() -> InputUtils.showSoftInput(UserSearchDialog.this.getContext(), UserSearchDialog.this.searchKeywordEditText), 200);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 当窗体失去焦点时，预防窗体未隐藏，隐藏软键盘
        if (!hasFocus) {
            InputUtils.hideSoftInput(getContext(), searchKeywordEditText);
        }
    }
}
