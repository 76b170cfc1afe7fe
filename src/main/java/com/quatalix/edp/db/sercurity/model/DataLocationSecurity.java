/*
 * JPA entity for a row of data_location_security, keyed by the composite DataLocationSecurityId.
 * The shared security columns and their accessors come from DbSecurityEntity. locationName is a
 * transient value that JPA neither reads nor writes.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "data_location_security")
public class DataLocationSecurity extends DbSecurityEntity implements DbEntity {
	
	@EmbeddedId
	private DataLocationSecurityId secId;

	@Transient
	private String locationName;
	
	
	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public DataLocationSecurityId getSecId() {
		return secId;
	}

	public void setSecId(DataLocationSecurityId secId) {
		this.secId = secId;
	}
	
	// Constructor
	public DataLocationSecurity() {
		super();
	}

	// Constructor from DataLocationSecurity
	public DataLocationSecurity(final DataLocationSecurity entity,
										final String locationName, final String tags, final String props) {
		super();
		this.locationName = locationName;
		
		this.setProperties(props);
		this.setTags(tags);
		
		this.setSecId(entity.getSecId());
		this.setAccess(entity.getAccess());
		this.setAddChild(entity.getAddChild());
		this.setCreate(entity.getCreate());
		this.setEdit(entity.getEdit());
		this.setDelete(entity.getDelete());
		this.setCreated(entity.getCreated());
		this.setModified(entity.getModified());
		this.setDescription(entity.getDescription());
	}	

	/**
	 * Always null; secId is the key.
	 */
	@Override
	public Long getId() {
		return null;
	}
	
}
