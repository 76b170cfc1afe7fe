/*
 * FTP descriptor that adds nothing to AbstractFtpStreamSource. Its distinct type is what makes the
 * factories route it to the FTP provider rather than the SFTP one.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.AbstractFtpStreamSource;

public class FtpStreamSource extends AbstractFtpStreamSource {

    public FtpStreamSource(
            final String username,
            final String password,
            final String host,
            final Integer port,
            final String fileName
    ) {
        super(username, password, host, port, fileName);
    }
}
