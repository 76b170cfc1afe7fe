/*
 * Contract for a startable, stoppable server; start may fail on configuration, number parsing,
 * I/O, FTP or database errors.
 */
package com.quatalix.edp.ftp.server;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.ftp.exception.PropertyNotFoundException;

import java.io.IOException;

import org.apache.ftpserver.ftplet.FtpException;

public interface Server {
    void start() throws NumberFormatException, PropertyNotFoundException, IOException, FtpException, DbException;

    void stop() throws InterruptedException;
}
