/*
 * Plain holder that pairs a dashboard id with a map from Long ids to Integer sequence values; the
 * setter keeps the given map reference without copying it.
 */
package com.quatalix.edp.api.data.modal;

import java.util.Map;

public class DashboardPanelItemSequence {

	private Map<Long, Integer> idToSequenceMap;
	private Long dashboardId;

	public Map<Long, Integer> getIdToSequenceMap() {
		return idToSequenceMap;
	}

	public void setIdToSequenceMap(Map<Long, Integer> idToSequenceMap) {
		this.idToSequenceMap = idToSequenceMap;
	}

	public Long getDashboardId() {
		return dashboardId;
	}

	public void setDashboardId(Long dashboardId) {
		this.dashboardId = dashboardId;
	}

	
}
