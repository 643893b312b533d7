/*
 * Shows the contacts saved for phone calls. The user can search them, add or edit one, import from
 * the phone book, call the service line and call contacts into the meeting. It is the view side of
 * a presenter contract: clicks and search input go to the presenter, which calls back through the
 * view methods to refresh the lists, switch layouts and open or close the add, info and call
 * dialogs. memberData holds every contact and searchData the hits of the current search, each with
 * its own LocalMemberAdapter and RecyclerView.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.dialog.AddContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Phone meeting screen (opened by event 226, closed by 227): the contacts kept for phone calls,
 * with search, add, import from the phone book, details, and calling a contact into the meeting.
 */
public class PhoneMeetingFragment extends BaseFragment implements IPhoneMeetingContract.IPhoneMeetingView,
        View.OnClickListener, SearchCallBack, ClearCallBack {

    /**
     * Set by setPresenter. Most handlers call it without a null check; only onHiddenChanged and
     * onBackPressed test for null.
     */
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;

    private Button backButton;
    private TextView addContactTextView;
    private TextView importContactsTextView;
    private TextView servicePhoneTextView;
    private SearchView searchView;
    private RecyclerView memberRecyclerView;
    private RecyclerView searchRecyclerView;
    private View memberDataLayout;
    private View emptyLayout;

    /**
     * memberData is the whole list, searchData the hits of the current search.
     */
    private final List<CallUserInfo> memberData = new ArrayList<>();
    private final List<CallUserInfo> searchData = new ArrayList<>();
    private LocalMemberAdapter memberAdapter;
    private LocalMemberAdapter searchAdapter;

    private AddContactsDialog addContactsDialog;
    private ContactInfoDialog contactInfoDialog;
    private PhoneCallDialog phoneCallDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // BaseFragment's onCreateView inflates through loadLayout. The three steps then run in
        // this order because the adapters need the RecyclerViews and the listeners need the
        // adapters.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // With a null parent, the layout_ attributes on the layout's root are not applied against
        // a container.
        return inflater.inflate(R.layout.fragment_phone_meeting, null);
    }

    @Override
    protected void initViews(View view) {
        backButton = view.findViewById(R.id.btn_back);
        addContactTextView = view.findViewById(R.id.tv_add_contact);
        importContactsTextView = view.findViewById(R.id.tv_import_contacts);
        servicePhoneTextView = view.findViewById(R.id.tv_service_phone);
        searchView = view.findViewById(R.id.sv_contact_search);
        memberRecyclerView = view.findViewById(R.id.rv_local_member);
        searchRecyclerView = view.findViewById(R.id.rv_search_member);
        memberDataLayout = view.findViewById(R.id.ll_member_data);
        emptyLayout = view.findViewById(R.id.ll_empty_contacts);
        // Both lists use a vertical LinearLayoutManager.
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void initValues() {
        memberAdapter = new LocalMemberAdapter(getContext(), memberData);
        searchAdapter = new LocalMemberAdapter(getContext(), searchData);
        memberRecyclerView.setAdapter(memberAdapter);
        searchRecyclerView.setAdapter(searchAdapter);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        addContactTextView.setOnClickListener(this);
        importContactsTextView.setOnClickListener(this);
        servicePhoneTextView.setOnClickListener(this);
        // Each click position indexes the list behind its own adapter, so a tap on a search hit
        // reads searchData, not memberData.
        memberAdapter.setOnItemClickListener((view, position) -> presenter.onMemberItemClick(memberData.get(position)));
        searchAdapter.setOnItemClickListener((view, position) -> presenter.onMemberItemClick(searchData.get(position)));
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
    }

    @Override
    public void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter == null) {
            return;
        }
        // Hiding resets the search: the input is cleared and the full list shows again, so the
        // screen reopens unfiltered.
        if (hidden && searchView != null) {
            searchView.clearInput();
            setSearchDataLayoutVisibility(false);
            setMemberDataLayoutVisibility(true);
        }
        // The presenter is told of every visibility change, both showing and hiding.
        presenter.onPhoneMeetingViewVisible(!hidden);
    }

    /**
     * For the host's back key: leaves the screen when it is shown.
     *
     * @return true when the key was used here
     */
    public boolean onBackPressed() {
        // When the screen is hidden or has no presenter, the back key is left to the host.
        if (isHidden() || presenter == null) {
            return false;
        }
        presenter.onBack();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                presenter.onBack();
                break;
            case R.id.tv_add_contact:
                // Opens the add dialog in create mode and keeps it in a field, so the permission
                // result and the presenter can reach it later.
                addContactsDialog = AddContactsDialog.initInstance(getActivity())
                        .setPresent(presenter)
                        .setEditStatus(false);
                addContactsDialog.show();
                break;
            case R.id.tv_import_contacts:
                // The presenter does the import; if it asks for a permission, the answer comes
                // back through onRequestPermissionsResult.
                presenter.getLocalMember();
                break;
            case R.id.tv_service_phone:
                presenter.callServicePhone(getContext());
                break;
            default:
                break;
        }
    }

    @Override
    public void searchAction(String keyword) {
        searchView.setIvClearVisiable(keyword.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (keyword.isEmpty()) {
            // An empty keyword is not filtered here: a copy of the full list goes to
            // presenter.onClear, so the presenter never holds memberData itself.
            presenter.onClear(new ArrayList<>(memberData));
            return;
        }
        // Name or number containing the keyword.
        searchData.clear();
        // A contact matches when its nickname or phone number contains the keyword; the test is
        // case-sensitive and null fields don't match. Example: "138" keeps a contact numbered
        // 13812345678.
        for (CallUserInfo info : memberData) {
            if ((info.userNickname != null && info.userNickname.contains(keyword))
                    || (info.userPhoneNumber != null && info.userPhoneNumber.contains(keyword))) {
                searchData.add(info);
            }
        }
        searchAdapter.notifyDataSetChanged();
        setMemberDataLayoutVisibility(false);
        setSearchDataLayoutVisibility(true);
        // The empty layout appears when the search finds nothing.
        setEmptyLayoutEnable(searchData.isEmpty());
    }

    @Override
    public void clearAction() {
        // A copy of the full list goes to the presenter, as in an empty search; then the keyboard
        // is hidden and focus leaves the box.
        presenter.onClear(new ArrayList<>(memberData));
        AndroidUiHelper.hideKeyBoard(getContext(), searchView);
        searchView.clearFocus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or one cancelled with empty grantResults, does nothing further.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Carry on with what asked for the permission.
        if (requestCode == PhoneMeetingPresenterImpl.REQUEST_READ_CONTACT_NEED_SHOW_DIALOG) {
            // With contact access granted, the import asked for earlier is run again.
            presenter.getLocalMember();
        } else if (requestCode == PhoneMeetingPresenterImpl.REQUEST_LOCAL_CODE && addContactsDialogShowing()) {
            // The phone book opens only if the add dialog that asked for it is still showing.
            addContactsDialog.showPhoneBook();
        }
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is made on each call; it holds null when the fragment is not attached.
        return new WeakReference<>(getActivity());
    }

    /**
     * Called from the presenter's background thread too: the list is copied there and shown on the
     * main thread.
     */
    @Override
    public void refreshLocalMemberList(List<CallUserInfo> list, boolean hasData) {
        // The list is copied on the calling thread, so later changes the caller makes to its own
        // list don't change what the main thread shows.
        List<CallUserInfo> copy = new ArrayList<>(list);
        HandlerUtils.postToMain(() -> {
            memberData.clear();
            memberData.addAll(copy);
            // memberData is updated even when the adapter does not exist yet; only the redraw and
            // the empty layout are skipped.
            if (memberAdapter != null) {
                memberAdapter.notifyDataSetChanged();
                // The empty layout is shown only when the presenter reports no data and the list
                // is empty.
                setEmptyLayoutEnable(!hasData && memberData.isEmpty());
            }
        });
    }

    @Override
    public void requestPermission(String permission, int requestCode) {
        // The fragment's own requestPermissions is used, so the answer comes back to this
        // fragment's onRequestPermissionsResult with the same request code.
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void showNextView(CallUserInfo info) {
        // A new dialog is built on each call; the field keeps the latest one for updateInfoByEdit
        // and dismissContactInfoDialog.
        contactInfoDialog = new ContactInfoDialog(getActivity(), presenter);
        contactInfoDialog.setCallUserInfo(info);
        contactInfoDialog.show();
    }

    @Override
    public void setEmptyLayoutEnable(boolean enable) {
        if (emptyLayout != null) {
            emptyLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSearchDataLayoutVisibility(boolean visible) {
        if (searchRecyclerView != null) {
            searchRecyclerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setMemberDataLayoutVisibility(boolean visible) {
        if (memberDataLayout != null) {
            memberDataLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean addContactsDialogShowing() {
        return addContactsDialog != null && addContactsDialog.isShowing();
    }

    @Override
    public void dismissAddContactsDialog() {
        if (addContactsDialog != null) {
            addContactsDialog.dismiss();
        }
    }

    @Override
    public void updateInfoByEdit(CallUserInfo info) {
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.setCallUserInfo(info);
        }
    }

    @Override
    public void showEditContactDialog(CallUserInfo info) {
        // Opens the same add dialog in edit mode, filled with the chosen contact; the field is
        // replaced, as in create mode.
        addContactsDialog = AddContactsDialog.initInstance(getActivity())
                .setPresent(presenter)
                .setEditStatus(true)
                .setCallUserInfoByEdit(info);
        addContactsDialog.show();
    }

    @Override
    public void dismissContactInfoDialog() {
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
    }

    @Override
    public void refreshLocalMemberListByDelete(CallUserInfo info) {
        // Deletion matches by phone number, so every entry with that number leaves both lists; a
        // contact with a null number removes nothing.
        removeByPhone(memberData, info.userPhoneNumber);
        removeByPhone(searchData, info.userPhoneNumber);
        memberAdapter.notifyDataSetChanged();
        searchAdapter.notifyDataSetChanged();
        setEmptyLayoutEnable(memberData.isEmpty());
    }

    private void removeByPhone(List<CallUserInfo> list, String phone) {
        // The loop walks backwards so that removing an entry doesn't shift the indexes still to be
        // checked.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).userPhoneNumber != null && list.get(i).userPhoneNumber.equals(phone)) {
                list.remove(i);
            }
        }
    }

    @Override
    public void showCallOutDialog(ArrayList<CallUserInfo> list, String names, boolean isManyCall) {
        // The dialog shows the first contact's details under the joined names, so an empty list
        // throws at get(0). Its callback passes the whole list to presenter.hangUp.
        phoneCallDialog = new PhoneCallDialog(getActivity())
                .setCallName(names)
                .setManyCall(isManyCall)
                .setNeedRing(true)
                .setCallUserInfo(list.get(0))
                .setCallback(() -> presenter.hangUp(list))
                .buildToShow();
    }

    @Override
    public void disCallOutDialog() {
        // Only a dialog that exists and is showing is dismissed.
        if (phoneCallDialog != null && phoneCallDialog.isShowing()) {
            phoneCallDialog.dismiss();
        }
    }

    @Override
    public boolean callOutDialogShowing() {
        return phoneCallDialog != null && phoneCallDialog.isShowing();
    }
}
