/*
 * Brings the data stores registered for a data location in line with the stores actually found
 * there, registering the missing ones together with their column fields.
 * syncDataStoresByDatalocation loads the registered stores by JPQL and asks CentralDataSourceDao
 * for the location's current stores. For each name not yet registered, it fetches the fields,
 * saves the store, and then saves each field under the store's id. Before a field is saved,
 * persistDataStoreField fills defaults for its null attributes.
 */
package com.quatalix.edp.api.data.service;

import com.quatalix.edp.common.model.MethodResponse;
import com.quatalix.edp.db.db.util.DbUtils;
import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.db.model.data.DataStoreFormat;
import com.quatalix.edp.db.model.data.DataStoreType;
import com.quatalix.edp.db.repository.data.DataStoreFieldRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataStoreDao {

	@PersistenceContext
	private EntityManager em;

	@Autowired
	private CentralDataSourceDao dataSourceDao;

	@Autowired
	private DataStoreRepository datastoreRepo;

	@Autowired
	private DataStoreFieldRepository fieldRepo;


	public MethodResponse syncDataStoresByDatalocation(Long datalocationID) {
		// The column order here fixes the array indexes read below: 0 id, 1 name, 2 version, 3
		// type, 4 created, 5 format, 6 delimeter, 7 dataLocationId, 8 table, 9 container, 10
		// properties, 11 tags.
		String select = "select t.id, t.name, t.version, t.type, t.created, t.format, t.delimeter,t.dataLocationId, t.table, t.container, t.properties, t.tags from DataStore t where t.dataLocationId=:datalocationID  order by t.name asc ";
		Query query = em.createQuery(select);
		query.setParameter("datalocationID", datalocationID);
		List<Object[]> list = query.getResultList();
		List<DataStore> stores = new ArrayList<>();
		HashSet<String> storeSet = new HashSet<>();
		for (Object[] data : list) {
			DataStore store = new DataStore();
			store.setCreated((Date) data[4]);
			store.setId((Long) data[0]);
			store.setName((String) data[1]);
			store.setVersion((Long) data[2]);
			// A failed type or format cast is printed and leaves that attribute unset (format too,
			// if the type cast failed), but the row is still kept.
			try {
				store.setType((DataStoreType) data[3]);
				if (data[5] != null) {
					store.setFormat((DataStoreFormat) data[5]);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			store.setDelimeter((String) data[6]);
			store.setDataLocationId((Long) data[7]);
			store.setTable((String) data[8]);
			store.setContainer((String) data[9]);
			if (data[10] != null) {
				store.setProperties((String) data[10]);
			}
			if (data[11] != null) {
				store.setTags((String) data[11]);
			}
			stores.add(store);
			// Registered names drive the match below, so location stores are compared by name
			// only.
			storeSet.add(store.getName());
		}

		// Add stores found at the location that are not yet registered
		List<DataStore> dataStores = dataSourceDao.getLocationDataStores(datalocationID);
		for (DataStore store : dataStores) {
			if (!storeSet.contains(store.getName())) {
				// The store joins the returned list before its fields are checked, so it is
				// returned even when it is not saved.
				stores.add(store);
				List<DataStoreField> dataStoreFields = getStoreFields(datalocationID, store.getSchema(), store.getTable());
				// getStoreFields returns null for an unknown location or on error. In that case
				// the store is not saved, so a later sync can add it with its fields.
				if (dataStoreFields == null) {
					continue;
				}
				addDataStore(store);
				if (dataStoreFields != null) {
					for (DataStoreField dataStoreField : dataStoreFields) {
						if (dataStoreField != null) {
							addDataStoreField(dataStoreField, store.getId());
						}
					}
				}
			}

		}
		// The count is the number of registered rows from the query, not the size of the returned
		// list, which also holds newly found stores.
		return new MethodResponse(stores, (long) list.size());
	}

	@Transactional
	public MethodResponse addDataStoreField(DataStoreField dataStoreField, long storeId) {
		// Links the field to its store before defaults are filled and the field is saved; the
		// response data is the field's id read after saving.
		dataStoreField.setDataStoreId(storeId);
		persistDataStoreField(dataStoreField);
		MethodResponse response = new MethodResponse();
		response.setData(dataStoreField.getId());
		return response;
	}
	@Transactional
	public MethodResponse addDataStore(DataStore dataStore) {
		// Created and modified are both set to now, overwriting any created value the store
		// already had.
		dataStore.setCreated(new Date());
		dataStore.setModified(new Date());
		datastoreRepo.save(dataStore);
		MethodResponse response = new MethodResponse();
		response.setData(dataStore.getId());
		return response;
	}


	public List<DataStoreField> getStoreFields(Long id, String tableSchema, String tableName) {
		try {
			DataLocation location = dataSourceDao.getDataLocation(id);
			if (location == null) {
				return null;
			}
			// Type matching is case-sensitive (es in any case). A null type throws here and ends in the null return
			// below.
			if (location.getType().equals("STREAM")) {
				// STREAM locations expose one STRING field named message. es and schemaregistry
				// return an empty list, so those stores are saved with no fields.
				List<DataStoreField> fields = new ArrayList<>();
				DataStoreField field = new DataStoreField();
				field.setName("message");
				field.setDataType("STRING");
				fields.add(field);
				return fields;
			} else if (location.getType().equalsIgnoreCase("es")) {
				return new ArrayList<>();
			} else if (location.getType().equals("schemaregistry")) {
				return new ArrayList<>();
			}
			// Other location types read the table's columns over a connection built from the
			// location's db, url, user, password and driver.
			return DbUtils.getColumns(tableSchema, tableName, location.getDb(),
					location.getUrl(), location.getUser(), location.getPassword(), location.getDriver());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private void persistDataStoreField(DataStoreField dataStoreField) {
		// Each null flag defaults to false, version to 1, length to 0 and position to 0; values
		// that are already set are left alone.
		if (dataStoreField.getIsConfidential() == null) {
			dataStoreField.setIsConfidential(false);
		}
		if (dataStoreField.getIsMandatory() == null) {
			dataStoreField.setIsMandatory(false);
		}
		if (dataStoreField.getIsPciData() == null) {
			dataStoreField.setIsPciData(false);
		}
		if (dataStoreField.getIsPhiData() == null) {
			dataStoreField.setIsPhiData(false);
		}
		if (dataStoreField.getIsPiiData() == null) {
			dataStoreField.setIsPiiData(false);
		}
		if (dataStoreField.getDataStoreVersion() == null) {
			dataStoreField.setDataStoreVersion(1);
		}
		if (dataStoreField.getLength() == null) {
			dataStoreField.setLength(0L);
		}
		if (dataStoreField.getDataType() == null) {
			// A null dataType falls back to derivedDataType, which may itself be null.
			dataStoreField.setDataType(dataStoreField.getDerivedDataType());
		}
		if (dataStoreField.getPosition() == null) {
			dataStoreField.setPosition(0);
		}
		fieldRepo.save(dataStoreField);
	}

}
