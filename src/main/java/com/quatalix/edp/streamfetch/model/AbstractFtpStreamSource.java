/*
 * Holds the fixed login, address and file name shared by FTP-style stream sources. Subclasses pass
 * all five values to the protected constructor, which stores them without checks or defaults, and
 * callers read them back through the getters.
 */
package com.quatalix.edp.streamfetch.model;

/**
 * A file on an FTP or SFTP server, with the login to reach it.
 */
public abstract class AbstractFtpStreamSource implements StreamSource {

    private final String username;
    /**
     * Kept as plain text and returned unchanged by getPassword.
     */
    private final String password;
    private final String host;
    /**
     * Boxed, so it may be null when no port was given, and unboxing it then throws.
     */
    private final Integer port;
    private final String fileName;

    protected AbstractFtpStreamSource(String username, String password, String host, Integer port,
            String fileName) {
        this.username = username;
        this.password = password;
        this.host = host;
        this.port = port;
        this.fileName = fileName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public String getFileName() {
        return fileName;
    }
}
