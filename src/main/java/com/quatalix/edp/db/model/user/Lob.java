/*
 * JPA entity for the lob table: a name and a description; its simple name matches
 * javax.persistence.Lob.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "lob")
@Getter
@Setter
public class Lob extends BaseEntity {

    private String name;

    private String description;
}
