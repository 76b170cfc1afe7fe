/*
 * JPA entity for bucket_mapping rows pairing a name with a bucket string, plus creation and
 * modification timestamps. The accessors pass values straight through and nothing in this class
 * sets created or modified, so callers must fill them before saving.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "bucket_mapping")
public class BucketMapping implements DbEntity {

	/**
	 * Null until the provider assigns it on persist.
	 */
	@Id
	@GeneratedValue
	private Long id;
	private String name;
	private String bucket;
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

	public String getBucket() {
		return bucket;
	}

	public void setBucket(String bucket) {
		this.bucket = bucket;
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
