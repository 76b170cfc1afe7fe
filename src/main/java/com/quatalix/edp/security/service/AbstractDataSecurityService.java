/*
 * Looks up the stored security record for an identifier and policy through the subclass's find,
 * then converts it into a Policy. Database failures are rethrown as SecurityException.
 */
package com.quatalix.edp.security.service;

import com.quatalix.edp.common.exception.DbException;
import com.quatalix.edp.db.sercurity.model.DbSecurityEntity;
import com.quatalix.edp.security.model.Policy;
import com.quatalix.edp.security.service.model.SecurityIdentifier;

public abstract class AbstractDataSecurityService<T extends SecurityIdentifier, D extends DbSecurityEntity>
		implements DataSecurityService<T> {

	@Override
	public Policy checkPolicy(T identifier, long policyId) throws SecurityException {
		try {
			D entity = find(identifier, policyId);
			if (entity == null) {
				return null;
			}
		
			// Each null permission column becomes 0, so a record with nothing set still yields a
			// Policy, while a missing record yields null.
			return new Policy(entity.getAccess() != null ? entity.getAccess().intValue() : 0,
					entity.getAddChild() != null ? entity.getAddChild().intValue() : 0,
					entity.getEdit() != null ? entity.getEdit().intValue() : 0,
					entity.getDelete() != null ? entity.getDelete().intValue() : 0,1);
		} catch (DbException e) {
			throw new SecurityException(e);
		}
		
	}
	
	
	protected abstract D find(T identifier, long policyId) throws DbException;

}
