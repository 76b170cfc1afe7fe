/*
 * SFTP descriptor that adds nothing to AbstractFtpStreamSource. Its separate type lets the factory
 * overloads send it to the SFTP provider instead of the FTP one.
 */
package com.quatalix.edp.streamfetch.model.impl;

import com.quatalix.edp.streamfetch.model.AbstractFtpStreamSource;

public class SFtpStreamSource extends AbstractFtpStreamSource {

    public SFtpStreamSource(
            final String username,
            final String password,
            final String host,
            final Integer port,
            final String fileName
    ) {
        super(username, password, host, port, fileName);
    }
}
