package com.quatalix.edp.security.exception;

/**
 * Specified data location rule type not presented
 */
public class UndefinedDataLocationRuleTypeException extends DbSecurityException {

    private static final long serialVersionUID = 1L;

    public UndefinedDataLocationRuleTypeException(String type) {
        super("Undefined data location rule type " + type);
    }
}
