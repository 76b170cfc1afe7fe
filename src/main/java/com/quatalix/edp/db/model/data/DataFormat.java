/*
 * JPA entity for the data_format table: a name and a description, with its other columns inherited
 * from BaseEntity.
 */
package com.quatalix.edp.db.model.data;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "data_format")
@Getter
@Setter
public class DataFormat extends BaseEntity {

    private String name;

    private String description;
}
