/*
 * Builds profiling workers over a field-profile map and a queue: CSV rows go to a row worker, JSON
 * structures to a structure worker. Each call returns a new worker that has not started; the
 * caller must run it on a thread and feed the queue.
 */
package com.quatalix.edp.profile.worker.factory;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.RowProfileData;
import com.quatalix.edp.profile.model.StructureProfileData;
import com.quatalix.edp.profile.worker.ProfileWorker;
import com.quatalix.edp.profile.worker.impl.CsvProfileWorker;
import com.quatalix.edp.profile.worker.impl.JsonProfileWorker;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.springframework.stereotype.Component;

@Component
public class WorkerFactory {

    public ProfileWorker<RowProfileData> getCsvWorker(Map<Long, FieldProfile> profiles,
            BlockingQueue<RowProfileData> queueData) {
        // The worker keeps the same map and queue objects it is given, so profiles fill in place.
        return new CsvProfileWorker(profiles, queueData);

    }

    public ProfileWorker<StructureProfileData> getJsonWorker(Map<Long, FieldProfile> profiles,
            BlockingQueue<StructureProfileData> queueData) {
        return new JsonProfileWorker(profiles, queueData);

    }
}
