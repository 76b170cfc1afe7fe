/*
 * Marker interface grouping common data rules under Rule; it adds no methods.
 */
package com.quatalix.edp.security.model.rule.common;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.security.model.rule.Rule;

public interface CommonDataRule<T extends DbEntity> extends Rule<T> {
}
