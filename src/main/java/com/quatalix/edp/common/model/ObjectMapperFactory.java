package com.quatalix.edp.common.model;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Creates the codehaus (Jackson 1) mappers for models that carry codehaus annotations. Unknown
 * properties of a server's answer are skipped.
 */
public enum ObjectMapperFactory {

	INSTANCE;

	public ObjectMapperFactory get() {
		return this;
	}

	public ObjectMapper create() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		return mapper;
	}
}
