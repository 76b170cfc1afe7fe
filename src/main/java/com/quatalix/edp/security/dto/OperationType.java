/*
 * Two string tests chosen by enum constant. Each one first requires a non-null main operand and a
 * non-null, non-empty operand array, throwing MissingOperationArgumentException otherwise. It then
 * compares the main operand against only the first extra operand and ignores any others.
 */
package com.quatalix.edp.security.dto;

import com.quatalix.edp.security.exception.MissingOperationArgumentException;

public enum OperationType {
    startWith {
        @Override
        public boolean accept(String mainOperand, String... secondOperands) throws MissingOperationArgumentException {
            validateRequiredOperand(mainOperand, "mainOperand");
            validateRequiredOperand(secondOperands, "secondOperands");

            // If the first extra operand is null, String.startsWith throws NullPointerException.
            return mainOperand.startsWith(secondOperands[0]);
        }
    },
    equal {
        @Override
        public boolean accept(String mainOperand, String... secondOperands) throws MissingOperationArgumentException {
            validateRequiredOperand(mainOperand, "mainOperand");
            validateRequiredOperand(secondOperands, "secondOperands");

            // A null first extra operand gives false here rather than an exception.
            return mainOperand.equals(secondOperands[0]);
        }
    };

    public abstract boolean accept(String arg, String... secondOperand) throws MissingOperationArgumentException;

    protected void validateRequiredOperand(String value, String name) throws MissingOperationArgumentException {
        if (value != null)
            return;
        throw new MissingOperationArgumentException(name);
    }

    /**
     * An empty array counts as missing, which keeps the [0] reads above from going out of bounds.
     */
    protected void validateRequiredOperand(String values[], String name) throws MissingOperationArgumentException {
        if (values != null && values.length != 0)
            return;
        throw new MissingOperationArgumentException(name);
    }
}
