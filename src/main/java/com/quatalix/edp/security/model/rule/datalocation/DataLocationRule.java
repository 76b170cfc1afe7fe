/*
 * Narrows the generic Rule contract to rules applied to a DataLocation.
 */
package com.quatalix.edp.security.model.rule.datalocation;

import com.quatalix.edp.db.model.data.DataLocation;
import com.quatalix.edp.security.model.rule.Rule;

public interface DataLocationRule extends Rule<DataLocation> {

}
