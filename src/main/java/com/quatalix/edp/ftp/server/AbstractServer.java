/*
 * Base for Server implementations that holds the AccountProvider given at construction and exposes
 * it to subclasses.
 */
package com.quatalix.edp.ftp.server;

import com.quatalix.edp.ftp.account.AccountProvider;

public abstract class AbstractServer implements Server {
  private AccountProvider accountProvider;

  public AbstractServer(AccountProvider accountProvider) {
    this.accountProvider = accountProvider;
  }

  public AccountProvider getAccountProvider() {
    return accountProvider;
  }
}
