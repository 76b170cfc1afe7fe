/*
 * JPA entity for verification_instance. Each row stores a profile name, an integer status and
 * timestamps, together with three long text fields that hold query text and parameters. The
 * accessors do not check or parse any of these values.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One run of a verification profile (verificationId) with its matched and not-matched queries.
 */
@Entity
@Table(name = "verification_instance")
public class VerificationInstance implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * A primitive long, so a new instance starts at 0 and the field can never be null; a row with
	 * a null in this column cannot be loaded into it.
	 */
	private long verificationId;
	private String profile;
	/**
	 * The length of 4000 sets the column size only when the schema is generated; text longer than
	 * the real column may be rejected by the database.
	 */
	@Column(length = 4000)
	private String matchedQuery;
	@Column(length = 4000)
	private String notMatchedQuery;
	/**
	 * Same 4000 limit; this class stores the text as is and never parses it.
	 */
	@Column(length = 4000)
	private String parameters;
	/**
	 * Integer code whose meanings are not defined in this class.
	 */
	private Integer status;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getVerificationId() {
		return verificationId;
	}

	public void setVerificationId(long verificationId) {
		this.verificationId = verificationId;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getMatchedQuery() {
		return matchedQuery;
	}

	public void setMatchedQuery(String matchedQuery) {
		this.matchedQuery = matchedQuery;
	}

	public String getNotMatchedQuery() {
		return notMatchedQuery;
	}

	public void setNotMatchedQuery(String notMatchedQuery) {
		this.notMatchedQuery = notMatchedQuery;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
