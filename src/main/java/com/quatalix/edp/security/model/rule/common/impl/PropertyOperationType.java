/*
 * Comparison operators for META_PROPERTY rules, where each constant carries its rule code and its
 * own evaluate. EQ and NEQ compare text ignoring case. GT and LT compare as BigDecimal and return
 * false when either side isn't numeric.
 */
package com.quatalix.edp.security.model.rule.common.impl;

import java.math.BigDecimal;

import org.apache.commons.lang3.math.NumberUtils;

public enum PropertyOperationType {
    Equals("EQ") {
        @Override
        public boolean evaluate(String toComare, String compareWith) {
            return toComare.equalsIgnoreCase(compareWith);
        }
    }, NotEquals("NEQ") {
        @Override
        public boolean evaluate(String toComare, String compareWith) {
            return !toComare.equalsIgnoreCase(compareWith);
        }
    }, Greater("GT") {
        @Override
        public boolean evaluate(String toComare, String compareWith) {
            // The numeric comparison ignores scale: 1.50 against 1.5 gives false for both GT and
            // LT, and EQ also gives false because it compares the text.
            if(NumberUtils.isNumber(toComare) && NumberUtils.isNumber(compareWith)) {
                BigDecimal toCompareBigDecimal = NumberUtils.createBigDecimal(toComare);
                BigDecimal compareWithBigDecimal = NumberUtils.createBigDecimal(compareWith);
                return (toCompareBigDecimal.compareTo(compareWithBigDecimal) > 0);
            } else {
                return false;
            }
        }
    }, Less("LT") {
        @Override
        public boolean evaluate(String toComare, String compareWith) {
            if(NumberUtils.isNumber(toComare) && NumberUtils.isNumber(compareWith)) {
                BigDecimal toCompareBigDecimal = NumberUtils.createBigDecimal(toComare);
                BigDecimal compareWithBigDecimal = NumberUtils.createBigDecimal(compareWith);
                return (toCompareBigDecimal.compareTo(compareWithBigDecimal) < 0);
            } else {
                return false;
            }
        }
    };
    private final String name;


    PropertyOperationType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks the code up case-insensitively, so gt finds Greater; an unknown or null code returns
     * null.
     */
    public static PropertyOperationType getType(String type) {
        for (PropertyOperationType operationType : values()) {
            if (operationType.getName().equalsIgnoreCase(type)) {
                return operationType;
            }
        }
        return null;
    }

    /**
     * toComare is the entity's value; EQ and NEQ call methods on it, so it must be non-null.
     */
    public abstract boolean evaluate(String toComare, String compareWith);
}
