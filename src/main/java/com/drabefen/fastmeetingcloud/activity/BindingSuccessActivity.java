package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.LoginResponse;
import com.drabefen.manager.util.ScreenUtils;
import com.wbtech.ums.UmsAgent;

public class BindingSuccessActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.btn_i_know)
    Button btnIKnow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_binding_success);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        btnIKnow.setOnClickListener(this);
        replaceXXX();
        UmsAgent.onEvent(this,"bind_ok_load");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_i_know:
                clickIKnow();
                break;
            default:
                break;
        }

    }

    /**
     * Finishing means Back from the room list does not return here.
     */
    private void clickIKnow() {
        Intent intent = new Intent(this, RoomListActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        finish();
    }

    /**
     * Replaces every literal "xxx" in the layout's tip with the login kind's display name, e.g. QQ
     * gives the qq string. Without a stored response or type, it returns and leaves the tip
     * unchanged. An unlisted type replaces "xxx" with an empty string.
     */
    private void replaceXXX() {
        LoginResponse loginResponse = GlobalData.getBindingLoginResponse();
        if (null == loginResponse) {
            return;
        }

        LoginResponse.LoginType loginType = loginResponse.getType();
        String xxx = "";
        if (null == loginType) {
            return;
        }
        if (loginResponse.getType() == LoginResponse.LoginType.QQ) {
            xxx = getString(R.string.qq);
        } else if (loginResponse.getType() == LoginResponse.LoginType.WeChat) {
            xxx = getString(R.string.wechat);
        } else if (loginResponse.getType() == LoginResponse.LoginType.EMail) {
            xxx = getString(R.string.hst_email);
        } else if (loginResponse.getType() == LoginResponse.LoginType.Phone) {
            xxx = getString(R.string.hst_phone);
        }
        String oldTip = tvTip.getText().toString();
        String newTip = oldTip.replace("xxx", xxx);
        tvTip.setText(newTip);
    }
}
