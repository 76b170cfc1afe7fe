/*
 * JPA entity for ml_model_instance with a name, numeric results, start and end times, and text
 * fields for parameters, path, data, activities and properties, plus a status and a version. Its
 * numbers use boxed types, so a value that was never set is null, not 0.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ml_model_instance")
public class MlModelInstance implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	private String name;
	/**
	 * Boxed Double, so null means no accuracy was recorded, which differs from 0.0; no range is
	 * enforced.
	 */
	private Double accuracy;
	private String activities;
	private String data;
	/**
	 * Nothing here checks that endTime is not before startTime, or that either one is set.
	 */
	private Date startTime;
	private Date endTime;
	private String modelParams;
	private String modelPath;
	/**
	 * Boxed Long, so this is null until set, unlike a primitive count.
	 */
	private Long numRecords;
	/**
	 * A single String, not a map; any structure inside it is up to the code that writes and reads
	 * it.
	 */
	private String properties;
	/**
	 * Integer, so null is a state distinct from 0; no allowed values are declared here.
	 */
	private Integer status;
	/**
	 * A String, so versions compare as text: "10" sorts before "9".
	 */
	private String version;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(Double accuracy) {
		this.accuracy = accuracy;
	}

	public String getActivities() {
		return activities;
	}

	public void setActivities(String activities) {
		this.activities = activities;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getModelParams() {
		return modelParams;
	}

	public void setModelParams(String modelParams) {
		this.modelParams = modelParams;
	}

	public String getModelPath() {
		return modelPath;
	}

	public void setModelPath(String modelPath) {
		this.modelPath = modelPath;
	}

	public Long getNumRecords() {
		return numRecords;
	}

	public void setNumRecords(Long numRecords) {
		this.numRecords = numRecords;
	}

	public String getProperties() {
		return properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

}
