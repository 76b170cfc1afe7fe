package com.quatalix.edp.profile.worker;

import com.quatalix.edp.profile.model.ProfileData;

/**
 * @param <T>
 *            Data type of the data structure (Example RowProfileData for a
 *            csv data)
 */
public interface ProfileWorker<T extends ProfileData<?>> extends Runnable {

        /**
         * The implementations of this worker would do the profiling.
         *
         * @param profileData
         *            Single row data of a structure
         */
        void process(final T profileData);

        /**
         * Requests the worker to stop.
         */
        void shutDown();

        /**
         * Flag to expose the status of the worker, so callers can check
         * whether the worker has finished before analysing the profiles.
         */
        boolean isStopped();
}
