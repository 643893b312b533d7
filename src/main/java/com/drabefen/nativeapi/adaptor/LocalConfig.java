package com.drabefen.nativeapi.adaptor;

import java.util.ArrayList;

/**
 * One feature of the local configuration from the config centre: its code and the values that apply
 * under given device conditions.
 */
public class LocalConfig {

    private String code;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show here.
     */
    private ArrayList<Value> values;

    public void setCode(String code) {
        this.code = code;
    }

    public void setValues(ArrayList<Value> values) {
        this.values = values;
    }

    /**
     * A value of the feature, used when all of its conditions match.
     */
    public static class Value {
        private String value;
        private Condition[] conditions;

        public void setValue(String value) {
            this.value = value;
        }

        public void setConditions(Condition[] conditions) {
            this.conditions = conditions;
        }
    }

    /**
     * A device property and the value it must have.
     */
    public static class Condition {
        /**
         * Names a device property; the engine asks the app for its value through
         * ConfigChannel.PropInquiryInterface.
         */
        private String property;
        private String value;

        public void setProperty(String property) {
            this.property = property;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
