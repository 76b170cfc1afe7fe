/*
 * JPA entity for the datagov.verification_profile table, with one row per profile. It holds a
 * unique name, two location/store pairs, matched and not-matched query text, free-text parameters
 * and rule, a status code, and created and modified timestamps. The accessors only read and write
 * fields; nothing here checks values or fills timestamps, so callers must supply every non-null
 * column before saving.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Verification profile compares a first and a second location/store pair. Ids and names are plain
 * columns with no relationship mapping, so nothing here keeps a name in step with its id.
 */
@Entity
@Table(name = "verification_profile", schema = "datagov")
public class VerificationProfile implements DbEntity {
	/**
	 * Implements DbEntity; this stays null on a new object until the persistence provider assigns
	 * an id on persist.
	 */
	@Override
	public Long getId() {
		return id;
	}
	
	/**
	 * The id is normally generated, so setting it on a new entity changes how the provider treats
	 * that entity when it is saved.
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * With GenerationType.AUTO the persistence provider chooses the generation strategy, such as a
	 * sequence, identity or table, to suit the database.
	 */
	@Id
    @GeneratedValue(strategy = GenerationType.AUTO)
	@Column(name = "id")
	private Long id;
	
	/**
	 * Required, at most 45 characters and unique; saving a duplicate name fails on the unique
	 * constraint.
	 */
	@Column(name="name", nullable = false, length = 45, unique = true)
	private String  name;
	
	/**
	 * No length is given, so the JPA default of 255 characters applies to this column.
	 */
	@Column(name="description")
	private String description;
	
	/**
	 * First-side ids and names are set independently, so a caller that changes an id must update
	 * the matching name itself.
	 */
	@Column(name="first_location_id")
	private Long firstLocationId;
	
	@Column(name="first_store_id")
	private Long firstStoreId;
	
	@Column(name="first_location_name")
	private String firstLocationName;
	
	@Column(name="first_store_name")
	private String firstStoreName;
	
	@Column(name="second_location_id")
	private Long secondLocationId;
	
	@Column(name="second_store_id")
	private Long secondStoreId;
	
	@Column(name="second_location_name")
	private String secondLocationName;
	
	@Column(name="second_store_name")
	private String secondStoreName;
	
	/**
	 * Query text may be up to 4000 characters, well above the 255 default used by description,
	 * parameters and rule.
	 */
	@Column(name="matched_query", length = 4000)
	private String matchedQuery;
	
	@Column(name="not_matched_query", length = 4000)
	private String notMatchedQuery;
	
	private String parameters;
	
	/**
	 * Declared non-null with no default set here, so the caller must set it before saving.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name = "created",nullable = false)
	private Date created;
	
	/**
	 * Mapped by default naming, like parameters and rule.
	 */
	private Integer status;
	
	/**
	 * Also non-null; the caller must set it on every save.
	 */
	@Temporal(TemporalType.TIMESTAMP)
    @Column(name = "modified",nullable = false)
	private Date modified;

	private String rule;
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored Date object itself, so changing it changes the entity's timestamp.
	 */
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * Returns the stored Date, as getCreated does; a caller must set a new value on each save
	 * because the column is non-null.
	 */
	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	public Long getFirstLocationId() {
		return firstLocationId;
	}

	public void setFirstLocationId(Long firstLocationId) {
		this.firstLocationId = firstLocationId;
	}

	public Long getFirstStoreId() {
		return firstStoreId;
	}

	public void setFirstStoreId(Long firstStoreId) {
		this.firstStoreId = firstStoreId;
	}

	public String getFirstLocationName() {
		return firstLocationName;
	}

	public void setFirstLocationName(String firstLocationName) {
		this.firstLocationName = firstLocationName;
	}

	public String getFirstStoreName() {
		return firstStoreName;
	}

	public void setFirstStoreName(String firstStoreName) {
		this.firstStoreName = firstStoreName;
	}

	public Long getSecondLocationId() {
		return secondLocationId;
	}

	public void setSecondLocationId(Long secondLocationId) {
		this.secondLocationId = secondLocationId;
	}

	public Long getSecondStoreId() {
		return secondStoreId;
	}

	public void setSecondStoreId(Long secondStoreId) {
		this.secondStoreId = secondStoreId;
	}

	public String getSecondLocationName() {
		return secondLocationName;
	}

	public void setSecondLocationName(String secondLocationName) {
		this.secondLocationName = secondLocationName;
	}

	public String getSecondStoreName() {
		return secondStoreName;
	}

	public void setSecondStoreName(String secondStoreName) {
		this.secondStoreName = secondStoreName;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	/**
	 * Status is an Integer that is never checked here, so any value, including null, can be
	 * stored.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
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
	
	
}
