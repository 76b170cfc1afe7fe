/*
 * Marks rules whose secured entity type is DataStoreField; adds nothing to Rule.
 */
package com.quatalix.edp.security.model.rule.datafield;

import com.quatalix.edp.db.model.data.DataStoreField;
import com.quatalix.edp.security.model.rule.Rule;

public interface DataFieldRule extends Rule<DataStoreField> {

}
