package com.quatalix.edp.ftp.client;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;

/**
 * A file-transfer client (FTP or SFTP): log in with a profile, then read a remote file.
 */
public interface Client {

    void connect(Profile profile) throws IOException, JSchException;

    /**
     * The content of a remote file; with inMemory the file is read whole, so the stream needs no open
     * connection.
     */
    InputStream download(String file, boolean inMemory) throws IOException, SftpException;
}
