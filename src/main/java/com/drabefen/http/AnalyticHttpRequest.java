/*
 * Builds config-centre URLs by appending fixed paths to a base address given by the caller. It
 * hands them to BaseHttpRequest's httpGet or httpPost along with the HttpResult callback. Local
 * features and net config are sent as form POSTs, and server addresses as a plain GET. The paths
 * begin with "/", so a base ending in "/" yields a double slash.
 */
package com.drabefen.http;

import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.manager.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.manager.model.configCenter.ConfigNetRequestDto;
import com.drabefen.manager.model.configCenter.ServerAddressRequestDto;

import okhttp3.FormBody;

/**
 * Config-centre requests of the manager layer (local features, server addresses, net config),
 * sent to an explicit config-centre address and answered through BaseHttpRequest.HttpResult.
 */
public class AnalyticHttpRequest extends BaseHttpRequest {
    public final static String METHOD_SERVER_ADDRESS = "/conf/v1/addresses";
    public final static String METHOD_LOCAL_FEATURES = "/conf/v1/features/local";

    /**
     * featureVersion is sent as the String.valueOf text of the DTO's value.
     */
    public void getLocalConfigFromConfigCenter(HttpResult httpResult, ConfigLocalRequestDto dto, String address) {
        FormBody body = new FormBody.Builder()
                .add("featureVersion", String.valueOf(dto.getFeatureVersion()))
                .build();
        httpPost(httpResult, address + METHOD_LOCAL_FEATURES, body);
    }

    public void getServerAddress(HttpResult httpResult, ServerAddressRequestDto dto, String address) {
        // The DTO is not read; the GET carries no parameters.
        httpGet(httpResult, address + METHOD_SERVER_ADDRESS);
    }

    public void getNetConfigFromConfigCenter(HttpResult httpResult, ConfigNetRequestDto dto, String address) {
        FormBody.Builder body = new FormBody.Builder();
        // companyId is optional: when it is null, the POST goes out with an empty form body.
        if (dto.getCompanyId() != null) {
            body.add("companyId", String.valueOf(dto.getCompanyId()));
        }
        // METHOD_REQUEST_CONF_FEATURES is not declared in this class; it comes from
        // BaseHttpRequest.
        httpPost(httpResult, address + METHOD_REQUEST_CONF_FEATURES, body.build());
    }
}
