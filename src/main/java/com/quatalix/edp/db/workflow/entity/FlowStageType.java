/*
 * JPA entity for the flow_stage_type lookup table: a generated id and a name, with plain accessors
 * and no validation.
 */
package com.quatalix.edp.db.workflow.entity;

import com.quatalix.edp.common.model.DbEntity;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "flow_stage_type")
public class FlowStageType implements DbEntity {

	@Id
	@GeneratedValue
	private Long id;
	private String name;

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

}
