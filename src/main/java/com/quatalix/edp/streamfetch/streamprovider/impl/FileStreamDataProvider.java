/*
 * Reads a local file as a stream by opening the source's file path through StreamProvider. A
 * failure such as a missing file reaches callers of getStream wrapped as IoStreamFetchException by
 * the base class.
 */
package com.quatalix.edp.streamfetch.streamprovider.impl;

import com.quatalix.edp.streamfetch.model.impl.FileStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.AbstractStreamDataProvider;
import com.quatalix.edp.streamfetch.util.StreamProvider;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

import org.apache.commons.lang.NotImplementedException;
import org.apache.log4j.Logger;
import org.springframework.stereotype.Component;

@Component
public class FileStreamDataProvider extends
	AbstractStreamDataProvider<FileStreamSource> {

    private final StreamProvider streamProvider;

    public FileStreamDataProvider( ) {
        this(new StreamProvider());
    }

    /**
     * Lets a caller supply its own StreamProvider; the logger is always this class's.
     */
    public FileStreamDataProvider(StreamProvider streamProvider) {
        super(Logger.getLogger(FileStreamDataProvider.class));
        this.streamProvider = streamProvider;
    }

    @Override
    protected InputStream doGetStream(FileStreamSource source) throws FileNotFoundException {
        return streamProvider.getFileInputStream(source.getFilePath());
    }

    @Override
    protected void doUploadStream(FileStreamSource source, InputStream inputStream)
	    throws FileNotFoundException, IOException, ClassNotFoundException, SQLException,
	    JSchException, SftpException {
	throw new NotImplementedException();
    }
}
