package com.quatalix.edp.streams.designer.model;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

/** A docker-compose file: its version and its services by name. */
@Getter
@Setter
public class YamlConfigurationFile {
	private String version;
	private Map<String, Object> services;
}
