/*
 * JPA entity for the app table: a name and a description, with its other columns inherited from
 * BaseEntity.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "app")
@Getter
@Setter
public class App extends BaseEntity {

    private String name;

    private String description;
}
