/*
 * JPA entity for a user group that members join through user_group_member, tagged with a client
 * id.
 */
package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "user_group")
@Getter
@Setter
public class UserGroup extends BaseEntity {

    private String name;

    private String code;

    private String description;

    /**
     * The creator and modifier are stored as numeric user ids, not as names.
     */
    @Column(name = "created_by")
    private Long createdBy;

    @Column(name = "modified_by")
    private Long modifiedBy;

    private Long client;
}
