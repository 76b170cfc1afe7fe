/*
 * Spring component that owns a Jackson ObjectMapper and gets a user group repository through field
 * injection. The constructor sets the mapper to ignore unknown JSON properties when deserializing.
 */
package com.quatalix.edp.security.factory;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quatalix.edp.db.repository.user.UserGroupRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class GroupRuleExecutorFactory {

	private final ObjectMapper objectMapper = new ObjectMapper();

	public GroupRuleExecutorFactory() {
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	@Autowired
	private UserGroupRepository userGroupDao;

}
