/*
 * Profiles CSV input as rows through the shared stream-reading profiler base. doPreLoadProfile
 * builds the row data provider over the stream reader and stores it. When the arguments say a
 * header is present, it also consumes the first record. getProfileDataProvider returns that stored
 * instance, so it is null until doPreLoadProfile has run. createWorker builds a CSV worker over
 * the base's profiles and queue.
 */
package com.quatalix.edp.profile.impl;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.profile.AbstractStreamReadProfiler;
import com.quatalix.edp.profile.dataprovider.ProfileDataProvider;
import com.quatalix.edp.profile.dataprovider.factory.ProfileDataProviderFactory;
import com.quatalix.edp.profile.field.provider.ProfileFieldProvider;
import com.quatalix.edp.profile.model.RowProfileData;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.stream.ProfilerInputStreamDataFactory;
import com.quatalix.edp.profile.stream.StreamProvider;
import com.quatalix.edp.profile.worker.ProfileWorker;
import com.quatalix.edp.profile.worker.factory.WorkerFactory;

import java.io.IOException;
import java.sql.SQLException;

public class CsvDataSourceProfiler extends AbstractStreamReadProfiler<RowProfileData> {

    private WorkerFactory workerFactory;
    private ProfileDataProviderFactory dataProviderFactory;
    /**
     * Set only in doPreLoadProfile. Returning this same instance later is what keeps the consumed
     * header record out of the profiled rows.
     */
    private ProfileDataProvider<RowProfileData> csvProfileDataProvider;

    public CsvDataSourceProfiler(ArgumentsProperties argumentsProperties, ProfileFieldProvider profileFieldLoader,
            WorkerFactory workerFactory, ProfilerInputStreamDataFactory inputStreamDataFactory)
            throws ApplicationIOException {
        // Fills in a new StreamProvider and the factory from
        // ProfileDataProviderFactory.getInstance() for the six-argument constructor.
        this(argumentsProperties, profileFieldLoader, new StreamProvider(), inputStreamDataFactory, workerFactory,
                ProfileDataProviderFactory.getInstance());
    }

    public CsvDataSourceProfiler(ArgumentsProperties argumentsProperties, ProfileFieldProvider profileFieldLoader,
            StreamProvider readerProvider, ProfilerInputStreamDataFactory inputStreamDataFactory,
            WorkerFactory workerFactory, ProfileDataProviderFactory dataProviderFactory) {
        super(argumentsProperties, profileFieldLoader, inputStreamDataFactory, readerProvider);
        this.workerFactory = workerFactory;
        this.dataProviderFactory = dataProviderFactory;
    }

    @Override
    protected void doPreProfile() throws IOException {
    }

    /**
     * Builds the provider over getReader() with this run's arguments. It is package-visible and is
     * called only from doPreLoadProfile here.
     */
    ProfileDataProvider<RowProfileData> createCsvProfileDataProvider() {
        return dataProviderFactory.getCsvDataProvider(getReader(), getArgumentsProperties());
    }

    @Override
    protected ProfileDataProvider<RowProfileData> getProfileDataProvider() {
        return csvProfileDataProvider;
    }

    @Override
    protected ProfileWorker<RowProfileData> createWorker() {
        return workerFactory.getCsvWorker(getProfiles(), getQueueData());
    }

    @Override
    protected void doPreLoadProfile() throws IOException, SQLException {
        csvProfileDataProvider = createCsvProfileDataProvider();
        // skip the header line
        if (getArgumentsProperties().isHasHeader() && csvProfileDataProvider.hasNext()) {
            csvProfileDataProvider.next();
        }
    }

}
