/*
 * Shapes one docker-compose service block for Jackson. Each camel-case field is written under the
 * snake_case key that compose uses, so containerName is written as container_name.
 */
package com.quatalix.edp.streams.designer.model;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Getter;
import lombok.Setter;

/** One service block of a generated docker-compose file, under its compose key names. */
@Getter
@Setter
public class DockerPropertiesDto {
	@JsonProperty("image")
	private String image;
	@JsonProperty("hostname")
	private String hostname;
	@JsonProperty("container_name")
	private String containerName;
	@JsonProperty("restart")
	private String restart;
	/**
	 * In compose, depends_on lists other service keys of the same file.
	 */
	@JsonProperty("depends_on")
	private List<String> dependsOn;
	@JsonProperty("extra_hosts")
	private List<String> extraHosts;
	@JsonProperty("ports")
	private List<String> ports;
	@JsonProperty("volumes")
	private List<String> volumes;
}
