/*
 * Lets the user pick, enter or reset the server address and port. onCreate connects the three
 * buttons to onClick and fills a list from ServerManager's saved servers; tapping a row copies its
 * address and port into the two fields. Saving checks the fields, stores them through
 * ServerManager and then turns the user-set flag on. The default button turns that flag off and
 * applies the default server. Both paths show a success toast and close the screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器设置：列出保存过的服务器，点击填入；保存新的地址和端口（地址为空不保存，端口为空用默认端口），
 * 或恢复使用默认服务器。
 */
public class ServerSettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ServerSettingActivity";

    /**
     * 与选择界面使用的默认端口一致
     */
    private static final String DEFAULT_PORT = "1089";

    private EditText edtTxtAddress;
    private EditText edtTxtPort;
    /**
     * Starts empty so the list and its click handler still work when ServerManager returns null;
     * list row positions index straight into it.
     */
    private List<ServerParam> savedServers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.activity_server_setting);
        edtTxtAddress = findViewById(R.id.edtTxt_server_address);
        edtTxtPort = findViewById(R.id.edtTxt_server_port);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_default_server).setOnClickListener(this);
        initSavedServers();
    }

    /**
     * Builds the display strings in the same order as savedServers, so a row position can be used
     * directly as an index. For example, an entry with port "1089" shows as its address followed
     * by ":1089".
     */
    private void initSavedServers() {
        List<ServerParam> servers = ServerManager.getInstance().getSavedServers();
        if (servers != null) {
            savedServers.addAll(servers);
        }
        List<String> items = new ArrayList<>();
        for (ServerParam param : savedServers) {
            items.add(param.serverAddress + ":" + param.serverPort);
        }
        ListView listView = findViewById(R.id.lv_saved_servers);
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_server, R.id.tv_server, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The position is safe to use here because the adapter's items were created
            // one-for-one from savedServers.
            ServerParam param = savedServers.get(position);
            edtTxtAddress.setText(param.serverAddress);
            edtTxtPort.setText(param.serverPort);
        });
        // Prefills the fields with the first saved entry only when the user has chosen a custom
        // server; otherwise the fields stay empty.
        if (!savedServers.isEmpty() && ServerManager.getInstance().isUserServerSetting()) {
            edtTxtAddress.setText(savedServers.get(0).serverAddress);
            edtTxtPort.setText(savedServers.get(0).serverPort);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_save:
                saveServer();
                break;
            case R.id.btn_default_server:
                // Clears the user-set flag and then applies the default server. The save path does
                // the opposite, setting the flag to true after saving.
                ServerManager.getInstance().setIsUserSetServer(false);
                ServerManager.getInstance().setCurDefaultFmServer();
                ToastUtils.shortToast(R.string.hst_save_success);
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void saveServer() {
        String address = edtTxtAddress.getText().toString().trim();
        String port = edtTxtPort.getText().toString().trim();
        // The address is required after trimming; input of only spaces counts as empty, shows a
        // prompt and saves nothing.
        if (TextUtils.isEmpty(address)) {
            ToastUtils.shortToast(R.string.rooms_input_server_address);
            return;
        }
        // A blank port falls back to DEFAULT_PORT, so an address saved with an empty port field is
        // stored with port "1089".
        if (TextUtils.isEmpty(port)) {
            port = DEFAULT_PORT;
        }
        Logger.info(TAG, "save server " + address + ":" + port);
        ServerManager.getInstance().saveServerToGlobalAndLocal(address, port);
        ServerManager.getInstance().setIsUserSetServer(true);
        ToastUtils.shortToast(R.string.hst_save_success);
        onBackPressed();
    }

    /**
     * Shared by the back button and by both successful save paths, so every exit closes with the
     * same animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }
}
