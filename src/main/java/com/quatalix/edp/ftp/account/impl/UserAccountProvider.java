/*
 * Turns every platform user that has both a user name and a password into an FTP Account with the
 * root folder as its home. The UserService lookup runs on each call, so users added later appear
 * the next time accounts are listed. Runtime failures during the lookup come back as a checked
 * DbException.
 */
package com.quatalix.edp.ftp.account.impl;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.service.user.UserService;
import com.quatalix.edp.ftp.account.Account;
import com.quatalix.edp.ftp.account.AccountProvider;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The platform's users as FTP accounts: user name, BCrypt password hash, and the root of the data
 * locations as home folder.
 */
@Component
public class UserAccountProvider implements AccountProvider {

    /**
     * "/" is the folder that DataStoreFtpHomeFolderBuilder treats as the root listing all data
     * locations.
     */
    private static final String HOME_FOLDER = "/";

    @Autowired
    private UserService userService;

    @Override
    public List<Account> listAccounts() throws DbException {
        List<Account> accounts = new ArrayList<>();
        try {
            for (User user : userService.findAll()) {
                // Users lacking a name or a password hash are skipped rather than given an account
                // that could never log in.
                if (user.getUsername() != null && user.getPassword() != null) {
                    accounts.add(new Account(user.getUsername(), user.getPassword(), HOME_FOLDER));
                }
            }
        } catch (RuntimeException e) {
            // Failures thrown while reading users, from findAll or from the getters, surface as
            // the DbException that the AccountProvider contract declares.
            throw new DbException(e);
        }
        return accounts;
    }
}
