/*
 * Parses the group-list query response for MyGroupDialog and writes the result straight into that
 * dialog's package-visible fields. On success it stores the full result in the
 * InstantMeetingOperation singleton, appends the non-Collection groups to the dialog's list, and
 * posts the view switch to the main thread. Both outcomes clear the dialog's isLoading flag so
 * that a later query can be sent.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.view.View;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

class GroupQueryCallback implements HttpCallback {

    /**
     * Dialog whose flag, list and views this callback updates. The dialog creates one instance and
     * reuses it for every query.
     */
    final MyGroupDialog dialog;

    GroupQueryCallback(MyGroupDialog myGroupDialog) {
        this.dialog = myGroupDialog;
    }

    @Override
    public void success(Call call, Response response) {
        try {
            // Cleared before the body is read, so a read that throws still lets the next focus
            // change send a new query.
            dialog.isLoading = false;
            Gson gson = new Gson();

            String json = response.body().string();
            Logger.info("MyGroupDialog", json);

            GroupDto groupDto = gson.fromJson(json, GroupDto.class);
            if (groupDto.getResult() != null) {
                // The singleton receives every group, including Collection ones, while the dialog
                // list below receives only the others.
                InstantMeetingOperation.getInstance().setGroupData(groupDto.getResult());
                // 排除收藏类型后的剩余的 分组数量
                for (GroupDto.GroupInfo groupInfo : groupDto.getResult()) {
                    // Example: with three groups where one has type Collection, two are appended.
                    // The list is appended to, not replaced; the dialog clears it when it regains
                    // window focus.
                    if (!groupInfo.getType().equals("Collection")) {
                        dialog.groupInfoList.add(groupInfo);
                    }
                }
                // View changes run on the main thread. With a null result this block never runs
                // and the views keep their previous state.
                HandlerUtils.postToMain(() -> {
                    if (dialog.groupInfoList != null && !dialog.groupInfoList.isEmpty()) {
                        dialog.emptyView.setVisibility(View.GONE);
                        dialog.groupList.setVisibility(View.VISIBLE);
                        dialog.createImageView.setVisibility(View.VISIBLE);
                        dialog.groupAdaptor.updateData(dialog.groupInfoList);
                    } else {
                        dialog.emptyView.setVisibility(View.VISIBLE);
                        dialog.createImageView.setVisibility(View.GONE);
                        dialog.groupList.setVisibility(View.GONE);
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(dialog.context, R.string.hst_network_fail));
        }
    }

    @Override
    public void fail(Call call, int code) {
        dialog.isLoading = false;
        // A failed request and an IOException while reading the body show the same network-failure
        // toast.
        HandlerUtils.postToMain(() -> ToastUtils.shortToast(dialog.context, R.string.hst_network_fail));
    }
}
