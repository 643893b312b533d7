package com.drabefen.manager.model.configCenter;

/**
 * Request for the local feature configuration; it sends the feature version cached on disk so
 * the config centre can answer that it is still the latest.
 */
public class ConfigLocalRequestDto {
    private int featureVersion;

    public ConfigLocalRequestDto() {
        // The cached version is read when the request is built, not when it is sent.
        featureVersion = ConfigModel.getInstance().getFeatureVersion();
    }

    public int getFeatureVersion() {
        return featureVersion;
    }
}
