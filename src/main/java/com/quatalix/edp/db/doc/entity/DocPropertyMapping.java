/*
 * JPA entity for the doc_property_mapping table; each row fills one target property of a template,
 * named by docId, either from a source field of a data set or from a default value, with a type
 * string and timestamps. Its generated Long key is exposed through DbEntity.
 */
package com.quatalix.edp.db.doc.entity;

import com.quatalix.edp.common.model.DbEntity;
import java.util.Date;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Maps one form property of a template (docId) to a data column or a default value.
 */
@Entity
@Table(name = "doc_property_mapping")
public class DocPropertyMapping implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Primitive template id that reads 0 when unset, while dataId and sourceRowNum are boxed and
	 * may stay null, as for a mapping that uses only defaultValue.
	 */
	private long docId;
	private Long dataId;
	private String defaultValue;
	private String sourceFieldName;
	/**
	 * Boxed row number, so null is distinct from row 0; which source row supplies the value is
	 * decided by the code reading this mapping.
	 */
	private Long sourceRowNum;
	private String targetProperty;
	/**
	 * Type is a free string with no enumeration here; its accepted values are fixed by the code
	 * that reads it.
	 */
	private String type;
	private Date created;
	private Date modified;

	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getDocId() {
		return docId;
	}

	public void setDocId(long docId) {
		this.docId = docId;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getSourceFieldName() {
		return sourceFieldName;
	}

	public void setSourceFieldName(String sourceFieldName) {
		this.sourceFieldName = sourceFieldName;
	}

	public Long getSourceRowNum() {
		return sourceRowNum;
	}

	public void setSourceRowNum(Long sourceRowNum) {
		this.sourceRowNum = sourceRowNum;
	}

	public String getTargetProperty() {
		return targetProperty;
	}

	public void setTargetProperty(String targetProperty) {
		this.targetProperty = targetProperty;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
