/*
 * Spring component that builds a profiler for the input format named in the parsed arguments. The
 * format name is resolved to a ProfileFormatType. A CSV or JSON format then gets a new CSV or JSON
 * profiler, and each profiler receives the arguments plus the same three injected collaborators.
 */
package com.quatalix.edp.profile.factory;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.profile.DataSourceProfiler;
import com.quatalix.edp.profile.ProfileFormatType;
import com.quatalix.edp.profile.exception.UndefinedProfilingFormatType;
import com.quatalix.edp.profile.field.provider.ProfileFieldProvider;
import com.quatalix.edp.profile.impl.CsvDataSourceProfiler;
import com.quatalix.edp.profile.impl.JsonDataSourceProfiler;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.stream.ProfilerInputStreamDataFactory;
import com.quatalix.edp.profile.worker.factory.WorkerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory for creating profilers
 */
@Component
public class DataSourceProfilerFactory {
    /**
     * Field profile aggregate profile properties
     */
    @Autowired
    private ProfileFieldProvider profileFieldProvider;

    /**
     * Passed unchanged to every profiler built here, together with the field provider and the
     * input stream factory.
     */
    @Autowired
    private WorkerFactory workerFactory;

    @Autowired
    private ProfilerInputStreamDataFactory inputStreamDataFactory;

    /**
     * Returns null rather than throwing when the resolved format is neither CSV nor JSON, so
     * callers must check the result.
     */
    public DataSourceProfiler getDataSourceProfiler(ArgumentsProperties properties) throws UndefinedProfilingFormatType, ApplicationIOException {
        // Get type of format
        ProfileFormatType formatType = ProfileFormatType.getType(properties.getFormatType());

        // Builds a profiler
        switch (formatType) {
            case CSV: return new CsvDataSourceProfiler(properties, profileFieldProvider, workerFactory, inputStreamDataFactory);
            case JSON: return new JsonDataSourceProfiler(properties, profileFieldProvider, workerFactory, inputStreamDataFactory);
            default: return null;
        }
    }

}
