/*
 * Binds the FTP-style base to FtpStreamSource and an FtpClient, so a fetch follows the base's
 * build-profile, connect and download steps.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.ftp.client.ftp.FtpClient;
import com.quatalix.edp.streamfetch.model.impl.FtpStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.AbstractFtpStreamDataProvider;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class FtpStreamDataProvider extends AbstractFtpStreamDataProvider<FtpStreamSource> {

    /**
     * Default used by Spring: a new FtpClient and this class's logger.
     */
    public FtpStreamDataProvider() {
	this(new FtpClient() , Logger.getLogger(FtpStreamDataProvider.class));
    }
    public FtpStreamDataProvider(FtpClient ftpClient, Logger logger) {
	super(ftpClient, logger);
    }
}
