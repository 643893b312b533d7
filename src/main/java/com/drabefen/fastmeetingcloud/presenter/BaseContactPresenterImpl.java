/*
 * Loads a company's contact directory and starts calls to selected colleagues, either inside the
 * current meeting or by first creating an instant meeting. requestUserOnlineData clears the shared
 * InstantMeetingOperation store and sends two independent requests. The departments reply then
 * pages through company users, and the groups reply fetches the members of the Collection group.
 * On onUpdateStateSuccess, initData runs on the main thread to build the sorted list. Network
 * callbacks hand UI work to subclasses through HandlerUtils.postToMain, while the isRequestData
 * and isCall flags keep loads and calls from overlapping.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserDto;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseContactPresenterImpl implements InstantMeetingModel.OnDataUpdateCallBack,
        BaseSoftUtils.SoftListListener<CompanyUserInfo> {

    protected String userName = "";
    /**
     * Reset to 0 each time callInRoomList sends an instant-meeting invitation.
     */
    protected int refusedCount = 0;
    protected BaseSoftUtils<CompanyUserInfo> baseSoftUtils;
    protected InviteData inviteData;
    // 请求邀请发送的id
    protected int requestId = 0;
    protected long currentFromUserId;
    protected static final String TAG = "Online";
    protected InstantMeetingOperation operation;
    /**
     * True while a contact refresh runs; the department or group callback that returns first
     * clears it, whether that reply succeeded or failed.
     */
    protected boolean isRequestData = false;
    /**
     * Id of the first group whose type is Collection, recorded when its member request is sent.
     */
    protected long collectGroupId;
    /**
     * Never created in this class; callInRoomList's success callback clears and refills it, so it
     * must be non-null by then.
     */
    protected ArrayList<CompanyUserInfo> onlineUserInfos;
    /**
     * Rows per company-user page; queryUserCallback multiplies it by the page number to decide
     * whether more pages remain.
     */
    protected int pageSize = 200;
    protected boolean isCall;

    /**
     * Needs both company users and departments stored; otherwise it shows the 20901 empty view and
     * detaches the list listener. If the top department has no direct users, its sub-departments
     * are shown with an empty user list. Otherwise its users become the sort list, and in both
     * cases the listener is attached before sort() runs.
     */
    public void initData() {
        if (operation.getCompanyUserData() != null && operation.getDepartmentData() != null) {
            DepartmentResultDto.SubDepartments departmentData = operation.getDepartmentData();
            // 添加一级目录
            if (departmentData != null) {
                // 获取全部的用户信息
                List<CompanyUserInfo> userInfoList = operation.queryUserByDepartmentID(departmentData.getDepId());
                if (userInfoList.size() == 0) {
                    refreshContactsData(departmentData.getSubDepartments(), new ArrayList<>());
                } else {
                    baseSoftUtils.setSortList(operation.queryUserByDepartmentID(departmentData.getDepId()));
                }
            } else {
                baseSoftUtils.setSortList(new ArrayList<>());
            }

            baseSoftUtils.setListListener(this);
            baseSoftUtils.sort();
        } else {
            showEmptyView(20901);
            baseSoftUtils.setListListener(null);
        }
    }

    /**
     * 获取全部的子部门以及下面对应的用户
     */
    public void getNextSubDepartments(DepartmentResultDto.SubDepartments departments) {
        // 获取受直接管理的用户
        List<CompanyUserInfo> userInfoList = InstantMeetingOperation.getInstance()
                .queryUserByDepartmentID(departments.getDepId());
        // 展现对应的部门跟员工数据
        showContactDialog(departments, userInfoList);
    }

    /**
     * Outside a meeting, isCall stops a second call from starting while one is in progress.
     * The reply to the create-meeting request clears it, or callInRoomList when none is sent.
     */
    public void onCall(ArrayList<CompanyUserInfo> list, boolean isMeeting) {
        Logger.info(TAG, "onCall :" + list.isEmpty());

        // Inside a meeting there is no guard, so repeated calls each send an invitation.
        if (isMeeting) {
            callInMeeting(list);
        } else {
            if (!isCall) {
                isCall = true;
                callInRoomList(list);
            }
        }
    }

    protected void callInMeeting(ArrayList<CompanyUserInfo> list) {

        Logger.info(TAG, "onCall In Meeting :" + list.isEmpty());

        // Only the chair, or a user allowed online invitation, may invite; anyone else gets the
        // no-permission dialog.
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        // 判断是否允许邀请
        if (baseUser.isChair() || baseUser.isEnableOnlineInvitation()) {
            inviteData = new InviteData();
            inviteData.getInviter().setUserId(Long.valueOf(GlobalData.getCurrentUserInfo().getUserId()));
            inviteData.getInviter().setUserName(GlobalData.getCurrentUserInfo().getDisplayName());
            inviteData.getInviter().setTerminal("2");
            inviteData.setForce(false);
            inviteData.setRoomCompanyId(GlobalData.getCompanyId());
            inviteData.setMeetingId(MeetingModel.getInstance().getMeetingId());
            // The meeting's invite code is parsed with Long.valueOf, so a non-numeric code throws
            // NumberFormatException.
            inviteData.setInviteCode(Long.valueOf(MeetingModel.getInstance().getMeetingInfo().inviteCode));

            // 请求邀请人的数据
            requestId = InstantMeetingModel.getInstance().inviteUsers(list, inviteData);
            Logger.info(TAG, "onCall  requestId:" + requestId);

            // 清空选中数据
            operation.clearSelectUserData();

            // The selection is already cleared at this point, even when requestId is 0 and the
            // connection-failure toast is shown.
            if (requestId != 0) {
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_meeting_quick_call));
            } else {
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.hst_connect_server_fail));
            }

        } else {
            showNoPermissDialog();
        }
    }


    /**
     * Handles the departments reply. Code 20822 shows the no-data view. A non-null result is
     * stored, and paging of company users starts at page 1 with pageSize rows. A null result shows
     * nothing and leaves the view unchanged.
     */
    HttpCallback departmentCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                // Cleared first, so a later refresh is allowed even if reading or parsing below
                // fails.
                isRequestData = false;

                Gson gson = new Gson();
                String ret = response.body().string();
                Logger.info(TAG, "get Departement is success");
                DepartmentResultDto dto = gson.fromJson(ret, DepartmentResultDto.class);
                // 没有数据显示
                if (dto.getCode() == 20822) {
                    HandlerUtils.postToMain(() -> showEmptyView(20822));

                } else {
                    if (dto.getResult() != null) {
                        InstantMeetingOperation.getInstance().setDepartmentData(dto.getResult());

                        // 获取用户数据
                        new HttpRequest().queryCompanyUsers(queryUserCallback, 1, pageSize);
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
                HandlerUtils.postToMain(() -> showEmptyView(20901));
            }
        }


        @Override
        public void fail(Call call, int errorCode) {
            isRequestData = false;
            Logger.info(TAG, "departmentCallback Fail");
            HandlerUtils.postToMain(() -> showEmptyView(20901));
        }
    };

    /**
     * Stores every group, then requests members for only the first group whose type is Collection
     * and remembers its id; other groups get no member request.
     */
    HttpCallback queryGroupCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                isRequestData = false;
                Gson gson = new Gson();
                String ret = response.body().string();
                Logger.info(TAG, "get queryGroupCallBack is success");

                GroupDto dto = gson.fromJson(ret, GroupDto.class);
                if (dto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setGroupData(dto.getResult());
                    HttpRequest httpRequest = new HttpRequest();
                    for (GroupDto.GroupInfo groupInfo : dto.getResult()) {
                        // 只获取收藏分组内的用户
                        if (groupInfo.getType().equals("Collection")) {
                            httpRequest.getUsersByGroupId(queryGroupUserCallBack, groupInfo.getId());
                            collectGroupId = groupInfo.getId();
                            break;
                        }
                    }

                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void fail(Call call, int errorCode) {
            isRequestData = false;
            Logger.info(TAG, "queryGroupCallBack Fail");
            HandlerUtils.postToMain(() -> showEmptyView(20901));
        }
    };


    /**
     * Members go into the operation's collection-user store, and a null result stores nothing. A
     * failure shows the 20901 view even though the group list itself loaded.
     */
    HttpCallback queryGroupUserCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {

            try {
                Gson gson = new Gson();
                String ret = response.body().string();
                Logger.info(TAG, "get queryGroupUserCallBack is success");

                GroupMemberDto dto = gson.fromJson(ret, GroupMemberDto.class);
                if (dto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setCollectionUserData(dto.getResult());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void fail(Call call, int errorCode) {
            HandlerUtils.postToMain(() -> showEmptyView(20901));
        }
    };


    /**
     * Fills the shared PaaS parameters from the auth reply (appId, token, access address, device
     * id, registered flag) and logs in to the platform. A missing body does nothing, while an
     * unreadable or unparsable body is routed to fail with code 0.
     */
    protected HttpCallback getPaasCallBack = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                if (response.body() != null) {
                    String ret = response.body().string();
                    Logger.debug(TAG, ret);
                    JSONObject json = new JSONObject(ret);
                    String result = json.optString("result");
                    // The "result" field holds a JSON string that is parsed a second time. If it
                    // is absent, optString returns "" and this constructor throws JSONException,
                    // which is reported as a failure.
                    JSONObject result_json = new JSONObject(result);
                    PaasOnlineParam paasparm = GlobalData.getPaasInfo();
                    paasparm.setAppId(result_json.optString("appId"));
                    paasparm.setToken(result_json.optString("token"));
                    // 连接的地址 <域名:端口>
                    paasparm.setServerAddrLink(ServerConfig.getAddress("FSP_ACCESS"));
                    paasparm.setRegisterUser(true);
                    paasparm.setDeviceId(DeviceUtils.getDeviceId(HstApplication.getContext()));

                    InstantMeetingModel.getInstance().loginPaas(GlobalData.getPaasInfo(), false);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                fail(call, 0);
            } catch (IOException e) {
                e.printStackTrace();
                fail(call, 0);
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            // 仅在会议界面时通知
            if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                // Both events are posted only when isSpecifiedActivity reports MeetingActivity;
                // otherwise a failure posts nothing.
                if (HstApplication.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                    EventBus.getDefault().post(new BaseDto(213));
                }
                EventBus.getDefault().post(new BaseDto(222));
            }
        }
    };

    /**
     * Pages through company users. A page is not the last while pageSize * page is below the total
     * row count: its items are added with the flag false and the next page is requested. Example
     * with 200 rows per page and 450 in total: page 1 (200 < 450) and page 2 (400 < 450) continue,
     * and page 3 (600 >= 450) is added with true.
     */
    HttpCallback queryUserCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String ret = response.body().string();
                CompanyUserDto dto = new Gson().fromJson(ret, CompanyUserDto.class);
                // 接口请求没有数据
                if (dto.getCode() == 20822) {
                    HandlerUtils.postToMain(() -> showEmptyView(20822));
                } else {
                    if (dto.getResult() != null) {

                        int page = dto.getResult().getCurrentPage();
                        Logger.info(TAG, "get queryUserCallback is success, page is :" + page );

                        // 不是最后一页，则继续请求下一页
                        if (pageSize * page < dto.getResult().getTotalRowsAmount()) {
                            operation.addCompanyUserData(dto.getResult().getItems(), GlobalData.getCurrentUserInfo().getUserId(), false);
                            new HttpRequest().queryCompanyUsers(queryUserCallback, page + 1, pageSize);

                        } else {
                            // Also reached on page 1 when everything fits in one page, for example
                            // 150 rows.
                            operation.addCompanyUserData(dto.getResult().getItems(), GlobalData.getCurrentUserInfo().getUserId(), true);
                        }

                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                HandlerUtils.postToMain(() -> showEmptyView(20901));
            }
        }

        @Override
        public void fail(Call call, int errorCode) {
            Logger.info(TAG, "queryUserCallback Fail");
            HandlerUtils.postToMain(() -> showEmptyView(20901));

        }
    };

    /**
     * 显示邀请的对话框
     */
    public abstract void showInviteDialog(ArrayList<CompanyUserInfo> list);

    public abstract void showNoPermissDialog();

    public abstract void showContactDialog(DepartmentResultDto.SubDepartments departments, List<CompanyUserInfo> userInfoList);

    /**
     * Called by initData when the top department has no direct users, with its sub-departments and
     * an empty user list.
     */
    public abstract void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> userInfoList);

    /**
     * Receives 20822 when the server reports no data, and 20901 for failed requests, unreadable
     * bodies or missing stored data.
     */
    public abstract void showEmptyView(int code);

    /**
     * 非会议内邀请用户
     */
    protected void callInRoomList(ArrayList<CompanyUserInfo> list) {
        Logger.info(TAG, "onCall In RoomList :" + list.isEmpty());

        // Users are refreshed through updateUserDataState, then any with meeting state 0 are
        // dropped. Removing through the iterator avoids ConcurrentModificationException while
        // looping.
        ArrayList<CompanyUserInfo> callUsers = operation.updateUserDataState(list);
        // 去掉不在线的用户
        Iterator<CompanyUserInfo> iterator = callUsers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getMeetingState() == 0) {
                iterator.remove();
            }
        }

        if (callUsers.size() > 0) {
            HttpRequest httpRequest = new HttpRequest();
            try {
                // The request is asynchronous. The callback runs later on another thread and
                // clears isCall.
                httpRequest.createInstantMeeting(new HttpCallback() {
                    // One toast runnable is shared by every failure path of this request.
                    private final Runnable callFailToast = () -> ToastUtils.shortToast(R.string.hst_call_fail);

                    @Override
                    public void success(Call call, Response response) {
                        isCall = false;
                        Gson gson = new Gson();
                        try {
                            InstantMeetingDto dto = gson.fromJson(response.body().string(), InstantMeetingDto.class);
                            // Only code 1 with a result sends invitations. Code 20820 shows the
                            // payment-needed toast, and any other code shows the generic
                            // call-failure toast.
                            if (dto.getCode() == 1 && dto.getResult() != null) {
                                inviteData = new InviteData();
                                inviteData.getInviter().setUserId(Long.valueOf(GlobalData.getCurrentUserInfo().getUserId()));
                                inviteData.getInviter().setUserName(GlobalData.getCurrentUserInfo().getDisplayName());
                                inviteData.getInviter().setTerminal("2");
                                inviteData.setForce(false);
                                inviteData.setRoomCompanyId(GlobalData.getCompanyId());
                                // Unlike callInMeeting, no meeting id is set; the invite code
                                // comes from the create-meeting reply.
                                inviteData.setInviteCode(Long.valueOf(dto.getResult().getInviteCode()));

                                requestId = InstantMeetingModel.getInstance().inviteUsers(callUsers, inviteData);
                                Logger.info(TAG, "onCall  requestId:" + requestId);

                                // onlineUserInfos is replaced with the called users even when the
                                // send fails (requestId 0).
                                onlineUserInfos.clear();
                                onlineUserInfos.addAll(callUsers);
                                if (requestId != 0) {
                                    HandlerUtils.postToMain(() -> showInviteDialog(callUsers));
                                } else {
                                    HandlerUtils.postToMain(callFailToast);
                                }
                                // The counters for the new call start fresh whatever requestId
                                // was.
                                refusedCount = 0;
                                currentFromUserId = 0L;
                            } else if (dto.getCode() == 20820) {
                                HandlerUtils.postToMain(() -> ToastUtils.shortToast(R.string.RESULT_NEEDPAYMENT));
                            } else {
                                HandlerUtils.postToMain(callFailToast);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            HandlerUtils.postToMain(callFailToast);
                        }
                    }

                    @Override
                    public void fail(Call call, int errorCode) {
                        isCall = false;
                        Logger.info(TAG, "request inviteData error :" + errorCode);
                        HandlerUtils.postToMain(callFailToast);
                    }
                }, GlobalData.getCurrentUserInfo().getDisplayName() + "的会议", 3, callUsers);
            } catch (JSONException e) {
                e.printStackTrace();
                isCall = false;
            }
        } else {
            // With nobody online to call, the failure toast is shown on the calling thread and
            // isCall is released so a later call can start.
            ToastUtils.shortToast(R.string.hst_call_fail);
            isCall = false;
        }
    }

    // 更新在线用户或组织架构
    public void requestUserOnlineData() {
        Logger.info(TAG, "requestUserOnlineData" + isRequestData);
        // A refresh already in flight makes this a no-op, and without network nothing is cleared
        // or requested.
        if (isRequestData) {
            return;
        }

        if (NetUtils.isNetworkAvailable()) {
            isRequestData = true;
            // Stored contact data is released before the new requests go out, so it stays empty
            // until the callbacks refill it.
            operation.release();
            // 重新刷新数据
            new HttpRequest().queryCompanyDepartments(departmentCallback);

            // Groups are requested in parallel with departments, and neither request waits for the
            // other.
            new HttpRequest().queryGroups(queryGroupCallBack, null);

        }
    }

    @Override
    public void onUpdateStateSuccess() {
        Logger.info(TAG, "onUpdateStateSuccess");

        // initData runs on the main thread through postToMain, like the other view updates in this
        // class.
        HandlerUtils.postToMain(this::initData);
    }

    @Override
    public void onUpdateStateFail() {
        Logger.info(TAG, "onUpdateStateFail");

        HandlerUtils.postToMain(() -> showEmptyView(20901));
    }

    /**
     * Without network nothing is requested; otherwise getPaasCallBack handles the PaaS auth reply
     * and logs in again.
     */
    public void loginAgain() {
        if (NetUtils.isNetworkAvailable()) {
            Logger.info(TAG, "loginAgain");
            //重新请求paas平台
            new HttpRequest().getPaasAuthInfo(getPaasCallBack);
        }
    }

    /**
     * Skips the auth request and asks the model to log in again directly, passing true.
     */
    public void forceLoginPaas() {
        InstantMeetingModel.getInstance().reLogin(true);
    }
}
