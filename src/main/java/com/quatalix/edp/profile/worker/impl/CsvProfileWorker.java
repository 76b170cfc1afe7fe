package com.quatalix.edp.profile.worker.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.RowProfileData;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * This is the csv profiling worker which gets the work (BlockingQueue of
 * RowProfileData) and performs the computing on the individual fields of a
 * row.
 *
 */
public class CsvProfileWorker extends AbstractRowProfileWorker {

    public CsvProfileWorker(final Map<Long, FieldProfile> profiles,
            final BlockingQueue<RowProfileData> queueData) {
        super(profiles, queueData);
    }

    /**
     * Package-private so code in this package can supply its own quoter. The public constructor
     * always uses the default one.
     */
    CsvProfileWorker(final Map<Long, FieldProfile> profiles,
            final BlockingQueue<RowProfileData> queueData, final RowDataProfileValueQuoter valueQuoter) {
        super(profiles, queueData, valueQuoter);
    }

}
