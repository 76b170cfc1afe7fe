package com.quatalix.edp.ftp.account;

/**
 * An FTP login: the user name, the stored (hashed) password and the home folder.
 */
public class Account {

    private final String name;
    private final String password;
    private final String defaultLocation;

    public Account(String name, String password, String defaultLocation) {
        this.name = name;
        this.password = password;
        this.defaultLocation = defaultLocation;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }
}
