/*
 * Builds lineage answers for a data store from its store mappings. getStoreTreeByTarget wraps the
 * mapping service in a TargetToSourceStoreTreeAdapter and passes it to getStoreTree. getStoreTree
 * picks the store's first parent mapping and recurses through getChildStoreTree to nest each
 * store's children into one JSON object. Every parent and child id and name is read through the
 * adapter, so the walk itself does not fix a direction. getDataStoreKeyMap returns the key map of
 * the first mapping that targets the store. A mapping whose source equals its target, or one that
 * loops back along a branch, raises DbException.
 */
package com.quatalix.edp.db.glossary.service;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.adaptore.DataStoreTreeAdapter;
import com.quatalix.edp.db.adaptore.TargetToSourceStoreTreeAdapter;
import com.quatalix.edp.db.dto.DataStoreMap;
import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.db.repository.data.DataLocationRepository;
import com.quatalix.edp.db.repository.data.DataStoreRepository;
import com.quatalix.edp.db.workflow.service.DataStoreMapService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("lineageService")
public class LineageServiceImpl implements LineageService {

	private static final Logger LOGGER = LoggerFactory.getLogger(LineageServiceImpl.class);

	@Autowired
	private DataStoreMapService dataStoreMapDao;

	@Autowired
	private DataLocationRepository locationRepo;

	@Autowired
	private DataStoreRepository storeRepo;

	@Override
	public String getStoreTreeByTarget(long dataStoreId) throws DbException {
		return getStoreTree(new TargetToSourceStoreTreeAdapter(dataStoreMapDao), dataStoreId);
	}

	/**
	 * Only the first parent mapping becomes the root's parent. When there is none, the root is
	 * looked up in storeRepo and gets null parent fields. The result is null when that store does
	 * not exist.
	 */
	private String getStoreTree(DataStoreTreeAdapter adapter, long dataStoreId) throws DbException {
		List<DataStoreMap> parentMaps = adapter.getParentStores(dataStoreId);
		DataStoreMap parentMap = null;
		if (parentMaps != null && parentMaps.size() > 0) {
			if (parentMaps.size() > 1) {
				LOGGER.warn(String.format("The data store map (id = '%s') has not unique parent", dataStoreId));
			}
			parentMap = parentMaps.get(0);
		}

		// A self-mapped parent is rejected here because the child loop checks only the mappings it
		// walks down.
		if (parentMap != null && parentMap.getSourceId().equals(parentMap.getTargetId())) {
			throw new DbException(String.format(
					"Incorrect data store mapping (id = '%s'). Source store id is equal to target store id",
					parentMap.getId()));
		}

		JSONObject resultJson = getChildStoreTree(adapter, parentMap, dataStoreId);
		return resultJson != null ? resultJson.toString() : null;
	}

	private JSONObject getChildStoreTree(DataStoreTreeAdapter adapter, DataStoreMap parentMap, long dataStoreId)
			throws DbException {
		return getChildStoreTree(adapter, parentMap, dataStoreId, new HashSet<Long>());
	}

	/**
	 * path holds the store ids on the current branch from the root. Each id is added before its
	 * children are visited and removed after them.
	 */
	private JSONObject getChildStoreTree(DataStoreTreeAdapter adapter, DataStoreMap parentMap, long dataStoreId,
			Set<Long> path) throws DbException {

		String dataStoreName = null;

		if (parentMap == null) {
			DataStore dataStore = storeRepo.findById(dataStoreId);
			if (dataStore == null) {
				return null;
			}
			dataStoreName = dataStore.getName();
		} else {
			dataStoreName = adapter.getChildStoreName(parentMap);
		}

		JSONObject mapJson = new JSONObject();
		mapJson.put("dsid", dataStoreId);
		mapJson.put("dsname", dataStoreName);

		// JSONObject.NULL keeps the pid and pname keys in the output, whereas putting a Java null
		// would drop them.
		if (parentMap != null) {
			mapJson.put("pid", adapter.getParentStoreId(parentMap));
			mapJson.put("pname", adapter.getParentStoreName(parentMap));
		} else {
			mapJson.put("pid", JSONObject.NULL);
			mapJson.put("pname", JSONObject.NULL);
		}

		List<DataStoreMap> childrenMap = adapter.getChildStores(dataStoreId);

		// Leaf stores are returned without a children key rather than with an empty array.
		if (childrenMap == null || childrenMap.isEmpty()) {
			return mapJson;
		}

		JSONArray childrenJson = new JSONArray();
		path.add(dataStoreId);
		for (DataStoreMap childMap : childrenMap) {
			if (childMap.getSourceId().equals(childMap.getTargetId())) {
				throw new DbException(String.format(
						"Incorrect data store mapping (id = '%s'). Source store id is equal to target store id",
						childMap.getId()));
			}
			long childId = adapter.getChildStoreId(childMap);
			// A child that is already on the branch means the mappings loop, as in A to B to A. A
			// store reached through two siblings is allowed: with A to B, A to C, B to D and C to
			// D, B has left path before C is visited.
			if (path.contains(childId)) {
				throw new DbException(String.format(
						"Incorrect data store mapping (id = '%s'). Store mappings form a cycle",
						childMap.getId()));
			}
			// The child map becomes the next call's parentMap, so the child's pid and pname come
			// from the mapping that led to it.
			childrenJson.put(getChildStoreTree(adapter, childMap, childId, path));
		}
		path.remove(dataStoreId);

		mapJson.put("children", childrenJson);
		return mapJson;
	}

	@Override
	public String getDataStoreKeyMap(long dataStoreId) throws DbException {
		// Several mappings for one target only log a warning and the first one listed is used. The
		// result is null when no mapping exists.
		List<DataStoreMap> dataStoreMaps = dataStoreMapDao.findByTargetId(dataStoreId);
		DataStoreMap dataStoreMap = null;
		if (dataStoreMaps != null && dataStoreMaps.size() > 0) {
			if (dataStoreMaps.size() > 1) {
				LOGGER.warn(String.format("The target id = '%s' is not unique", dataStoreId));
			}
			dataStoreMap = dataStoreMaps.get(0);
		}
		return dataStoreMap != null ? dataStoreMap.getKeyMap() : null;
	}

}
