/*
 * JPA entity for a row of data_store_field_security, keyed by the composite DataFieldSecurityId
 * rather than a single id. The access, addChild, create, edit, delete, description, tags,
 * properties and timestamp values come from DbSecurityEntity. fieldName is carried alongside them
 * but is never persisted.
 */
package com.quatalix.edp.db.sercurity.model;

import com.quatalix.edp.common.model.DbEntity;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "data_store_field_security")
public class DataFieldSecurity extends DbSecurityEntity implements DbEntity {
	
	@EmbeddedId
	private DataFieldSecurityId secId;

	@Transient
	private String fieldName;
	
	
	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public DataFieldSecurityId getSecId() {
		return secId;
	}

	public void setSecId(DataFieldSecurityId secId) {
		this.secId = secId;
	}
	
	// Constructor
	public DataFieldSecurity() {
		super();
	}

	// Constructor from DataFieldSecurity
	public DataFieldSecurity(final DataFieldSecurity entity,
									final String fieldName, final String tags, final String props) {
		this.fieldName = fieldName;
		setProperties(props);
		setTags(tags);
		setSecId(entity.getSecId());
		setAccess(entity.getAccess());	
		setAddChild(entity.getAddChild());
		setCreate(entity.getCreate());
		setDelete(entity.getDelete());
		setEdit(entity.getEdit());
		setDescription(entity.getDescription());
		setCreated(entity.getCreated());
		setModified(entity.getModified());
	}	

	/**
	 * Always null, since the composite secId identifies the row.
	 */
	@Override
	public Long getId() {
		return null;
	}
	
}
