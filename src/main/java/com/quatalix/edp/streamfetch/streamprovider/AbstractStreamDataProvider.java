/*
 * Template for stream providers. The public getStream and uploadStream hand off to the subclass
 * hooks doGetStream and doUploadStream, and any exception a hook throws is wrapped in
 * IoStreamFetchException. Callers therefore see one checked type, whatever protocol fails
 * underneath. The logger is fixed at construction and exposed through getLogger.
 */
package com.quatalix.edp.streamfetch.streamprovider;

import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.quatalix.edp.streamfetch.model.StreamSource;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.log4j.Logger;

public abstract class AbstractStreamDataProvider<T extends StreamSource> implements
	StreamDataProvider<T> {

    private final Logger logger;

    public AbstractStreamDataProvider(Logger logger) {
        this.logger = logger;
    }

    @Override
    public InputStream getStream(T source) throws IoStreamFetchException {
        try {
            return doGetStream(source);
        } catch (Exception e) {
            throw new IoStreamFetchException(e);
        }
    }

    @Override
    public void uploadStream(T source, InputStream inputStream) throws IoStreamFetchException {
        try {
            doUploadStream(source, inputStream);
        } catch (Exception e) {
            throw new IoStreamFetchException(e);
        }
    }

    /**
     * Subclasses may throw any of these checked types; getStream and uploadStream convert them, so
     * callers never see them directly.
     */
    protected abstract InputStream doGetStream(T source) throws FileNotFoundException, IOException,
            ClassNotFoundException, SQLException, JSchException, SftpException;

    protected abstract void doUploadStream(T source, InputStream inputStream) throws FileNotFoundException, IOException, ClassNotFoundException, SQLException, JSchException, SftpException;

    public Logger getLogger() {
        return logger;
    }
}
