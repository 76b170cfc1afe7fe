/*
 * JPA entity for data_store_profile pairing a data location string with a data store string, plus
 * a generated id and timestamps.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "data_store_profile")
public class DataStoreProfile implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Both are plain String columns, not JPA relations, so JPA keeps no link or cascade to any
	 * other entity for them.
	 */
	private String dataLocation;
	private String dataStore;
	/**
	 * Left for callers to fill; no lifecycle hook here sets them.
	 */
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDataLocation() {
		return dataLocation;
	}

	public void setDataLocation(String dataLocation) {
		this.dataLocation = dataLocation;
	}

	public String getDataStore() {
		return dataStore;
	}

	public void setDataStore(String dataStore) {
		this.dataStore = dataStore;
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
