package com.quatalix.edp.ftp.exception;

/**
 * Checked parent of the FTP server's own failures.
 */
public class FTPException extends Exception {
    private static final long serialVersionUID = 1L;

    public FTPException(String message) {
        super(message);
    }
}
