/*
 * Counterpart of the fetch factory for writing: each uploadStream overload sends an InputStream to
 * the destination described by a source object, using the provider matched to the descriptor's
 * declared type. It is not a Spring component. getInstance lazily builds and caches one shared
 * instance whose providers are created with their no-argument constructors. The protected
 * constructor instead takes the providers as arguments. The factory keeps no state beyond the
 * providers and the cached instance.
 */
package com.quatalix.edp.streamfetch;

import com.quatalix.edp.common.exception.ApplicationIOException;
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

/**
 * Uploads an InputStream of data to a StreamSource
 * This is a Factory/Adapter to multiple implementations of StreamDataProviders.
 */
public class StreamUploadFactory {

    /**
     * Shared instance, null until the first getInstance call succeeds and then returned on every
     * later call.
     */
    private static StreamUploadFactory instance;

    private final FileStreamDataProvider fileStreamDataProvider;
    private final S3StreamDataProvider s3StreamDataProvider;
    private final TableStreamDataProvider tableStreamDataProvider;
    private final SFtpStreamDataProvider sFtpStreamDataProvider;
    private final FtpStreamDataProvider ftpStreamDataProvider;
    private final ApiStreamDataProvider apiStreamDataProvider;
    private final HdfsStreamDataProvider hdfsStreamDataProvider;

    /**
     * Builds a default factory with one new provider of each kind, and passes any
     * ApplicationIOException it declares up to getInstance.
     */
    private StreamUploadFactory() throws ApplicationIOException {
        // Delegating to the protected constructor keeps all field assignment in one place.
        this(
                new FileStreamDataProvider(),
                new S3StreamDataProvider(),
                new TableStreamDataProvider(),
                new SFtpStreamDataProvider(),
                new FtpStreamDataProvider(),
                new ApiStreamDataProvider(),
                new HdfsStreamDataProvider()
        );
    }

    /**
     * Protected, so subclasses and classes in this package can supply their own providers instead
     * of the defaults that getInstance creates.
     */
    protected StreamUploadFactory(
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
     * Each uploadStream overload forwards the descriptor and stream unchanged to the matching
     * provider, with no checks of its own.
     */
    public void uploadStream(FileStreamSource fileStreamSource, InputStream inputStream) throws IoStreamFetchException {
        fileStreamDataProvider.uploadStream(fileStreamSource, inputStream);
    }

    public void uploadStream(S3StreamSource s3StreamSource, InputStream inputStream) throws IoStreamFetchException {
        s3StreamDataProvider.uploadStream(s3StreamSource, inputStream);
    }

    public void uploadStream(TableStreamSource tableStreamSource, InputStream inputStream) throws IoStreamFetchException {
        tableStreamDataProvider.uploadStream(tableStreamSource, inputStream);
    }

    public void uploadStream(FtpStreamSource ftpStreamSource, InputStream inputStream) throws IoStreamFetchException {
        ftpStreamDataProvider.uploadStream(ftpStreamSource, inputStream);
    }

    public void uploadStream(SFtpStreamSource sFtpStreamSource, InputStream inputStream) throws IoStreamFetchException {
        sFtpStreamDataProvider.uploadStream(sFtpStreamSource, inputStream);
    }

    public void uploadStream(ApiStreamSource apiStreamSource, InputStream inputStream) throws IoStreamFetchException {
        apiStreamDataProvider.uploadStream(apiStreamSource, inputStream);
    }

    public void uploadStream(HdfsStreamSource hdfsStreamSource, InputStream inputStream) throws IoStreamFetchException {
        hdfsStreamDataProvider.uploadStream(hdfsStreamSource, inputStream);
    }

    /**
     * On the first call this builds the factory. If construction throws ApplicationIOException,
     * the assignment never happens and instance stays null, so the next call tries again. After
     * one success, every later call returns that same object.
     */
    public static StreamUploadFactory getInstance() throws ApplicationIOException {
        if (instance == null) {
            instance = new StreamUploadFactory();
        }
        return instance;
    }

}
