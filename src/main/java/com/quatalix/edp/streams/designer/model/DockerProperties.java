package com.quatalix.edp.streams.designer.model;

import java.io.IOException;
import java.util.List;

import javax.persistence.AttributeConverter;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * The docker-compose side of one service of a cluster: its compose key (service name), container
 * settings, and the id of the service row it belongs to (one of the seven ids is set).
 */
@Getter
@Setter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
@Entity
public class DockerProperties {
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;
	/** The compose service name; "key" is a reserved word in SQL. */
	@Column(name = "service_key")
	private String key;
	private Long clusterId;
	private Long brokerId;
	private Long connectId;
	private Long controlCenterId;
	private Long ksqlId;
	private Long restProxyId;
	private Long schemaRegistryId;
	private Long zookeeperId;
	private String containerName;
	private String hostname;
	private String image;
	private String restart;
	@Convert(converter = StringListConverter.class)
	@Column(columnDefinition = "LONGTEXT")
	private List<String> dependsOn;
	@Convert(converter = StringListConverter.class)
	@Column(columnDefinition = "LONGTEXT")
	private List<String> extraHosts;
	@Convert(converter = StringListConverter.class)
	@Column(columnDefinition = "LONGTEXT")
	private List<String> volumes;
	@Convert(converter = StringListConverter.class)
	@Column(columnDefinition = "LONGTEXT")
	private List<String> ports;

	/** Stores a list of strings as its JSON array text. */
	public static class StringListConverter implements AttributeConverter<List<String>, String> {
		private static final ObjectMapper MAPPER = new ObjectMapper();

		@Override
		public String convertToDatabaseColumn(List<String> list) {
			try {
				return list == null ? null : MAPPER.writeValueAsString(list);
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public List<String> convertToEntityAttribute(String text) {
			try {
				return text == null ? null : MAPPER.readValue(text, new TypeReference<List<String>>() {});
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
