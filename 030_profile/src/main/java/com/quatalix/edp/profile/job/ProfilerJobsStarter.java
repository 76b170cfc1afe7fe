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

import java.text.ParseException;
import java.util.Map;

import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Holds the collaborators the profiler jobs use and bundles them into a name-to-object map.
 */
public class ProfilerJobsStarter {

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

    public void start() throws DbException, ParseException, SchedulerException {
    }

    public void start(String profileName) throws DbException, ParseException, SchedulerException {
        new StdSchedulerFactory();
        profilerProfileDao.findByName(profileName);
    }

    /**
     * Spring's QuartzJobBean applies job data entries to bean properties by name, so these keys
     * must match the setter names. ImmutableMap rejects null values, so each dependency must be
     * injected. build() throws IllegalArgumentException on a duplicate key across the two maps.
     */
    private Map<String, Object> getDependencies(ProfilerStores profilerStores) {
        Map<String, Object> deps = ImmutableMap.of("profilerStores", profilerStores, "profilerProfileDao",
                profilerProfileDao, "profilerStoresDao", profilerStoresDao, "dataStoreDaoV2", dataStoreDaoV2);
        Map<String, Object> deps2 = ImmutableMap.of("dataLocationDao", dataLocationDao, "dataFieldDao", dataFieldDao,
                "profilerMain", profilerMain, "profilerRulesDao", profilerRulesDao, "ruleFactory", ruleFactory);
        Map<String, Object> dependencies = ImmutableMap.<String, Object>builder().putAll(deps).putAll(deps2).build();
        return dependencies;
    }

}
