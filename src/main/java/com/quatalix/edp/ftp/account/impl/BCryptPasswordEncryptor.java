package com.quatalix.edp.ftp.account.impl;

import org.apache.ftpserver.usermanager.PasswordEncryptor;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

/**
 * Checks an FTP login against the BCrypt hash the platform stores for the user; the hash is kept as it is.
 */
public class BCryptPasswordEncryptor implements PasswordEncryptor {

    private final BCryptPasswordEncoder encoder = new BCryptPasswordEncoder();

    @Override
    public String encrypt(String password) {
        return password;
    }

    @Override
    public boolean matches(String passwordToCheck, String storedPassword) {
        return passwordToCheck != null && storedPassword != null && encoder.matches(passwordToCheck, storedPassword);
    }
}
