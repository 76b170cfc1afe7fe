/*
 * Contract for testing whether a profile belongs to a group and for reporting which group that is.
 */
package com.quatalix.edp.security.executore;

import com.quatalix.edp.db.dto.LdapDto;
import com.quatalix.edp.security.exception.MissingOperationArgumentException;

public interface GroupRuleExecutor {
  
  boolean isMemberOfGroup(LdapDto profile) throws MissingOperationArgumentException;
  
  String getGroup();
  
}
