/*
 * Declares the Hive queries the validator needs: the result rows and the count for a query string.
 */
package com.quatalix.edp.data.validator;

import com.quatalix.edp.common.model.JsonTable;

import org.springframework.stereotype.Service;

@Service
public interface HiveDataService {

	JsonTable getData(String query);

	Long getCount(String query);

	
}
