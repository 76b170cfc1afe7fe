/*
 * JPA entity for the text_content table storing one content string tied to a profile by both a
 * numeric profileId and a profile string, with timestamps and a generated key exposed through
 * DbEntity.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "text_content")
public class TextContent implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Primitive, so unset reads 0; it and the profile string are stored separately and neither is
	 * derived from the other.
	 */
	private long profileId;
	private String profile;
	/**
	 * Content is not a large object, so its length is bound by the default string column.
	 */
	private String content;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getProfileId() {
		return profileId;
	}

	public void setProfileId(long profileId) {
		this.profileId = profileId;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
