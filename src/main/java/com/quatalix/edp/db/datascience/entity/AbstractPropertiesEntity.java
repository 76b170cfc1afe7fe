/*
 * Gives entities that extend it a single properties column holding JSON text, with reads and
 * writes of single keys done through the shared JsonParser.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import com.quatalix.edp.common.util.JsonParser;

import java.util.Map;

import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AbstractPropertiesEntity implements DbEntity {
	
	private String properties;

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}
	
	public Object getProperty(String propertyName) {
		return JsonParser.getInstance().getValue(propertyName, this.getProperties());
	}
	
	/**
	 * Works as a read-modify-write: it parses the whole string into a map, puts the value, then
	 * serializes the map back, replacing the stored text on every call.
	 */
	public void setProperty(String propertyName, Object propertyValue) {
		Map<String, Object> mappedProperties = JsonParser.getInstance().parseIntoMap(this.getProperties());
		mappedProperties.put(propertyName, propertyValue);
		this.properties = JsonParser.getInstance().parseFromMap(mappedProperties);
	}
}
