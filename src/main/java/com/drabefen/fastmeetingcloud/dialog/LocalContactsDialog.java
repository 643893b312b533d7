/*
 * Shows the phone's local contacts in a searchable, pull-to-refresh list and hands the chosen
 * contact to an AddContactsDialog. Loading runs getLocalDataTask on the shared thread pool, which
 * reads all contacts into the sort helper and sorts them. The helper has this dialog as its list
 * listener, and results arrive through refreshUserList. Two lists are kept: data is what the
 * adapter shows, and tempData is the last full, unfiltered result, so a search narrows data and
 * clearing the search restores it from tempData. The dialog is subscribed to EventBus only between
 * show and dismiss.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CallUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalContactsDialog extends FullScreenWithStatusBarDialog implements BaseSoftUtils.SoftListListener<CallUserInfo>, SearchCallBack, ClearCallBack, View.OnClickListener {

    @BindView(R.id.btn_back)
    Button backButton;
    @BindView(R.id.sv_member_search)
    SearchView searchView;
    @BindView(R.id.lv_local_member)
    RecyclerView localMemberView;
    @BindView(R.id.srl_contacts_list)
    SwipeRefreshLayout contactsListRefreshLayout;

    /**
     * Set while a contact load is running; refreshUserList clears it.
     */
    boolean isLoading = false;

    private LocalMemberAdapter localMemberAdapter;
    /**
     * data backs the adapter and is refilled in place; tempData keeps the last full list so a
     * cleared search can restore it without reloading.
     */
    private List<CallUserInfo> data, tempData;
    private BaseSoftUtils<CallUserInfo> sortUtils;
    private AddContactsDialog addContactsDialog;

    public LocalContactsDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.dialog_local_contacts);
        this.context = context;


        // The init steps run in this order because initListener uses the adapter and sort helper
        // made in initValues.
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        localMemberView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(context.getResources().getDrawable(R.drawable.divider_inset));
        localMemberView.addItemDecoration(divider);
        localMemberView.setNestedScrollingEnabled(false);
        localMemberView.setFocusable(false);
        contactsListRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    protected void initValues() {
        data = new ArrayList<>();
        tempData = new ArrayList<>();
        localMemberAdapter = new LocalMemberAdapter(context, data);
        // The context must be an Activity, or this cast throws ClassCastException.
        sortUtils = new CallUserInfoSoftImpl((Activity) context);
        localMemberView.setAdapter(localMemberAdapter);
    }

    @Override
    protected void initListener() {
        // Position indexes data, which may be a filtered search result. Without an
        // AddContactsDialog set, a click does nothing.
        localMemberAdapter.setOnItemClickListener((view, position) -> {
            if (addContactsDialog != null) {
                addContactsDialog.setCallUserInfoByEdit(data.get(position));
                LocalContactsDialog.this.dismiss();
            }
        });
        backButton.setOnClickListener(this);
        contactsListRefreshLayout.setOnRefreshListener(this::loadContacts);
        sortUtils.setListListener(this);
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
    }

    public void setAddContactsDialog(AddContactsDialog addContactsDialog) {
        this.addContactsDialog = addContactsDialog;
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);
        // The first show, or any show while no full list has arrived, triggers a load; later shows
        // only redraw the kept list.
        if (tempData != null && tempData.size() <= 0) {
            loadContacts();
        } else {
            localMemberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        searchView.clearInput();
        // Unregistering here pairs with the register in show, so events stop once the dialog is
        // closed.
        EventBus.getDefault().unregister(this);
    }

    private void loadContacts() {
        isLoading = true;
        contactsListRefreshLayout.setRefreshing(true);
        // Contact reading and sorting run off the calling thread; the spinner stays on until
        // refreshUserList turns it off.
        ThreadPoolManager.getInstance().execute(getLocalDataTask);
    }

    /**
     * Logs whether it runs on the main thread, then feeds every contact to the sort helper and
     * sorts; results come back through refreshUserList.
     */
    private Runnable getLocalDataTask = () -> {
        Logger.info("Dialog",
                "isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()));
        sortUtils.setSortList(PhoneInfoUtils.getAllContacts(context));
        sortUtils.sort();
    };

    @Override
    public void refreshUserList(List<CallUserInfo> userList, boolean isSearch) {
        // Only a full load replaces tempData. Example: a load of 50 contacts sets both lists to
        // 50; a search that returns 3 leaves tempData at 50 and data at 3.
        if (!isSearch) {
            tempData.clear();
            tempData.addAll(userList);
        }
        isLoading = false;
        contactsListRefreshLayout.setRefreshing(false);
        data.clear();
        data.addAll(userList);
        localMemberAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseDto event) {
        switch (event.getType()) {
            // Event type 116 re-runs the refresh with the current list; it is passed as a search
            // result, since data may hold only a filter's matches and must not replace tempData.
            case 116:
                // copy, since refreshUserList clears data before adding the given list
                refreshUserList(new ArrayList<>(data), true);
                break;
            default:
        }
    }


    @Override
    public void clearAction() {
        // Restores the full list kept from the last load, so no reload is needed after a search is
        // cleared.
        data.clear();
        data.addAll(tempData);
        localMemberAdapter.notifyDataSetChanged();
        AndroidUiHelper.hideKeyBoard(context, searchView);
        searchView.clearFocus();
    }

    @Override
    public void searchAction(String searchKey) {
        // The clear icon shows only while there is search text.
        if (searchKey.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        sortUtils.searchAndSortKeywordUsers(searchKey, 0L, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.dismiss();
                break;
        }
    }
}
