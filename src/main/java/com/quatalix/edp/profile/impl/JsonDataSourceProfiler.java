/*
 * Profiles JSON input as structure data through the shared stream-reading profiler base. Both
 * pre-hooks do nothing. createWorker builds a JSON worker over the base's profiles and queue.
 * getProfileDataProvider asks the factory for a JSON provider over the current reader each time it
 * is called, so no state is kept between calls.
 */
package com.quatalix.edp.profile.impl;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.profile.AbstractStreamReadProfiler;
import com.quatalix.edp.profile.dataprovider.ProfileDataProvider;
import com.quatalix.edp.profile.dataprovider.factory.ProfileDataProviderFactory;
import com.quatalix.edp.profile.field.provider.ProfileFieldProvider;
import com.quatalix.edp.profile.model.StructureProfileData;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.stream.ProfilerInputStreamDataFactory;
import com.quatalix.edp.profile.stream.StreamProvider;
import com.quatalix.edp.profile.worker.ProfileWorker;
import com.quatalix.edp.profile.worker.factory.WorkerFactory;

import java.io.IOException;
import java.sql.SQLException;

public class JsonDataSourceProfiler extends AbstractStreamReadProfiler<StructureProfileData> {

    private final WorkerFactory workerFactory;

    private final ProfileDataProviderFactory dataProviderFactory;

    /**
     * Takes every collaborator directly and is package-visible. The public constructor supplies a
     * new StreamProvider and the factory from getInstance().
     */
    JsonDataSourceProfiler(ArgumentsProperties argumentsProperties, ProfileFieldProvider profileFieldLoader,
            StreamProvider readerProvider, ProfilerInputStreamDataFactory inputStreamDataFactory,
            WorkerFactory workerFactory, ProfileDataProviderFactory dataProviderFactory) {
        super(argumentsProperties, profileFieldLoader, inputStreamDataFactory, readerProvider);
        this.workerFactory = workerFactory;
        this.dataProviderFactory = dataProviderFactory;
    }

    public JsonDataSourceProfiler(ArgumentsProperties argumentsProperties, ProfileFieldProvider profileFieldProvider,
            WorkerFactory workerFactory, ProfilerInputStreamDataFactory inputStreamDataFactory)
            throws ApplicationIOException {
        this(argumentsProperties, profileFieldProvider, new StreamProvider(), inputStreamDataFactory, workerFactory,
                ProfileDataProviderFactory.getInstance());
    }

    @Override
    protected void doPreProfile() throws IOException {
    }

    /**
     * Nothing is skipped before profiling, unlike the CSV profiler's header handling.
     */
    @Override
    protected void doPreLoadProfile() throws IOException, SQLException {
    }

    @Override
    protected ProfileWorker<StructureProfileData> createWorker() {
        return workerFactory.getJsonWorker(getProfiles(), getQueueData());
    }

    @Override
    protected ProfileDataProvider<StructureProfileData> getProfileDataProvider() {
        // No provider is stored in a field. Each call asks the factory again with getReader() and
        // the run's arguments.
        return dataProviderFactory.getJsonDataProvider(getReader(), getArgumentsProperties());
    }
}
