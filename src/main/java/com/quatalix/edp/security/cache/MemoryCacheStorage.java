/*
 * Keeps an in-memory snapshot of data locations, stores, fields, user policies, and per-policy
 * security entries and rules for answering security lookups. cacheStaticData and cacheDynamicData
 * each read whole tables with findAll and group the rows into HashMaps built in local variables.
 * Each finished map is then assigned to its volatile field, so readers see either the old or the
 * new map, never a half-filled one. cacheAllData runs both loads, then sets the loaded flag.
 * Lookups read the fields directly, so a load must run first; before it the maps are null and
 * lookups throw NullPointerException.
 */
package com.quatalix.edp.security.cache;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.common.util.StringUtils;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.model.user.User;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.sercurity.model.DataFieldSecurity;
import com.quatalix.edp.db.sercurity.model.DataFieldSecurityRule;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurity;
import com.quatalix.edp.db.sercurity.model.DataLocationSecurityRule;
import com.quatalix.edp.db.sercurity.model.DataStoreSecurity;
import com.quatalix.edp.db.sercurity.model.DataStoreSecurityRule;
import com.quatalix.edp.db.sercurity.model.IpCountryZip;
import com.quatalix.edp.db.sercurity.model.IpCountryZipId;
import com.quatalix.edp.db.sercurity.service.DataFieldSecurityRuleService;
import com.quatalix.edp.db.sercurity.service.DataFieldSecurityService;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityRuleService;
import com.quatalix.edp.db.sercurity.service.DataLocationSecurityService;
import com.quatalix.edp.db.sercurity.service.DataStoreSecurityRuleService;
import com.quatalix.edp.db.sercurity.service.DataStoreSecurityService;
import com.quatalix.edp.db.service.user.UserServiceImpl;
import com.quatalix.edp.db.store.service.DataStoreFieldService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class MemoryCacheStorage {


    /**
     * User service used both to list all users and to fetch each user's active policy ids during
     * the dynamic load.
     */
    @Autowired
    private UserServiceImpl userDao;

    @Autowired
    private DataLocationRepository dataLocationDao;

    @Autowired
    private DataStoreRepository dataStoreDao;

    @Autowired
    private DataStoreFieldService dataFieldDao;

    @Autowired
    private DataLocationSecurityService dataLocationSecurityDao;

    @Autowired
    private DataStoreSecurityService dataStoreSecurityDao;

    @Autowired
    private DataFieldSecurityService dataFieldSecurityDao;

    @Autowired
    private DataLocationSecurityRuleService dataLocationSecurityRuleDao;

    @Autowired
    private DataStoreSecurityRuleService dataStoreSecurityRuleDao;

    @Autowired
    private DataFieldSecurityRuleService dataFieldSecurityRuleDao;

    /**
     * Active policy ids per username. Like every volatile map here, it is replaced as a whole on
     * each load, so the reference swap is visible to other threads.
     */
    private volatile Map<String, List<Long>> policiesMap;

    /**
     * Data locations keyed by name; when names repeat, the location read last wins.
     */
    private volatile Map<String, DataLocation> dataLocationMap;

    /**
     * Data stores keyed by getDataStoreKey: location id, schema and table for TABLE stores, and
     * the store name for any other type.
     */
    private volatile Map<String, DataStore> dataStoreMap;

    /**
     * Fields grouped by owning store id, in the order findAll returned them.
     */
    private volatile Map<Long, List<DataStoreField>> dataFieldMap;

    /**
     * Location security entries grouped by the policy id inside each entry's secId. The store and
     * field maps below follow the same scheme.
     */
    private volatile Map<Long, List<DataLocationSecurity>> dataLocationSecurityMap;

    private volatile Map<Long, List<DataStoreSecurity>> dataStoreSecurityMap;

    private volatile Map<Long, List<DataFieldSecurity>> dataFieldSecurityMap;

    /**
     * Location rules grouped by the policy id the rule itself carries. The store and field rule
     * maps below follow the same scheme.
     */
    private volatile Map<Long, List<DataLocationSecurityRule>> dataLocationRuleMap;

    private volatile Map<Long, List<DataStoreSecurityRule>> dataStoreRuleMap;

    private volatile Map<Long, List<DataFieldSecurityRule>> dataFieldRuleMap;

    private Map<IpCountryZipId, IpCountryZip> ipCountryZipMap;

    /**
     * Set to true only by cacheAllData after both loads return. Calling cacheStaticData or
     * cacheDynamicData alone does not change it, and nothing here resets it to false.
     */
    private Boolean cacheLoaded = false;

    /**
     * Runs the static load, then the dynamic load, in one read-only transaction on
     * transactionManagerV2. If either step throws, cacheLoaded is left unchanged, while any maps
     * already assigned keep their new contents.
     */
    @Transactional(value = "transactionManagerV2", readOnly = true)
    public void cacheAllData() throws DbException {
        cacheStaticData();
        cacheDynamicData();
        cacheLoaded = true;
    }

    /**
     * Rebuilds the three structural maps. It can be called alone to refresh locations, stores and
     * fields without touching policies or security data.
     */
    @Transactional(value = "transactionManagerV2", readOnly = true)
    public void cacheStaticData() throws DbException {
        //DataLocation
        List<DataLocation> dataLocations = dataLocationDao.findAll();
        Map<String, DataLocation> dataLocationMap = new HashMap<>();
        for (DataLocation dataLocation : dataLocations) {
            dataLocationMap.put(dataLocation.getName(), dataLocation);
        }
        this.dataLocationMap = dataLocationMap;
        //DataStore
        List<DataStore> dataStores = dataStoreDao.findAll();
        Map<String, DataStore> dataStoreMap = new HashMap<>();
        for (DataStore dataStore : dataStores) {
            // Stores whose keys collide leave only the last one in the map, for example two
            // non-table stores with the same name.
            dataStoreMap.put(getDataStoreKey(dataStore), dataStore);
        }
        this.dataStoreMap = dataStoreMap;
        //DataField
        List<DataStoreField> dataFields = dataFieldDao.findAll();
        Map<Long, List<DataStoreField>> dataFieldMap = new HashMap<>();
        for (DataStoreField dataField : dataFields) {
            // Groups fields by store id, creating each list when the first field for that store is
            // seen.
            List<DataStoreField> storeDataFields = dataFieldMap.get(dataField.getDataStoreId());
            if (storeDataFields == null) {
                storeDataFields = new ArrayList<>();
                dataFieldMap.put(dataField.getDataStoreId(), storeDataFields);
            }
            storeDataFields.add(dataField);
        }
        this.dataFieldMap = dataFieldMap;
    }

    public void cacheDynamicData() throws DbException {
        //User
        List<User> users = userDao.findAll();
        Map<String, List<Long>> policies = new HashMap<>();
        for (User user : users) {
            // Makes one getUserActivePolicies call per user. A repeated username keeps the last
            // result, and a null result is later turned into an empty list by getUserPolicies.
            policies.put(user.getUsername(), userDao.getUserActivePolicies(user.getUsername()));
        }
        // Assigned before the security maps are rebuilt, so for a moment readers can see the new
        // policies alongside the previous security maps.
        policiesMap = policies;
        //DataLocationSecurity
        List<DataLocationSecurity> dataLocationSecurities = dataLocationSecurityDao.findAll();
        Map<Long, List<DataLocationSecurity>> dataLocationSecurityMap = new HashMap<>();
        for (DataLocationSecurity dataLocationSecurity : dataLocationSecurities) {
            // Entries are grouped under the policy id taken from their composite secId, so each
            // list holds all location entries of one policy across every location.
            Long policyId = dataLocationSecurity.getSecId().getPolicyId();
            List<DataLocationSecurity> policiesLocationSecurities = dataLocationSecurityMap.get(policyId);
            if (policiesLocationSecurities == null) {
                policiesLocationSecurities = new ArrayList<>();
                dataLocationSecurityMap.put(policyId, policiesLocationSecurities);
            }
            policiesLocationSecurities.add(dataLocationSecurity);
        }
        this.dataLocationSecurityMap = dataLocationSecurityMap;
        //DataStoreSecurity
        List<DataStoreSecurity> dataStoreSecurities = dataStoreSecurityDao.findAll();
        Map<Long, List<DataStoreSecurity>> dataStoreSecurityMap = new HashMap<>();
        for (DataStoreSecurity dataStoreSecurity : dataStoreSecurities) {
            Long policyId = dataStoreSecurity.getSecId().getPolicyId();
            List<DataStoreSecurity> policiesStoreSecurities = dataStoreSecurityMap.get(policyId);
            if (policiesStoreSecurities == null) {
                policiesStoreSecurities = new ArrayList<>();
                dataStoreSecurityMap.put(policyId, policiesStoreSecurities);
            }
            policiesStoreSecurities.add(dataStoreSecurity);
        }
        this.dataStoreSecurityMap = dataStoreSecurityMap;
        //DataFieldSecurity
        List<DataFieldSecurity> dataFieldSecurities = dataFieldSecurityDao.findAll();
        Map<Long, List<DataFieldSecurity>> dataFieldSecurityMap = new HashMap<>();
        for (DataFieldSecurity dataFieldSecurity : dataFieldSecurities) {
            Long policyId = dataFieldSecurity.getSecId().getPolicyId();
            List<DataFieldSecurity> policiesFieldSecurities = dataFieldSecurityMap.get(policyId);
            if (policiesFieldSecurities == null) {
                policiesFieldSecurities = new ArrayList<>();
                dataFieldSecurityMap.put(policyId, policiesFieldSecurities);
            }
            policiesFieldSecurities.add(dataFieldSecurity);
        }
        this.dataFieldSecurityMap = dataFieldSecurityMap;


        //DataLocationSecurityRule
        List<DataLocationSecurityRule> dataLocationRules = dataLocationSecurityRuleDao.findAll();
        Map<Long, List<DataLocationSecurityRule>> dataLocationRuleMap = new HashMap<>();
        for (DataLocationSecurityRule dataLocationRule : dataLocationRules) {
            // Rules carry the policy id directly rather than inside a secId, but they are grouped
            // the same way.
            Long policyId = dataLocationRule.getPolicyId();
            List<DataLocationSecurityRule> policiesLocationRules = dataLocationRuleMap.get(policyId);
            if (policiesLocationRules == null) {
                policiesLocationRules = new ArrayList<>();
                dataLocationRuleMap.put(policyId, policiesLocationRules);
            }
            policiesLocationRules.add(dataLocationRule);
        }
        this.dataLocationRuleMap = dataLocationRuleMap;
        //DataStoreSecurityRule
        List<DataStoreSecurityRule> dataStoreRules = dataStoreSecurityRuleDao.findAll();
        Map<Long, List<DataStoreSecurityRule>> dataStoreRuleMap = new HashMap<>();
        for (DataStoreSecurityRule dataStoreRule : dataStoreRules) {
            Long policyId = dataStoreRule.getPolicyId();
            List<DataStoreSecurityRule> policiesStoreRules = dataStoreRuleMap.get(policyId);
            if (policiesStoreRules == null) {
                policiesStoreRules = new ArrayList<>();
                dataStoreRuleMap.put(policyId, policiesStoreRules);
            }
            policiesStoreRules.add(dataStoreRule);
        }
        this.dataStoreRuleMap = dataStoreRuleMap;
        //DataFieldSecurityRule
        List<DataFieldSecurityRule> dataFieldRules = dataFieldSecurityRuleDao.findAll();
        Map<Long, List<DataFieldSecurityRule>> dataFieldRuleMap = new HashMap<>();
        for (DataFieldSecurityRule dataFieldRule : dataFieldRules) {
            Long policyId = dataFieldRule.getPolicyId();
            List<DataFieldSecurityRule> policiesFieldRules = dataFieldRuleMap.get(policyId);
            if (policiesFieldRules == null) {
                policiesFieldRules = new ArrayList<>();
                dataFieldRuleMap.put(policyId, policiesFieldRules);
            }
            policiesFieldRules.add(dataFieldRule);
        }
        this.dataFieldRuleMap = dataFieldRuleMap;
    }

    /**
     * Returns the cached list itself, not a copy. For an unknown user or a null stored value it
     * returns an immutable empty list.
     */
    public List<Long> getUserPolicies(String userName) {
        List<Long> policyIds = policiesMap.get(userName);
        return policyIds != null ? policyIds : Collections.emptyList();
    }

    public DataLocation getDataLocationByName(String name) {
        return dataLocationMap.get(name);
    }

    /**
     * Builds the same key as the TABLE branch of getDataStoreKey, so it finds table stores, and a
     * non-table store only if its name equals the built key. For example, location 7, schema sales
     * and table orders give 7.sales.orders.
     */
    public DataStore getDataStoreByName(Long dataLocationId, String schemaName, String tableName) {
        return dataStoreMap.get(getDataStoreKey(dataLocationId, schemaName, tableName));
    }


    /**
     * Returns null, not an empty list, for a store with no fields or an unknown id.
     */
    public List<DataStoreField> getDataFieldsByStoreId(Long storeId) {
        return dataFieldMap.get(storeId);
    }


    /**
     * Scans the policy's entries and returns the first whose secId location id matches, or null if
     * none does. locationId must be non-null because equals is called on it.
     */
    public DataLocationSecurity getDataLocationSecurity(Long policyId, Long locationId) {
        List<DataLocationSecurity> policyLocationSecurities = dataLocationSecurityMap.get(policyId);
        if (policyLocationSecurities != null) {
            for (DataLocationSecurity locationRule : policyLocationSecurities) {
                if (locationId.equals(locationRule.getSecId().getLocationId())) {
                    return locationRule;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getDataLocationSecurity, matching on the store id; storeId must be non-null.
     */
    public DataStoreSecurity getDataStoreSecurity(Long policyId, Long storeId) {
        List<DataStoreSecurity> policyStoreSecurities = dataStoreSecurityMap.get(policyId);
        if (policyStoreSecurities != null) {
            for (DataStoreSecurity storeRule : policyStoreSecurities) {
                if (storeId.equals(storeRule.getSecId().getStoreId())) {
                    return storeRule;
                }
            }
        }
        return null;
    }


    /**
     * Matches on both the store id and the field id of the secId, so a field id alone is not
     * enough. Both arguments must be non-null.
     */
    public DataFieldSecurity getDataFieldSecurity(Long policyId, Long storeId, Long fieldId) {
        List<DataFieldSecurity> policyFieldSecurities = dataFieldSecurityMap.get(policyId);
        if (policyFieldSecurities != null) {
            for (DataFieldSecurity fieldRule : policyFieldSecurities) {
                if (storeId.equals(fieldRule.getSecId().getStoreId()) && fieldId.equals(fieldRule.getSecId().getFieldId())) {
                    return fieldRule;
                }
            }
        }
        return null;
    }

    /**
     * Collects every rule of the policy for the location into a new list, which is empty when none
     * match. A null locationId matches nothing, since equals is called on each rule's id.
     */
    public List<DataLocationSecurityRule> getLocationRules(Long policyId, Long locationId) {
        List<DataLocationSecurityRule> locationRules = new ArrayList<>();
        List<DataLocationSecurityRule> policyLocationRules = dataLocationRuleMap.get(policyId);
        if (policyLocationRules != null) {
            for (DataLocationSecurityRule locationRule : policyLocationRules) {
                if (locationRule.getLocationId().equals(locationId)) {
                    locationRules.add(locationRule);
                }
            }
        }
        return locationRules;
    }

    /**
     * Same filtering as getLocationRules, by store id, returning a new list that may be empty.
     */
    public List<DataStoreSecurityRule> getStoreRules(Long policyId, Long storeId) {
        List<DataStoreSecurityRule> storeRules = new ArrayList<>();
        List<DataStoreSecurityRule> policyStoreRules = dataStoreRuleMap.get(policyId);
        if (policyStoreRules != null) {
            for (DataStoreSecurityRule storeRule : policyStoreRules) {
                if (storeRule.getStoreId().equals(storeId)) {
                    storeRules.add(storeRule);
                }
            }
        }
        return storeRules;
    }


    /**
     * Filters the policy's field rules by field id only, unlike getDataFieldSecurity, which also
     * needs the store id.
     */
    public List<DataFieldSecurityRule> getFieldRules(Long policyId, Long fieldId) {
        List<DataFieldSecurityRule> fieldRules = new ArrayList<>();
        List<DataFieldSecurityRule> policyFieldRules = dataFieldRuleMap.get(policyId);
        if (policyFieldRules != null) {
            for (DataFieldSecurityRule fieldRule : policyFieldRules) {
                if (fieldRule.getFieldId().equals(fieldId)) {
                    fieldRules.add(fieldRule);
                }
            }
        }
        return fieldRules;
    }

    /**
     * TABLE stores are keyed by location, schema and table, so equal table names in different
     * schemas or locations stay apart. Every other type is keyed by its name alone.
     */
    private String getDataStoreKey(DataStore dataStore) {
        if (DataStoreType.TABLE == dataStore.getType()) {
            return getDataStoreKey(dataStore.getDataLocationId(), dataStore.getSchema(), dataStore.getTable());
        } else {
            return dataStore.getName();
        }
    }

    /**
     * Joins the non-empty parts with dots, skipping a null location id and empty schema or table
     * names. For example, null, s, t gives s.t, and 7, empty, t gives 7.t.
     */
    private String getDataStoreKey(Long dataLocationId, String schemaName, String tableName) {
        String dataStoreKey = "";
        if (dataLocationId != null)
            dataStoreKey += dataLocationId;
        if (!StringUtils.isEmpty(schemaName)) {
            if (!dataStoreKey.isEmpty())
                dataStoreKey += '.';
            dataStoreKey += schemaName;
        }
        if (!StringUtils.isEmpty(tableName)) {
            if (!dataStoreKey.isEmpty())
                dataStoreKey += '.';
            dataStoreKey += tableName;
        }
        return dataStoreKey;
    }

    public Map<IpCountryZipId, IpCountryZip> getIpCountryZipMap() {
        return ipCountryZipMap;
    }

    /**
     * Reports whether cacheAllData has completed at least once.
     */
    public Boolean cacheLoaded() {
        return cacheLoaded;
    }

    /**
     * Exposes the live map of the current snapshot. A later load swaps in a new map, so a caller
     * holding this reference keeps seeing the old data.
     */
    public Map<String, DataStore> getDataStoreMap() {
        return dataStoreMap;
    }

}
