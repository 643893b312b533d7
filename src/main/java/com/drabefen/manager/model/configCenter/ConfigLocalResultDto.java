package com.drabefen.manager.model.configCenter;

/**
 * Config centre's answer to a local feature request: {result:{latest, featureVersion, features}}.
 */
public class ConfigLocalResultDto {
    /**
     * Null when the answer carries no result object, so check it before use.
     */
    private ConfigLocalDto result;

    public ConfigLocalDto getResult() {
        return result;
    }
}
