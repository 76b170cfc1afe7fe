/*
 * JPA entity for the ml_model_validation_instance table, one row per model string with created and
 * modified times, keyed by a generated Long that satisfies DbEntity.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "ml_model_validation_instance")
public class MlModelValidationInstance implements DbEntity {

	/**
	 * Boxed Long, so an unsaved instance reads as null; the provider generates the value at
	 * persist time.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String model;
	/**
	 * Nothing here sets created or modified, so they stay null unless the caller fills them.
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

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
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
