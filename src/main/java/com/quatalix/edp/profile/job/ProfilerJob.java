/*
 * A Quartz job that profiles one configured data store and tags its fields, the store and the
 * store's location from rule results. executeInternal looks up the store by name, then profile
 * builds arguments from the store and its location and asks ProfilerMain for results. applyRules
 * then runs every rule of the configured profile against each field's samples. It collects tags
 * per field, and across all fields for the store and location. Fields are saved one by one; the
 * store and location are saved once at the end.
 */
package com.quatalix.edp.profile.job;

import com.google.common.base.Strings;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.dto.ProfilerRules;
import com.quatalix.edp.db.dto.ProfilerStores;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreFieldRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.repository.data.ProfilerRulesService;
import com.quatalix.edp.profile.ProfilerMain;
import com.quatalix.edp.profile.model.ProfileResult;
import com.quatalix.edp.profile.model.ProfileResults;
import com.quatalix.edp.profile.model.Sample;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.profile.rule.Rule;
import com.quatalix.edp.profile.rule.factory.RuleFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.quartz.QuartzJobBean;

public class ProfilerJob extends QuartzJobBean {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProfilerJob.class);

    /**
     * Supplies the profile name, data store name and records limit. It must be set through
     * setProfilerStores before execution.
     */
    private ProfilerStores profilerStores;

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
    private RuleFactory ruleFactory;

    @Override
    protected void executeInternal(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        try {
            LOGGER.debug("Start profiling {} profiler", profilerStores.getProfileName());
            // The store is looked up by the configured data store name; the profile name is used
            // only for logging and rule lookup.
            DataStore dataStore = dataStoreDaoV2.findByName(profilerStores.getDataStore());
            if (dataStore != null) {
                ProfileResults profileResults = profile(dataStore);
                applyRules(dataStore, profileResults);
            } else {
                LOGGER.error("No data store found with name {}", profilerStores.getProfileName());
            }
            LOGGER.debug("End profiling {} profiler", profilerStores.getProfileName());
        } catch (Exception e) {
            // Any failure, including a missing field or location during tagging, is logged and
            // rethrown as JobExecutionException.
            LOGGER.error("", e);
            throw new JobExecutionException(e);
        }

    }

    private void applyRules(DataStore dataStore, ProfileResults profileResults) throws Exception {
        StringBuilder dataLocationTags = new StringBuilder();
        StringBuilder dataStoreTags = new StringBuilder();
        StringBuilder dataFieldTags = null;
        // Rules are loaded once per run and reused for every field result.
        List<Rule> rules = findRules(profilerStores.getProfileName());
        for (ProfileResult profileResult : profileResults.getProfiles()) {
            // Field tags start empty for each result, while store and location tags keep growing
            // across all results.
            dataFieldTags = new StringBuilder();
            for (Rule rule : rules) {
                if (isRulePassed(rule, profileResult)) {
                    append(dataFieldTags, rule.getOutputFieldTags());
                    // Tags are not deduplicated. A rule with store tag pii that passes on two
                    // fields leaves the store tagged pii,pii.
                    append(dataStoreTags, rule.getOutputStoreTags());
                    append(dataLocationTags, rule.getOutputLocationTags());
                }
            }
            updateDataStoreField(profileResult, dataFieldTags);
        }
        // An empty builder clears existing tags to null, so a run where no rule passes removes
        // earlier store and location tags.
        updateDataStore(dataStore, dataStoreTags);
        updateDataLocation(dataStore, dataLocationTags);
    }

    private void append(StringBuilder sb, String tags) {
        if (!Strings.isNullOrEmpty(tags)) {
            // Null or empty tags are ignored, and a comma is added only after existing content.
            // Appending a and then b,c gives a,b,c.
            sb.append(sb.length() > 0 ? "," : "").append(tags);
        }
    }

    private List<Rule> findRules(String profileName) throws DbException {
        List<Rule> rules = new ArrayList<>();
        List<ProfilerRules> list = profilerRulesDao.findByProfileName(profileName);
        for (ProfilerRules profilerRules : list) {
            // Rules keep the repository's order, which is the order their tags are appended in.
            rules.add(ruleFactory.create(profilerRules));
        }
        return rules;
    }

    private void updateDataStoreField(ProfileResult profileResult, StringBuilder dataFieldTags) throws DbException {
        // The result id is used as the data store field id. The field's tags are overwritten, or
        // set to null when no rule passed for it.
        DataStoreField field = dataFieldDao.findById(profileResult.getId());
        field.setTags(dataFieldTags.length() > 0 ? dataFieldTags.toString() : null);
        dataFieldDao.save(field);
    }

    private void updateDataStore(DataStore dataStore, StringBuilder dataTags) throws DbException {
        dataStore.setTags(dataTags.length() > 0 ? dataTags.toString() : null);
        dataStoreDaoV2.save(dataStore);
    }

    private void updateDataLocation(DataStore dataStore, StringBuilder dataTags) throws DbException {
        // The location is found through the store's data location id and saved with the
        // accumulated tags.
        DataLocation dataLocation = dataLocationDao.findById(dataStore.getDataLocationId());
        dataLocation.setTags(dataTags.length() > 0 ? dataTags.toString() : null);
        dataLocationDao.save(dataLocation);
    }

    // a rule passes only if every sample value validates
    private boolean isRulePassed(Rule rule, ProfileResult profileResult) {
        // A result with no samples never passes, so it gains no tags from any rule.
        if (CollectionUtils.isEmpty(profileResult.getSampleValues())) {
            return false;
        }
        for (Sample sample : profileResult.getSampleValues()) {
            if (!rule.validate(sample.getXvalue())) {
                return false;
            }
        }
        return true;

    }

    private ProfileResults profile(DataStore dataStore) throws Exception {
        ArgumentsProperties argumentsProperties = new ArgumentsProperties();
        argumentsProperties.setDataStore(dataStore.getName());
        argumentsProperties.setSourceType(dataStore.getType().name());
        argumentsProperties.setTable(dataStore.getTable());
        argumentsProperties.setUrl(dataStore.getDataLocation().getUrl());
        argumentsProperties.setDbDriver(dataStore.getDataLocation().getDriver());
        argumentsProperties.setUsername(dataStore.getDataLocation().getUser());
        argumentsProperties.setPassword(dataStore.getDataLocation().getPassword());
        argumentsProperties.setSchema(dataStore.getDataLocation().getSchema());
        argumentsProperties.setAccessKey(dataStore.getDataLocation().getAccess_key());
        argumentsProperties.setSecretKey(dataStore.getDataLocation().getSecret_key());
        argumentsProperties.setPort(dataStore.getDataLocation().getPort());
        // When no records limit is configured, -1 is passed as the row count.
        argumentsProperties.setNumRows(profilerStores.getRecordsLimit() != null ? profilerStores.getRecordsLimit() : -1);
        return profilerMain.getProfilerResult(argumentsProperties);
    }

    public void setProfilerStores(ProfilerStores profilerStores) {
        this.profilerStores = profilerStores;
    }

    /**
     * Replaces the autowired RuleFactory used by findRules.
     */
    public void setRuleFactory(RuleFactory ruleFactory) {
        this.ruleFactory = ruleFactory;
    }

}
