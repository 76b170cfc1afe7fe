package com.quatalix.edp.security.cache;

import com.vserve.edp.activity.geo.GeoEnricher;
import com.vserve.edp.activity.utils.SpringUtils;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Schedules MemoryCacheStorageJob: it is handed the cache through its job data and runs at start
 * and then every security.cache.refresh.minutes (the 30 minutes after which 022 reloads the cache
 * itself). Also registers the geoEnricher and SpringUtils beans the location rules look up.
 */
@Configuration
@Import({GeoEnricher.class, SpringUtils.class})
public class MemoryCacheStorageJobConfig {

    @Bean
    public JobDetail memoryCacheStorageJobDetail(MemoryCacheStorage memoryCacheStorage) {
        JobDataMap data = new JobDataMap();
        data.put("memoryCacheStorage", memoryCacheStorage);
        return JobBuilder.newJob(MemoryCacheStorageJob.class).withIdentity("memoryCacheStorageJob")
                .usingJobData(data).storeDurably().build();
    }

    @Bean
    public Trigger memoryCacheStorageJobTrigger(@Qualifier("memoryCacheStorageJobDetail") JobDetail memoryCacheStorageJobDetail,
            @Value("${security.cache.refresh.minutes:30}") int minutes) {
        return TriggerBuilder.newTrigger().forJob(memoryCacheStorageJobDetail).withIdentity("memoryCacheStorageTrigger")
                .withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(minutes).withMisfireHandlingInstructionNowWithExistingCount()).startNow().build();
    }
}
