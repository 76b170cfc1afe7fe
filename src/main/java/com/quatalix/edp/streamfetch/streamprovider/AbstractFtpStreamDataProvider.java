/*
 * Fetches a file over an FTP-style client. Each get builds a connection profile from the source's
 * host, port, username and password, connects the client with it, and then downloads the source's
 * file name. One client instance is given at construction and reused for every call, so each call
 * reconnects it before downloading.
 */
package com.quatalix.edp.streamfetch.streamprovider;

import com.quatalix.edp.ftp.client.Client;
import com.quatalix.edp.ftp.client.Profile;
import com.quatalix.edp.ftp.client.ProfileImpl;
import com.quatalix.edp.streamfetch.model.AbstractFtpStreamSource;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;

public abstract class AbstractFtpStreamDataProvider<T extends AbstractFtpStreamSource> extends
	AbstractStreamDataProvider<T> {

    /**
     * Shared by all calls on this provider. It is reconnected with the current source's profile on
     * every doGetStream.
     */
    private final Client client;

    protected AbstractFtpStreamDataProvider(Client ftpClient, Logger logger) {
	super(logger);
	client = ftpClient;
    }

    @Override
    protected InputStream doGetStream(T source) throws FileNotFoundException, IOException,
	    ClassNotFoundException, SQLException, JSchException, SftpException {
	// Connecting first makes the download below run against this source's host and credentials,
	// not those of an earlier call.
	client.connect(createProfile(source));
	return client.download(source.getFileName(), true);
    }

    /**
     * Copies the four connection fields into a new ProfileImpl on each call, so no profile object
     * is shared between sources.
     */
    private Profile createProfile(T source) {
	Profile profile = new ProfileImpl();
	profile.setHost(source.getHost());
	profile.setPassword(source.getPassword());
	profile.setPort(source.getPort());
	profile.setUsername(source.getUsername());
	return profile;
    }

    @Override
    protected void doUploadStream(T source, InputStream inputStream)
	    throws FileNotFoundException, IOException, ClassNotFoundException, SQLException,
	    JSchException, SftpException {
	throw new NotImplementedException();
    }
}
