/*
 * JPA entity for the widget_comment table: one comment string attached to a widget by numeric id,
 * plus created and modified timestamps and a generated Long key exposed through DbEntity.
 */
package com.quatalix.edp.db.datascience.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "widget_comment")
public class WidgetComment implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Plain primitive id rather than an association, so unset reads 0 and any number of comments
	 * may share one widget.
	 */
	private long widgetId;
	/**
	 * Ordinary string column, so comment length is bound by the default column size.
	 */
	private String comment;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(long widgetId) {
		this.widgetId = widgetId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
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
