/*
 * Reads and writes files over WebHDFS. Each call passes the source's host, username and file name
 * to one shared WebHdfsClient, using getFileStream for reads and writeFile for writes of the
 * caller's stream.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.common.util.WebHdfsClient;
import com.quatalix.edp.streamfetch.model.impl.HdfsStreamSource;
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
public class HdfsStreamDataProvider extends AbstractStreamDataProvider<HdfsStreamSource> {

    private final WebHdfsClient hdfsClient;

    public HdfsStreamDataProvider(WebHdfsClient hdfsClient, Logger logger) {
	super(logger);
	this.hdfsClient = hdfsClient;
    }

    public HdfsStreamDataProvider() {
	this(new WebHdfsClient(), Logger.getLogger(HdfsStreamDataProvider.class));
    }

    @Override
    protected InputStream doGetStream(HdfsStreamSource source) throws IOException {
	return hdfsClient.getFileStream(source.getHost(), source.getUsername(), source.getFileName());
    }

    @Override
    protected void doUploadStream(HdfsStreamSource source, InputStream inputStream)
	    throws FileNotFoundException, IOException, ClassNotFoundException, SQLException,
	    JSchException, SftpException {
	// The caller's stream is passed straight to writeFile, and this method does not close it.
	hdfsClient.writeFile(source.getHost(), source.getUsername(), source.getFileName(), inputStream);
    }
}
