/*
 * Rule contract narrowed to DataStore targets; it adds no methods of its own.
 */
package com.quatalix.edp.security.model.rule.datastore;

import com.quatalix.edp.db.model.data.DataStore;
import com.quatalix.edp.security.model.rule.Rule;

public interface DataStoreRule extends Rule<DataStore> {


}
