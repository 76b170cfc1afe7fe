/*
 * Exception whose message is the given client type appended right after "Undefined client type:".
 */
package com.quatalix.edp.ftp.exception;

public class UndefinedClientTypeException extends FTPException {
  private static final long serialVersionUID = 1L;

  public UndefinedClientTypeException(String clientType) {
    super("Undefined client type:" + clientType);
  }
}
