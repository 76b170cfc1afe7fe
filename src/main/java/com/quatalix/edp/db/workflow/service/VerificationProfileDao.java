/*
 * DAO contract for VerificationProfile entities, taking all operations from DbEntityDAO.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.model.common.DbEntityDAO;
import com.quatalix.edp.db.workflow.entity.VerificationProfile;

public interface VerificationProfileDao extends DbEntityDAO<VerificationProfile> {

	

}
