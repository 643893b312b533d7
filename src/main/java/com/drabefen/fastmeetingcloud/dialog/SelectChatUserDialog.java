/*
 * Full-screen attendee picker that lists the locally visible users and lets the search box narrow
 * and sort them through a BaseUserSoftImpl helper. A row tap hands the chosen user to the
 * presenter and closes the dialog. Sorted or searched results reach the adapter only through
 * softListListener, which replaces the adapter's whole data each time. The constructor stores the
 * presenter and activity before initValues, which needs the activity to build the helper.
 * initListener must follow initValues because it registers on that helper.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseUserSoftImpl;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;

public class SelectChatUserDialog extends FullScreenWithStatusBarDialog
        implements ClearCallBack,SearchCallBack,View.OnClickListener{



    @BindView(R.id.back_imageview)
    ImageView backImageview;
    @BindView(R.id.title_textview)
    TextView titleTextview;
    @BindView(R.id.attender_listview)
    ListView attenderListview;

    @BindView(R.id.toolbar_linearlayout)
    LinearLayout toolbarLinearlayout;
    @BindView(R.id.search_view)
    SearchView searchView;

    private IChatFragmentContract.IChatPresenter presenter;

    private UserListAdapter adapter;

    private Activity activity;

    private BaseSoftUtils<BaseUser> sortUtils;

    public SelectChatUserDialog(Activity context, boolean portrait,IChatFragmentContract.IChatPresenter presenter) {
        super(context, portrait);
        this.presenter = presenter;
        this.activity = context;
        setContentView(R.layout.dialog_chat_user);
        initViews();
        initValues();
        initListener();
    }


    @Override
    protected void initViews() {

        // The adapter starts empty; show fills it with the visible users.
        adapter=new UserListAdapter(getContext(), new ArrayList<>(),true);
        attenderListview.setAdapter(adapter);
        titleTextview.setText(R.string.hst_top_title_attendee);
        // The toolbar height is adjusted only on phones, using the portrait or landscape dimension
        // according to the current orientation.
        if(ScreenUtils.isPhone()){
            setToolBarHeight();
        }
    }

    private void setToolBarHeight(){

        if(ScreenUtils.isPortrait(context)){
            ViewGroup.LayoutParams layoutParams = toolbarLinearlayout.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            toolbarLinearlayout.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = toolbarLinearlayout.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            toolbarLinearlayout.setLayoutParams(layoutParams);
        }


    }

    @Override
    protected void initValues() {
        sortUtils = new BaseUserSoftImpl(activity);

    }


    @Override
    protected void initListener() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        backImageview.setOnClickListener(this);
        // A row tap passes the adapter item at that position to the presenter's saveUserId and
        // then closes the dialog.
        attenderListview.setOnItemClickListener((parent, view, position, id) -> {
            //保存人员id
            presenter.saveUserId(adapter.getItem(position));
            dismiss();
        });
       // softListListener is set by a field initializer, so it is already non-null when the
       // constructor reaches initListener.
       sortUtils.setListListener(softListListener);
    }

    /**
     * Every result from the helper replaces the adapter data whether or not it is complete; the
     * isAll flag is ignored.
     */
    private BaseSoftUtils.SoftListListener<BaseUser> softListListener = (lists, isAll) -> {
        adapter.updateDataAndNotifyDataChanged(lists);
    };




    @Override
    public void show() {
        super.show();
        // The unsorted visible users are shown at once. The sort that follows delivers the ordered
        // list through softListListener, which replaces them.
        adapter.updateDataAndNotifyDataChanged(UserModel.getInstance().getVisibleUsersByLocal());
        //排序本地列表
        sortUtils.setSortList(UserModel.getInstance().getVisibleUsersByLocal());
        sortUtils.sort();
    }

    @Override
    public void clearAction() {
        // Clearing restores the full visible user list straight from UserModel, unsorted, and
        // hides the keyboard.
        searchView.clearFocus();
        //显示可见用户列表
        adapter.updateDataAndNotifyDataChanged(UserModel.getInstance().getVisibleUsersByLocal());
        AndroidUiHelper.hideKeyBoard(HstApplication.getContext(), searchView);
    }

    @Override
    public void searchAction(String keyword) {
        // Any keyword, empty included, goes to the helper, and the results arrive through
        // softListListener.
        sortUtils.searchAndSortKeywordUsers(keyword,0, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_imageview:
                dismiss();
                break;
        }
    }

}
