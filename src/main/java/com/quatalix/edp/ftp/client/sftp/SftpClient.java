package com.quatalix.edp.ftp.client.sftp;

import com.jcraft.jsch.JSchException;
import com.quatalix.edp.ftp.client.Client;
import com.quatalix.edp.ftp.client.Profile;

import java.io.IOException;

/**
 * The SFTP client (JSch, password login) of common.model as a file-transfer Client.
 */
public class SftpClient extends com.quatalix.edp.common.model.SftpClient implements Client {

    @Override
    public void connect(Profile profile) throws IOException, JSchException {
        super.connect(profile);
    }
}
