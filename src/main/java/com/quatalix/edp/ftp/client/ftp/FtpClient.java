/*
 * Connects to an FTP server with a Profile, then hands out one remote file either fully buffered
 * or as a live stream. connect must run first, since download and disconnect use the commons-net
 * client it creates. Each download path ends the session, on failure at once, and on success after
 * buffering or when the returned stream is closed. A new connect is therefore needed for each
 * further file.
 */
package com.quatalix.edp.ftp.client.ftp;

import com.quatalix.edp.ftp.client.Client;
import com.quatalix.edp.ftp.client.Profile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

/**
 * An FTP client (commons-net): passive mode, binary transfers, password login.
 */
public class FtpClient implements Client {

    /**
     * Used when the profile leaves the port null.
     */
    private static final int DEFAULT_PORT = 21;

    private org.apache.commons.net.ftp.FTPClient ftp;

    @Override
    public void connect(Profile profile) throws IOException {
        ftp = new org.apache.commons.net.ftp.FTPClient();
        ftp.connect(profile.getHost(), profile.getPort() != null ? profile.getPort() : DEFAULT_PORT);
        if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
            disconnect();
            throw new IOException("FTP server refused connection: " + profile.getHost());
        }
        // The reply text is read before disconnect, because logging out replaces the last reply
        // with the logout's.
        if (!ftp.login(profile.getUsername(), profile.getPassword())) {
            String reply = ftp.getReplyString();
            disconnect();
            throw new IOException("FTP login failed for " + profile.getUsername() + ": " + reply);
        }
        ftp.enterLocalPassiveMode();
        // Binary type keeps the file's bytes unchanged, with no line-ending translation.
        ftp.setFileType(FTP.BINARY_FILE_TYPE);
    }

    @Override
    public InputStream download(String file, boolean inMemory) throws IOException {
        // In-memory mode holds the whole file in a byte array, and the connection is closed before
        // returning, so the caller's stream needs no server.
        if (inMemory) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ftp.retrieveFile(file, out)) {
                String reply = ftp.getReplyString();
                disconnect();
                throw new IOException("FTP download of " + file + " failed: " + reply);
            }
            disconnect();
            return new ByteArrayInputStream(out.toByteArray());
        }
        InputStream in = ftp.retrieveFileStream(file);
        // A null stream means the server did not start the transfer; the reply string carries its
        // reason.
        if (in == null) {
            String reply = ftp.getReplyString();
            disconnect();
            throw new IOException("FTP download of " + file + " failed: " + reply);
        }
        // Closing the wrapper first closes the data stream, then calls completePendingCommand to
        // read the transfer's final reply, and only then logs out.
        return new FilterInputStream(in) {
            @Override
            public void close() throws IOException {
                super.close();
                ftp.completePendingCommand();
                disconnect();
            }
        };
    }

    /**
     * Does nothing when connect never ran or the session is already closed. The finally block
     * drops the socket even if logout throws.
     */
    public void disconnect() throws IOException {
        if (ftp != null && ftp.isConnected()) {
            try {
                ftp.logout();
            } finally {
                ftp.disconnect();
            }
        }
    }
}
