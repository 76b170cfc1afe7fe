/*
 * VerificationProfile DAO whose behaviour comes entirely from AbstractDao, typed to
 * VerificationProfile.
 */
package com.quatalix.edp.db.workflow.service;

import com.quatalix.edp.db.dao.AbstractDao;
import com.quatalix.edp.db.workflow.entity.VerificationProfile;

public class VerificationProfileDaoImpl extends AbstractDao<VerificationProfile> implements VerificationProfileDao {


}
