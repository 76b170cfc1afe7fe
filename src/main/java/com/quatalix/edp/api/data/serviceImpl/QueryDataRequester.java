/*
 * Contract for fetching a JsonTable from a raw query string.
 */
package com.quatalix.edp.api.data.serviceImpl;

import com.quatalix.edp.common.model.JsonTable;

public interface QueryDataRequester {

	JsonTable getData(String query);

}
