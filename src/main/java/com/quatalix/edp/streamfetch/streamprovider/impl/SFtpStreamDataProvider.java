/*
 * Binds the FTP-style base to SFtpStreamSource and an SftpClient, so a fetch follows the base's
 * build-profile, connect and download steps over SFTP.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.ftp.client.sftp.SftpClient;
import com.quatalix.edp.streamfetch.model.impl.SFtpStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.AbstractFtpStreamDataProvider;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class SFtpStreamDataProvider extends AbstractFtpStreamDataProvider<SFtpStreamSource> {


    /**
     * Default used by Spring: a new SftpClient and this class's logger.
     */
    public SFtpStreamDataProvider() {
    	this(new SftpClient(), Logger.getLogger(SFtpStreamDataProvider.class));
    }
	public SFtpStreamDataProvider( SftpClient ftpClient , Logger logger) {
		super(ftpClient, logger);
	}
}
