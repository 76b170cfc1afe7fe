package com.quatalix.edp.profile.worker.impl;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.StructureProfileData;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

/**
 * This is the JSON profiling worker which gets the work (BlockingQueue of
 * StructureProfileData data) and performs the computing.
 *
 */
public class JsonProfileWorker extends AbstractStructureProfileWorker {

    /**
     * Adds nothing to its parent. Each structure is profiled there by field name.
     */
    public JsonProfileWorker(final Map<Long, FieldProfile> profiles,
            final BlockingQueue<StructureProfileData> queueData) {
        super(profiles, queueData);
    }
}
