package com.quatalix.edp.security.cache;

import com.vserve.edp.activity.geo.GeoEnricher;
import com.vserve.edp.activity.utils.SpringUtils;

import javax.annotation.PostConstruct;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Schedules MemoryCacheStorageJob on the platform's Quartz scheduler: it is handed the cache
 * through its job data and runs when the scheduler starts and then every
 * security.cache.refresh.minutes (the 30 minutes after which SecurityServiceImpl reloads the cache
 * itself). Also registers the geoEnricher and SpringUtils beans the location rules look up.
 */
@Configuration
@Import({GeoEnricher.class, SpringUtils.class})
public class MemoryCacheStorageJobConfig {

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private MemoryCacheStorage memoryCacheStorage;

    @Value("${security.cache.refresh.minutes:30}")
    private int minutes;

    @PostConstruct
    public void scheduleMemoryCacheStorageJob() throws SchedulerException {
        JobDataMap data = new JobDataMap();
        data.put("memoryCacheStorage", memoryCacheStorage);
        JobDetail job = JobBuilder.newJob(MemoryCacheStorageJob.class).withIdentity("memoryCacheStorageJob")
                .usingJobData(data).build();
        Trigger trigger = TriggerBuilder.newTrigger().forJob(job).withIdentity("memoryCacheStorageTrigger")
                .withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(minutes).withMisfireHandlingInstructionNowWithExistingCount())
                .startNow().build();
        if (!scheduler.checkExists(job.getKey())) {
            scheduler.scheduleJob(job, trigger);
        }
    }
}
