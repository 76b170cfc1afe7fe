/*
 * Builds the field profiles of one named data store as a map from field id to profile.
 * loadProfiles asks the data store fetcher for the store, fails when none is found, and then turns
 * each store field into a FieldProfile. A field that has a field spec becomes a derived profile:
 * it takes the derived data type and a function built by parsing the spec and passing the result
 * to the function factory. Every profile also gets logical fields from the loader, which is called
 * once for each field.
 */
package com.quatalix.edp.profile.field.provider;

import com.quatalix.edp.common.exception.ApplicationIOException;
import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.profile.LogicalFieldLoader;
import com.quatalix.edp.profile.exception.DataStoreNotFoundException;
import com.quatalix.edp.profile.exception.UndefinedFunctionNameException;
import com.quatalix.edp.profile.exception.UndefinedProfilingSourceType;
import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.function.factory.FunctionFactory;
import com.quatalix.edp.profile.function.parser.FunctionParser;
import com.quatalix.edp.profile.parser.ArgumentsProperties;
import com.quatalix.edp.streamfetch.exception.IoStreamFetchException;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBException;

import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ProfileFieldProvider {

    private ProfileDataStoreFetcher dataStoreFetcher;
    private FunctionParser functionParser;
    private FunctionFactory functionFactory;
    private LogicalFieldLoader logicalFieldLoader;

    @Autowired
    public ProfileFieldProvider(
            ProfileDataStoreFetcher dataStoreFetcher,
            LogicalFieldLoader logicalFieldLoader,
            FunctionParser functionParser,
            FunctionFactory functionFactory) {
        this.dataStoreFetcher = dataStoreFetcher;
        this.logicalFieldLoader = logicalFieldLoader;
        this.functionParser = functionParser;
        this.functionFactory = functionFactory;
    }

    public Map<Long, FieldProfile> loadProfiles(String dataStoreName, ArgumentsProperties properties)
            throws DataStoreNotFoundException, UndefinedFunctionNameException, JAXBException,
            UndefinedProfilingSourceType, ClassNotFoundException, SQLException, ApplicationIOException,
            HibernateException, DbException, IoStreamFetchException {
        // The properties are passed to the fetcher along with the name, so they can affect which
        // store is returned.
        DataStore dataStore = dataStoreFetcher.getDataStore(dataStoreName, properties);

        // A null store is turned into a DataStoreNotFoundException that carries the requested
        // name, so callers never get an empty map for a missing store.
        if (dataStore == null) {
            throw new DataStoreNotFoundException(dataStoreName);
        }

        return doLoadProfiles(dataStore);
    }

    private Map<Long, FieldProfile> doLoadProfiles(DataStore dataStore)
            throws UndefinedFunctionNameException, JAXBException,
            UndefinedProfilingSourceType, DbException {
        Map<Long, FieldProfile> profilesById = new HashMap<>();

        // A store with no fields gives an empty map. Any exception from building one profile stops
        // the loop, so no partial map is ever returned.
        for (DataStoreField field : dataStore.getDataStoreFields()) {
            FieldProfile profile = createFieldProfile(field);
            // Profiles are keyed by field id, so if two fields shared an id, the later one would
            // replace the earlier one.
            profilesById.put(profile.getId(), profile);
        }

        return profilesById;
    }

    private FieldProfile createFieldProfile(DataStoreField dataStoreField) throws
            UndefinedFunctionNameException, JAXBException, UndefinedProfilingSourceType, DbException {
        FieldProfile profile = new FieldProfile();

        profile.setId(dataStoreField.getId());
        profile.setName(dataStoreField.getName());
        profile.setDataStoreId(dataStoreField.getDataStore().getId());
        // The location id is narrowed from Long with intValue, so a value outside the int range
        // would wrap around.
        profile.setDataStoreLocationId(dataStoreField.getDataStore().getDataLocation().getId().intValue());

        // Whether a field spec is present is the only thing that decides between a derived and a
        // plain profile, and so which data type is used.
        if (dataStoreField.getFieldSpec() != null) {
            profile.setDbType(dataStoreField.getDerivedDataType());
            profile.setDerived(true);
            // The spec is parsed first and the parse result is handed to the factory. Parser or
            // factory exceptions, such as an unknown function name, propagate out of loadProfiles.
            profile.setFunction(functionFactory.get(functionParser.parse(dataStoreField.getFieldSpec())));
        } else {
            profile.setDbType(dataStoreField.getDataType());
            profile.setDerived(false);
        }

        profile.setPosition(dataStoreField.getPosition());
        // loadLogicalFields takes no arguments, so it does not depend on the field being built.
        profile.setLogicalFields(logicalFieldLoader.loadLogicalFields());

        return profile;
    }
}
