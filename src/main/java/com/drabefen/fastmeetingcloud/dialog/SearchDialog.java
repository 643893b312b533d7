/*
 * Full-screen contact search dialog. A search reloads the company user list from
 * InstantMeetingOperation into the sort helper, which filters and sorts it and hands the matches
 * back through refreshUserList into the shared companyUserInfos list and ContactAdapter. The
 * constructor runs initViews, initValues and initListener in that order, because initListener
 * attaches listeners to the adapter and helper that initValues creates. In the selection state the
 * confirm bar appears. Confirm then either opens group creation or posts the selected users on the
 * EventBus, and both need a network.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchDialog extends BaseContactDialog implements ClearCallBack, SearchCallBack {

    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.search_view)
    SearchView searchView;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.tv_no_search)
    TextView noSearchView;

    public SearchDialog(Activity context, boolean isCreateGroup) {
        super(context, isCreateGroup);
        // The layout is set first so the findViewById lookups in initViews can find the selection
        // bar views.
        setContentView(R.layout.dialog_search);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);

        // The selection bar starts hidden. refreshUserList shows it when results arrive in the
        // selection state, and nothing in this class hides it again.
        selectView.setVisibility(View.GONE);

    }

    @Override
    protected void initValues() {

        companyUserInfos = new ArrayList<>();
        // The adapter is built over companyUserInfos, which refreshUserList clears and refills in
        // place instead of replacing.
        contactAdapter = new ContactAdapter(context, companyUserInfos);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        rvSearchResult.setLayoutManager(manager);
        rvSearchResult.setAdapter(contactAdapter);


        // The helper does the keyword search and reports results to refreshUserList once
        // initListener registers this dialog as its list listener.
        softUtils = new CompanyUserSoftImpl((Activity) context);
    }

    @Override
    protected void initListener() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        tvCancel.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        softUtils.setListListener(this);

    }

    @Override
    public void clearAction() {
        //清空搜索列表
        contactAdapter.updateData(null, null, 0);
        contactAdapter.notifyDataSetChanged();
        // The no-result hint is hidden along with the emptied list, and the keyboard is closed
        // before focus leaves the search box.
        noSearchView.setVisibility(View.GONE);
        //隐藏键盘
        AndroidUiHelper.hideKeyBoard(context, searchView);
        searchView.clearFocus();
    }

    public void show() {
        super.show();
        // The window is stretched to fill the screen in both directions, and the decor padding is
        // removed so the page covers the whole display.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(lp);
        searchView.etSearch.requestFocus();
        // The keyboard is shown from a runnable posted to the decor view 100 ms later, rather than
        // right after requestFocus.
        getWindow().getDecorView().postDelayed(() -> AndroidUiHelper.showKeyBoard(context, searchView.etSearch), 100);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    @Override
    public void searchAction(String keyword) {
        // The sort list is reset from the current company user data on every search, so results
        // follow the latest data rather than a copy taken at construction.
        softUtils.setSortList(InstantMeetingOperation.getInstance().getCompanyUserData());
        // An empty keyword clears the results and hides the clear icon instead of searching. For
        // example, erasing the last character empties the list.
        if (keyword.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
            contactAdapter.updateData(null, null, 0);
            contactAdapter.notifyDataSetChanged();
        } else {
            // A non-empty keyword shows the clear icon and starts the search. Matches come back
            // through refreshUserList, not as a return value here.
            searchView.setIvClearVisiable(View.VISIBLE);
            //搜索关键字
            softUtils.searchAndSortKeywordUsers(keyword, 0, true);
        }
    }


    /**
     * Both overrides are empty, so calls to them leave the selection bar as it is; refreshUserList
     * sets its visibility instead.
     */
    @Override
    protected void showSelectView() {

    }

    @Override
    protected void hideSelectView() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confim:
                // Confirm works only with a network. Otherwise a failure toast is shown and the
                // dialog stays open.
                if (NetUtils.isNetworkAvailable()) {
                    if (isCreateGroup) {
                        showCreateGroupDialog();
                    } else {
                        // Outside group creation, the selected users from InstantMeetingOperation
                        // are posted with code 242 and the dialog closes.
                        EventBus.getDefault().post(new BaseDto(242,
                                InstantMeetingOperation.getInstance().getSelectUserData()));
                        dismiss();
                    }
                } else {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                }
                break;
        }
    }

    @Override
    public void onItemClick(Object o, int type) {
        switch (type) {
            case ContactAdapter.TYPE_USER:
                // A user tap opens the menu only outside the selection state. In that state taps
                // do nothing here, and other item types are ignored.
                if (!InstantMeetingOperation.getInstance().getSelectState()) {
                    CompanyUserInfo info = (CompanyUserInfo) o;
                    showMenuDialog(info);
                }
                break;
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> list, boolean isAll) {

        // Only calls with isAll true are handled; any other call changes nothing.
        if (isAll) {
            // An empty result hides the list and shows the no-result hint, leaving the previous
            // companyUserInfos contents in place.
            if (list.isEmpty()) {
                rvSearchResult.setVisibility(View.GONE);
                noSearchView.setVisibility(View.VISIBLE);
            } else {
                rvSearchResult.setVisibility(View.VISIBLE);
                noSearchView.setVisibility(View.GONE);
                // 更新用户列表
                companyUserInfos.clear();
                companyUserInfos.addAll(list);
                // The matches are copied into companyUserInfos and also handed to the adapter,
                // with their size as the count.
                contactAdapter.updateData(null, list, list.size());
                //当前状态为选择状态
                if (InstantMeetingOperation.getInstance().getSelectState()) {
                    // In the selection state the confirm bar is revealed and the adapter is
                    // refreshed with true; otherwise it is refreshed with false.
                    selectView.setVisibility(View.VISIBLE);
                    //当前选择状态为true
                    contactAdapter.notifyDataSetChanged(true);
                } else {
                    contactAdapter.notifyDataSetChanged(false);
                }
            }
        }

    }
}
