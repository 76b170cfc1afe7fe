package com.quatalix.edp.profile.stream;

import com.quatalix.edp.profile.ProfileSourceType;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.streamfetch.StreamFetchFactory;
import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.quatalix.edp.streamfetch.model.impl.ApiStreamSource;
import com.quatalix.edp.streamfetch.model.impl.FileStreamSource;
import com.quatalix.edp.streamfetch.model.impl.FtpStreamSource;
import com.quatalix.edp.streamfetch.model.impl.HdfsStreamSource;
import com.quatalix.edp.streamfetch.model.impl.S3StreamSource;
import com.quatalix.edp.streamfetch.model.impl.SFtpStreamSource;
import com.quatalix.edp.streamfetch.model.impl.TableStreamSource;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory implementation of settning up Streams of input data to be uploaded by Profile jobs. Depending on the
 * input and output source definition the streaming methods from other services involved by {@link StreamFetchFactory}
 * will be used to be fetched by users.
 */
@Component
public class ProfilerInputStreamDataFactory {

    /** Default delimiter for Table inputs to be used for mimic by file*/
    private static final String DEFAULT_DELIMITER = ",";

    /** The stream fetch factory. */
    private final StreamFetchFactory streamFetchFactory;

    /**
     * Instantiates a new profiler input stream data factory.
     *
     * @param streamFetchFactory the stream fetch factory
     */
    @Autowired
    public ProfilerInputStreamDataFactory(final StreamFetchFactory streamFetchFactory) {
        this.streamFetchFactory = streamFetchFactory;
    }

    /**
     * Build stream of input data. The output stream raw data depends on features of each source type and will be
     * used by Profiler services and validators where the formatted data is needed (summaries & details tables)
     *
     * @param arguments the profiler service attributes
     * @return the stream
     */
    public InputStream getStream(final ArgumentsProperties arguments) throws UndefinedProfilingSourceType,
        IoStreamFetchException {

        // Switching on a null type throws NullPointerException.
        ProfileSourceType type = ProfileSourceType.getType(arguments.getSourceType());

        switch (type) {
        case FILE:
            return streamFetchFactory.getStream(new FileStreamSource(arguments.getDataStore()));
        case S3:
            return streamFetchFactory.getStream(new S3StreamSource(arguments.getAccessKey(), arguments.getSecretKey(),
                arguments.getUrl(), arguments.getDataStore()));
        case FTP:
            // Integer.valueOf throws NumberFormatException for a missing or non-numeric port
            // before any connection is attempted.
            return streamFetchFactory.getStream(new FtpStreamSource(arguments.getUsername(), arguments.getPassword(),
                arguments.getUrl(), Integer.valueOf(arguments.getPort()), arguments.getDataStore()));
        case SFTP:
            return streamFetchFactory.getStream(new SFtpStreamSource(arguments.getUsername(), arguments.getPassword(),
                arguments.getUrl(), Integer.valueOf(arguments.getPort()), arguments.getDataStore()));
        case API:
            // Only the API source and destination are used here; url and credentials are ignored.
            return streamFetchFactory.getStream(new ApiStreamSource(arguments.getApiSource(), arguments.getApiDestination()));
        case HDFS:
            // The argument order here is url, username, dataStore, which differs from the other
            // sources, so keep positions when editing.
            return streamFetchFactory.getStream(new HdfsStreamSource(arguments.getUrl(), arguments.getUsername(), arguments.getDataStore()));
        case TABLE:
            // Tables are streamed as comma-delimited text so downstream code can read them the
            // same way as a file.
            return streamFetchFactory.getStream(new TableStreamSource(arguments.getUrl(), arguments.getDbDriver(), arguments.getTable(),
                arguments.getSchema(), arguments.getUsername(), arguments.getPassword(), DEFAULT_DELIMITER,
                arguments.getQuery(), arguments.getDbType()));
        default:
            // Unhandled types give null, so callers must check before reading.
            return null;
        }
    }
            
}
