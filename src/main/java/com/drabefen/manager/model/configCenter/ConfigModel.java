/*
 * Fetches configuration from a config center over HTTP and passes it on to the native config
 * channel. obtainConfigAddress asks the first server address for service addresses. On failure it
 * may move on to the next address, then stores the result through ServerConfig and completes the
 * ProcessTask with the address that answered. obtainNetConfig loads a key-value config into
 * ConfigChannelModel after clearing it. obtainLocalConfig fetches feature config; when the server
 * says the local copy is not the latest, the result is serialized to localConfig.txt and turned
 * into LocalConfig entries for ConfigChannelModel.
 */
package com.drabefen.manager.model.configCenter;

import com.google.gson.Gson;
import com.drabefen.http.AnalyticHttpRequest;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.Process.ProcessTask;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.server.ServerManager;
import com.drabefen.manager.util.IoUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.nativeapi.adaptor.LocalConfig;
import com.drabefen.nativeapi.interfaces.ConfigChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigModel {
    public static final String FSMEETING_CONFIG_LOCAL_FILE_NAME = "localConfig.txt";
    private static ConfigModel instance;
    /**
     * Feature keys from the last setToFrameCore call, read only by testConfigLocal.
     */
    private List<String> keyList = new ArrayList<>();
    /**
     * One shared callback for every obtainLocalConfig call. HTTP failures are ignored, and parse
     * or null errors are only logged.
     */
    private BaseHttpRequest.HttpResult localConfigCallback = new BaseHttpRequest.HttpResult() {
        @Override
        public void onSuccess(String url, String response) {
            try {
                Gson gson = new Gson();
                ConfigLocalResultDto dto = gson.fromJson(response, ConfigLocalResultDto.class);
                Logger.info("Config", "Server Get " + response);
                // When isLatest is true the cached file and the channel stay untouched.
                if (!dto.getResult().isLatest()) {
                    setLocalConfigToFile(dto.getResult());
                    setToFrameCore(dto.getResult());
                }
            } catch (Exception e) {
                Logger.info("ConfigModel", "catch exception " + e.getMessage());
            }
        }

        @Override
        public void onFailure(String url, int errorCode, String error) {

        }
    };

    /**
     * Created on the first getInstance call; it registers a ConfigGetDeviceParam as the channel's
     * property inquiry interface.
     */
    private ConfigModel() {
        ConfigChannel.getInstance().setPropInquiryInterface(new ConfigGetDeviceParam());
    }

    public static ConfigModel getInstance() {
        if (instance == null) {
            instance = new ConfigModel();
        }
        return instance;
    }

    /**
     * Returns null when the file is missing or cannot be read as a ConfigLocalDto.
     */
    public ConfigLocalDto getLocalConfigFromFile() {
        String configFilePath = SDUtils.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File configFile = new File(configFilePath);
        if (!configFile.exists()) {
            return null;
        }
        ConfigLocalDto dto = null;
        try {
            dto = (ConfigLocalDto) IoUtils.readObject(configFile);
        } catch (Exception e) {
            Logger.error("ConfigModel", "catch Exception\n" + e.getMessage());
        }


        return dto;
    }

    public void setLocalConfigToFile(ConfigLocalDto dto) {
        if (dto == null) {
            return;
        }
        String configFilePath = SDUtils.getConfigDir() + File.separator + FSMEETING_CONFIG_LOCAL_FILE_NAME;
        File configFile = new File(configFilePath);
        // An existing file is deleted before writing, so a failed write leaves no cached config at
        // all.
        if (configFile.exists()) {
            configFile.delete();
        }
        try {
            IoUtils.writeObject(dto, configFile);
        } catch (Exception e) {
            Logger.error("ConfigModel", "catch Exception\n" + e.getMessage());
        }
    }

    public void obtainLocalConfig(String address) {
        AnalyticHttpRequest analyticHttpRequest = new AnalyticHttpRequest();
        analyticHttpRequest.getLocalConfigFromConfigCenter(localConfigCallback, new ConfigLocalRequestDto(), address);
    }

    public void obtainConfigAddress(String[] serverAddress, ProcessTask processTask) {
        if (serverAddress != null && serverAddress.length > 0) {
            AnalyticHttpRequest httpRequest = new AnalyticHttpRequest();
            httpRequest.getServerAddress(new GetConfigAddressCallBack(serverAddress, processTask), new ServerAddressRequestDto(), serverAddress[0]);
        }
    }

    public void obtainNetConfig(ProcessTask processTask, ConfigNetRequestDto dto, String address) {
        AnalyticHttpRequest httpRequest = new AnalyticHttpRequest();
        httpRequest.getNetConfigFromConfigCenter(new ConfigNetCallback(processTask), dto, address);
    }

    /**
     * Sets the stored feature version to 0, so getFeatureVersion returns 0 until a new config is
     * saved; nothing is done when there is no cache.
     */
    public void freshFeatureVersion() {
        ConfigLocalDto dto = getLocalConfigFromFile();
        if (dto == null) {
            return;
        }
        dto.setFeatureVersion(0);
        setLocalConfigToFile(dto);
    }

    public int getFeatureVersion() {
        ConfigLocalDto dto = getLocalConfigFromFile();
        if (dto == null) {
            return 0;
        }
        return dto.getFeatureVersion();
    }

    /**
     * Builds one LocalConfig per feature key, each holding its conditional values, plus a string
     * that is only logged. keyList is rebuilt on each call.
     */
    public void setToFrameCore(ConfigLocalDto dto) {
        if (dto == null) {
            return;
        }
        Map<String, List<ConfigLocalDto.ConditionAndValue>> config = dto.getFeatures();
        if (config == null) {
            return;
        }
        keyList.clear();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        ArrayList<LocalConfig> params = new ArrayList<>();
        for (String key : config.keySet()) {
            stringBuilder.append(key);
            stringBuilder.append(":[");
            keyList.add(key);
            LocalConfig param = new LocalConfig();
            param.setCode(key);
            ArrayList<LocalConfig.Value> features = new ArrayList<>();
            for (ConfigLocalDto.ConditionAndValue v : config.get(key)) {
                stringBuilder.append("{ conditions:{");
                LocalConfig.Value value = new LocalConfig.Value();
                String valueStr = v.getValue().toString();
                // A Double value within 1e-11 of its integer part is sent as an integer string:
                // 3.0 becomes "3", while 2.5 stays "2.5". The log line below still prints the raw
                // 3.0.
                if (v.getValue() instanceof Double) {
                    Double d = (Double) v.getValue();
                    int i = d.intValue();
                    if (Math.abs(d.doubleValue() - i) < 1e-11) {
                        valueStr = String.valueOf(i);
                    }
                }
                value.setValue(valueStr);
                Map<String, String> map = v.getConditions();
                int i = 0;
                // Sized to the condition map and filled in the map's key iteration order, so i
                // reaches exactly map.size().
                LocalConfig.Condition[] conditions = new LocalConfig.Condition[map.size()];
                for (String k : map.keySet()) {
                    conditions[i] = new LocalConfig.Condition();
                    conditions[i].setValue(map.get(k));
                    conditions[i].setProperty(k);
                    i++;
                    stringBuilder.append(k);
                    stringBuilder.append(":");
                    stringBuilder.append(map.get(k));
                    stringBuilder.append(",");
                }
                stringBuilder.append("}, value:");
                stringBuilder.append(v.getValue().toString());
                stringBuilder.append("},");
                value.setConditions(conditions);
                features.add(value);
            }
            stringBuilder.append("],");
            param.setValues(features);
            params.add(param);
        }
        Logger.info("Config", "Local Set " + stringBuilder.toString() + "}");
        ConfigChannelModel.getInstance().setLocalConfig(params);
    }

    /**
     * Logs what the channel returns for each key of the last push; it logs nothing before
     * setToFrameCore has run.
     */
    public void testConfigLocal() {
        ConfigChannel channel = ConfigChannel.getInstance();
        for (String key : keyList) {
            Logger.info("Config", "Local Get: " + key + ":" + channel.localGet(key));
        }
    }

    /**
     * Completes the task with true once the channel is reloaded, and with false and the message on
     * a parse error or an HTTP failure.
     */
    class ConfigNetCallback implements BaseHttpRequest.HttpResult {
        ProcessTask processTask;

        public ConfigNetCallback(ProcessTask processTask) {
            this.processTask = processTask;
        }

        @Override
        public void onSuccess(String url, String response) {
            try {
                Gson gson = new Gson();
                ConfigNetResultDto dto = gson.fromJson(response, ConfigNetResultDto.class);
                Logger.info("Config", "Set " + gson.toJson(dto.resultToMap()));
                ConfigChannelModel channel = ConfigChannelModel.getInstance();
                // Clearing first makes the response replace the channel's contents, so keys
                // missing from it are not left over.
                channel.clear();
                channel.setConfigByMap(dto.resultToMap());
                if (processTask != null) {
                    processTask.complete(true, "");
                }
            } catch (Exception e) {
                Logger.error("Config", "Set " + e.getMessage());
                if (processTask != null) {
                    processTask.complete(false, e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(String url, int errorCode, String error) {
            if (processTask != null) {
                processTask.complete(false, error);
            }
            Logger.error("Config", "Set " + error);
        }
    }

    /**
     * Tries the server addresses in order, using this same callback for each retry; index holds
     * the position of the address being tried.
     */
    class GetConfigAddressCallBack implements BaseHttpRequest.HttpResult {
        ProcessTask processTask;
        String[] serverAddress;
        int index = 0;

        public GetConfigAddressCallBack(String[] serverAddress, ProcessTask processTask) {
            this.serverAddress = serverAddress;
            this.processTask = processTask;
        }

        @Override
        public void onSuccess(String url, String response) {
            Logger.info("ConfigCenter", response);
            try {
                ServerAddressResultDto resultDto = new Gson().fromJson(response, ServerAddressResultDto.class);
                Map<String, String> addressMap = new HashMap<>();
                // Keeps the first URL per service type and skips entries with no addresses; a
                // later entry with the same type overwrites an earlier one.
                for (ServerAddressResultDto.Result result : resultDto.getResult()) {
                    if (result.getAddresses() == null || result.getAddresses().size() < 1) {
                        continue;
                    }
                    addressMap.put(result.getType(), result.getAddresses().get(0).getUrl());
                }
                ServerConfig.updateAddress(BaseApplication.getContext(), addressMap);
            } catch (Exception e) {
                e.printStackTrace();
                if (processTask != null) {
                    processTask.complete(false, e.getMessage());
                }
                return;
            }
            if (processTask != null) {
                // Reports the address that answered, which can be later than the first one after
                // failover.
                processTask.complete(true, "", serverAddress[index]);
            }
        }

        @Override
        public void onFailure(String url, int errorCode, String error) {
            // Moves on only when isCurFMServer is false and another address remains. Example: with
            // three addresses, failures move index from 0 to 1 and then to 2, and a third failure
            // completes the task with false.
            if (!ServerManager.getInstance().isCurFMServer()) {
                if (serverAddress != null && serverAddress.length > index + 1) {
                    index++;
                    AnalyticHttpRequest httpRequest = new AnalyticHttpRequest();
                    httpRequest.getServerAddress(this, new ServerAddressRequestDto(), serverAddress[index]);
                    return;
                }
            }
            Logger.info("ConfigCenter", "getServerAddressCallback errorCode: " + errorCode);
            if (processTask != null) {
                processTask.complete(false, error);
            }
        }
    }
}
