package com.quatalix.edp.ftp.server.systemview.builder;

import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.FtpFile;

/**
 * Builds the FTP file (folder or file) of a source: a path, a data location, ...
 *
 * @param <T> the source type
 */
public interface FtpFileBuilder<T> {

    /**
     * @param source   what the file stands for
     * @param previous the folder built before (the parent or the last current folder), may be null
     */
    FtpFile buildFtp(T source, FtpFile previous) throws FtpException;
}
