/*
 * Registers the profiler's Quartz work. When the application is ready, the store-sync job is
 * registered once and handed the two REST clients through its job data. For a named profile, the
 * profile and its stores are looked up, and one ProfilerJob is fired immediately for each store.
 * Each of those jobs gets its own store entry plus the same injected collaborators. The fields
 * only feed these job data maps and are not read otherwise.
 */
package com.quatalix.edp.profile.job;

import com.google.common.collect.ImmutableMap;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.ProfilerStores;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreFieldRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.data.ProfilerProfileService;
import com.quatalix.edp.db.repository.data.ProfilerRulesService;
import com.quatalix.edp.db.repository.data.ProfilerStoresService;
import com.quatalix.edp.profile.ProfilerMain;
import com.quatalix.edp.profile.rule.factory.RuleFactory;

import com.quatalix.edp.db.dto.ProfilerProfile;
import com.quatalix.edp.profile.rest.CentralDataSourceClientApi;
import com.quatalix.edp.profile.rest.DataStoreClientApi;

import java.text.ParseException;
import java.util.Map;

import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Component;

/**
 * Holds the collaborators the profiler jobs use and bundles them into a name-to-object map. Schedules on the
 * platform's Quartz scheduler the store sync (CreateDataStoreJob, when the platform is ready, then every
 * profiler.store.sync.interval.seconds) and, for a profile, one ProfilerJob per profiled store.
 */
@Component
public class ProfilerJobsStarter {

    /**
     * The fixed key lets start() see that the sync job is already registered in the scheduler, so
     * it is not scheduled a second time.
     */
    private static final JobKey CREATE_DATA_STORE_JOB = JobKey.jobKey("createDataStoreJob", "profiler");

    @Autowired
    private Scheduler scheduler;

    @Autowired
    private CentralDataSourceClientApi centralDataSourceClientApi;

    @Autowired
    private DataStoreClientApi dataStoreClientApi;

    /**
     * When the property is absent, runs are 3600 seconds apart. The value is the gap between
     * repeats passed to repeatSecondlyForever.
     */
    @Value("${profiler.store.sync.interval.seconds:3600}")
    private int storeSyncIntervalSeconds;

    @Autowired
    private DataStoreRepository dataStoreDaoV2;

    @Autowired
    private DataLocationRepository dataLocationDao;

    @Autowired
    private DataStoreFieldRepository dataFieldDao;

    @Autowired
    private ProfilerMain profilerMain;

    @Autowired
    private ProfilerRulesService profilerRulesDao;

    @Autowired
    private ProfilerProfileService profilerProfileDao;

    @Autowired
    private ProfilerStoresService profilerStoresDao;

    @Autowired
    private RuleFactory ruleFactory;

    @EventListener(ApplicationReadyEvent.class)
    public void start() throws DbException, ParseException, SchedulerException {
        // An existing job is left as it is, so a changed interval does not affect a sync job that
        // is already registered.
        if (scheduler.checkExists(CREATE_DATA_STORE_JOB)) {
            return;
        }
        JobDataMap data = new JobDataMap();
        // These keys must match CreateDataStoreJob's setter names. Otherwise its clients stay null
        // and the first AUTO location throws a NullPointerException.
        data.put("centralDataSourceClientApi", centralDataSourceClientApi);
        data.put("dataStoreClientApi", dataStoreClientApi);
        JobDetail job = JobBuilder.newJob(CreateDataStoreJob.class).withIdentity(CREATE_DATA_STORE_JOB)
                .usingJobData(data).build();
        // The first sync runs at once, then repeats every storeSyncIntervalSeconds with no end.
        scheduler.scheduleJob(job, TriggerBuilder.newTrigger().startNow()
                .withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(storeSyncIntervalSeconds)).build());
    }

    /**
     * Profiles every store of the profile now, one ProfilerJob per store.
     */
    public void start(String profileName) throws DbException, ParseException, SchedulerException {
        ProfilerProfile profile = profilerProfileDao.findByName(profileName);
        if (profile == null) {
            // An unknown name fails before any job is scheduled.
            throw new DbException("No profiler profile found with name " + profileName);
        }
        // Stores are looked up by the name read back from the stored profile. These jobs get no
        // identity, so Quartz generates a unique key for each one, and calling start twice queues
        // duplicate runs.
        for (ProfilerStores profilerStores : profilerStoresDao.findByProfileName(profile.getName())) {
            JobDetail job = JobBuilder.newJob(ProfilerJob.class)
                    .usingJobData(new JobDataMap(getDependencies(profilerStores))).build();
            // If a later scheduleJob call throws, the jobs already scheduled in this loop stay
            // scheduled.
            scheduler.scheduleJob(job, TriggerBuilder.newTrigger().startNow().build());
        }
    }

    /**
     * Spring's QuartzJobBean applies job data entries to bean properties by name, so these keys
     * must match the setter names. ImmutableMap rejects null values, so each dependency must be
     * injected. build() throws IllegalArgumentException on a duplicate key across the two maps.
     */
    private Map<String, Object> getDependencies(ProfilerStores profilerStores) {
        // The first map holds the one per-store entry and three shared services. The second map
        // holds the remaining five shared collaborators, giving nine keys in all.
        Map<String, Object> deps = ImmutableMap.of("profilerStores", profilerStores, "profilerProfileDao",
                profilerProfileDao, "profilerStoresDao", profilerStoresDao, "dataStoreDaoV2", dataStoreDaoV2);
        Map<String, Object> deps2 = ImmutableMap.of("dataLocationDao", dataLocationDao, "dataFieldDao", dataFieldDao,
                "profilerMain", profilerMain, "profilerRulesDao", profilerRulesDao, "ruleFactory", ruleFactory);
        return ImmutableMap.<String, Object>builder().putAll(deps).putAll(deps2).build();
    }

}
