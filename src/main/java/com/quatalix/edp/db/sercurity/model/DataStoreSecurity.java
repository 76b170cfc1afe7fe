/*
 * JPA entity for a row of data_store_security, keyed by store and policy through
 * DataStoreSecurityId. Beyond the shared DbSecurityEntity columns it persists a download value.
 * dataStoreName is transient and travels with the object only in memory.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "data_store_security")
public class DataStoreSecurity extends DbSecurityEntity implements DbEntity {
	
	@EmbeddedId
	private DataStoreSecurityId secId;

	private Integer download;

	@Transient
	private String dataStoreName;
	
	
	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public DataStoreSecurityId getSecId() {
		return secId;
	}

	public void setSecId(DataStoreSecurityId secId) {
		this.secId = secId;
	}

	public Integer getDownload() {
		return download;
	}

	public void setDownload(Integer download) {
		this.download = download;
	}

	// Constructor
	public DataStoreSecurity() {
		super();
	}

	// Constructor from DataStoreSecurity
	public DataStoreSecurity(final DataStoreSecurity entity,
										final String dataStoreName, final String tags, final String props) {
		super();
		this.dataStoreName = dataStoreName;
		
		this.setProperties(props);
		this.setTags(tags);
		
		this.setSecId(entity.getSecId());
		this.setAccess(entity.getAccess());
		this.setAddChild(entity.getAddChild());
		this.setCreate(entity.getCreate());
		this.setEdit(entity.getEdit());
		this.setDelete(entity.getDelete());
		this.setDownload(entity.getDownload());
		this.setCreated(entity.getCreated());
		this.setModified(entity.getModified());
		this.setDescription(entity.getDescription());
	}	

	@Override
	public Long getId() {
		return null;
	}
	
}
