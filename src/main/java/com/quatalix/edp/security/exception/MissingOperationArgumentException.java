/*
 * Signals a missing required operand and puts the operand's name in the exception message.
 */
package com.quatalix.edp.security.exception;

public class MissingOperationArgumentException extends LdapException {

  private static final long serialVersionUID = 1L;

  public MissingOperationArgumentException(String argumentName) {
    super("Missing required operation argument + " + argumentName);
  }
}
