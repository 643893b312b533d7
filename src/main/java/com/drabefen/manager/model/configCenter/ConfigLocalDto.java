package com.drabefen.manager.model.configCenter;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Local feature configuration, cached on disk as a serialized object: per feature code a list of
 * values, each with the device conditions it applies under.
 */
public class ConfigLocalDto implements Serializable {
    /**
     * Objects cached on disk under another serialVersionUID fail to deserialize, so changing it
     * drops the existing cache.
     */
    private static final long serialVersionUID = 1L;

    private boolean latest;
    private int featureVersion;
    private Map<String, List<ConditionAndValue>> features;

    public boolean isLatest() {
        return latest;
    }

    public int getFeatureVersion() {
        return featureVersion;
    }

    public void setFeatureVersion(int featureVersion) {
        this.featureVersion = featureVersion;
    }

    public Map<String, List<ConditionAndValue>> getFeatures() {
        return features;
    }

    public static class ConditionAndValue implements Serializable {
        private static final long serialVersionUID = 1L;

        private Map<String, String> conditions;
        /**
         * The value and the conditions must hold serializable types, or writing the cached object
         * fails.
         */
        private Object value;

        public Map<String, String> getConditions() {
            return conditions;
        }

        public Object getValue() {
            return value;
        }
    }
}
