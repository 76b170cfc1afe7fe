/*
 * Read-only JPA entity over activity_selector whose rows carry the activity columns plus a
 * typeName beside the numeric type. @Immutable makes Hibernate skip dirty checking and write no
 * updates for it, so the setters only change the loaded object.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import org.hibernate.annotations.Immutable;

/**
 * Row of DataFlowCommonServiceImpl.getActivities: an activity joined with its type name.
 */
@Entity
@Table(name = "activity_selector")
@Immutable
public class ActivitySelector implements DbEntity {

	@Id
	private Long id;
	private Date created;
	private Long type;
	/**
	 * The resolved name for type; Activity has no such field.
	 */
	private String typeName;
	/**
	 * Unlike Activity, no modified column is mapped in this view.
	 */
	private String app;
	private String title;
	private Date createdDay;
	private String event1;
	private String event2;
	private String event3;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getApp() {
		return app;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getCreatedDay() {
		return createdDay;
	}

	public void setCreatedDay(Date createdDay) {
		this.createdDay = createdDay;
	}

	public String getEvent1() {
		return event1;
	}

	public void setEvent1(String event1) {
		this.event1 = event1;
	}

	public String getEvent2() {
		return event2;
	}

	public void setEvent2(String event2) {
		this.event2 = event2;
	}

	public String getEvent3() {
		return event3;
	}

	public void setEvent3(String event3) {
		this.event3 = event3;
	}

}
