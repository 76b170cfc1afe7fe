/*
 * Quartz job that loads or refreshes the in-memory security cache each time it fires and logs how
 * long the load took; memoryCacheStorage must be set through the setter before the first run, or
 * the cacheLoaded call throws NullPointerException.
 */
package com.quatalix.edp.security.cache;

import com.quatalix.edp.common.exception.DbException;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class MemoryCacheStorageJob extends QuartzJobBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(MemoryCacheStorageJob.class);

    private MemoryCacheStorage memoryCacheStorage;

    @Override
    protected void executeInternal(JobExecutionContext context) throws JobExecutionException {
        try {
            LOGGER.info("Cache storage job started");
            long currentTime = System.currentTimeMillis();
            // The first run loads everything. Later runs refresh only dynamic data, so locations,
            // stores and fields keep their first-loaded state.
            if (!memoryCacheStorage.cacheLoaded()) {
                memoryCacheStorage.cacheAllData();
            } else {
                memoryCacheStorage.cacheDynamicData();
            }
            LOGGER.info(String.format("Cache storage job finished by %sms", System.currentTimeMillis() - currentTime));
        } catch (DbException e) {
            // The DbException is logged and not rethrown, so the run ends normally; after a failed
            // full load cacheLoaded is still false, so the next run tries the full load again.
            LOGGER.error(e.getMessage(), e);
        }
    }

    public void setMemoryCacheStorage(MemoryCacheStorage memoryCacheStorage) {
        this.memoryCacheStorage = memoryCacheStorage;
    }
}
