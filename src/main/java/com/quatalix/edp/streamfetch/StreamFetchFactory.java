/*
 * Spring component that turns a source descriptor into an InputStream by handing it to the
 * provider for that kind of source. The descriptor's declared type picks the provider at compile
 * time through the getStream overloads. A variable typed only as StreamSource matches none of
 * them, so callers must hold the concrete type. The seven providers are injected once through the
 * constructor and are the only state kept. Any IoStreamFetchException from a provider passes to
 * the caller unchanged.
 */
package com.quatalix.edp.streamfetch;

import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;
import com.quatalix.edp.streamfetch.model.impl.ApiStreamSource;
import com.quatalix.edp.streamfetch.model.impl.FileStreamSource;
import com.quatalix.edp.streamfetch.model.impl.FtpStreamSource;
import com.quatalix.edp.streamfetch.model.impl.HdfsStreamSource;
import com.quatalix.edp.streamfetch.model.impl.S3StreamSource;
import com.quatalix.edp.streamfetch.model.impl.SFtpStreamSource;
import com.quatalix.edp.streamfetch.model.impl.TableStreamSource;
import com.quatalix.edp.streamfetch.streamprovider.impl.ApiStreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.FileStreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.FtpStreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.HdfsStreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.S3StreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.SFtpStreamDataProvider;
import com.quatalix.edp.streamfetch.streamprovider.impl.TableStreamDataProvider;

import java.io.InputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Provides an InputStream of data from a StreamSource
 * This is a Factory/Adapter to multiple implementations of StreamDataProviders.
 */
@Component
public class StreamFetchFactory {

    /**
     * One provider per descriptor type, each set once in the constructor and never reassigned, so
     * every call on this bean uses the same provider instances.
     */
    private final FileStreamDataProvider fileStreamDataProvider;
    private final S3StreamDataProvider s3StreamDataProvider;
    private final TableStreamDataProvider tableStreamDataProvider;
    private final SFtpStreamDataProvider sFtpStreamDataProvider;
    private final FtpStreamDataProvider ftpStreamDataProvider;
    private final ApiStreamDataProvider apiStreamDataProvider;
    private final HdfsStreamDataProvider hdfsStreamDataProvider;

    /**
     * Constructor injection means Spring must find a bean of each of the seven provider types when
     * it builds this component.
     */
    @Autowired
    public StreamFetchFactory(
            final FileStreamDataProvider fileStreamDataProvider,
            final S3StreamDataProvider s3StreamDataProvider,
            final TableStreamDataProvider tableStreamDataProvider,
            final SFtpStreamDataProvider sFtpStreamDataProvider,
            final FtpStreamDataProvider ftpStreamDataProvider,
            final ApiStreamDataProvider apiStreamDataProvider,
            final HdfsStreamDataProvider hdfsStreamDataProvider
    ) {

        this.fileStreamDataProvider = fileStreamDataProvider;
        this.s3StreamDataProvider = s3StreamDataProvider;
        this.tableStreamDataProvider = tableStreamDataProvider;
        this.sFtpStreamDataProvider = sFtpStreamDataProvider;
        this.ftpStreamDataProvider = ftpStreamDataProvider;
        this.apiStreamDataProvider = apiStreamDataProvider;
        this.hdfsStreamDataProvider = hdfsStreamDataProvider;
    }

    /**
     * Each overload only forwards to its provider with no checks of its own, so a null descriptor
     * reaches the provider as null.
     */
    public InputStream getStream(FileStreamSource fileStreamSource) throws IoStreamFetchException {
        return fileStreamDataProvider.getStream(fileStreamSource);
    }

    public InputStream getStream(S3StreamSource s3StreamSource) throws IoStreamFetchException {
        return s3StreamDataProvider.getStream(s3StreamSource);
    }

    public InputStream getStream(TableStreamSource tableStreamSource) throws IoStreamFetchException {
        return tableStreamDataProvider.getStream(tableStreamSource);
    }

    public InputStream getStream(FtpStreamSource ftpStreamSource) throws IoStreamFetchException {
        return ftpStreamDataProvider.getStream(ftpStreamSource);
    }

    public InputStream getStream(SFtpStreamSource sFtpStreamSource) throws IoStreamFetchException {
        return sFtpStreamDataProvider.getStream(sFtpStreamSource);
    }

    public InputStream getStream(ApiStreamSource apiStreamSource) throws IoStreamFetchException {
        return apiStreamDataProvider.getStream(apiStreamSource);
    }
    /**
     * The HDFS overload follows the same pattern as the others: a new source kind needs a field, a
     * constructor parameter and one more overload like this.
     */
    public InputStream getStream(HdfsStreamSource hdfsStreamSource) throws IoStreamFetchException {
        return hdfsStreamDataProvider.getStream(hdfsStreamSource);
    }

}
