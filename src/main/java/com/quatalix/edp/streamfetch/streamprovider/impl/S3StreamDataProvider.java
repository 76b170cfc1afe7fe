/*
 * Moves files to and from an S3 bucket through S3Copy. Each call passes the source's bucket, file
 * name, access key and secret key, so credentials travel with the source rather than being held by
 * the provider.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.common.model.S3Copy;
import com.quatalix.edp.streamfetch.model.impl.S3StreamSource;
import com.quatalix.edp.streamfetch.streamprovider.AbstractStreamDataProvider;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class S3StreamDataProvider extends
	AbstractStreamDataProvider<S3StreamSource> {
    private final S3Copy s3Copy;

    public S3StreamDataProvider(S3Copy s3Copy, Logger logger) {
	super(logger);
	this.s3Copy = s3Copy;
    }
    
    /**
     * Default used by Spring: a new S3Copy and this class's logger.
     */
    public S3StreamDataProvider() {
	this(new S3Copy(), Logger.getLogger(S3StreamDataProvider.class)) ;
    }
    
    @Override
    protected InputStream doGetStream(S3StreamSource source) throws IOException {
	// Returns whatever stream S3Copy.download produces, unchanged.
	return s3Copy.download(source.getBucket(), source.getFileName(), source.getAccessKey(), source.getSecretKey());
    }

    @Override
    protected void doUploadStream(S3StreamSource source,
    	InputStream inputStream) throws FileNotFoundException, IOException,
    		ClassNotFoundException, SQLException, JSchException, SftpException {
    
	    // Unlike download, upload takes the stream first, followed by the same bucket, name and
	    // keys.
	    s3Copy.upload(inputStream, source.getBucket(), source.getFileName(), source.getAccessKey(), source.getSecretKey());
    }


}
