/*
 * JPA entity for the user_role table, holding only a role name.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "user_role")
@Getter
@Setter
public class UserRole extends BaseEntity {

    private String name;
}
