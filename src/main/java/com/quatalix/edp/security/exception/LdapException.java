package com.quatalix.edp.security.exception;

/**
 * A failure while applying directory (LDAP) group rules.
 */
public class LdapException extends Exception {

  private static final long serialVersionUID = 1L;

  public LdapException(String message) {
    super(message);
  }
}
