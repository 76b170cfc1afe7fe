package com.quatalix.edp.ftp.account;

import com.quatalix.edp.common.exception.DbException;

import java.util.List;

/**
 * The accounts that may log in to the FTP server.
 */
public interface AccountProvider {

    List<Account> listAccounts() throws DbException;
}
