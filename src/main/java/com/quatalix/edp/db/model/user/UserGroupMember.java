package com.quatalix.edp.db.model.user;

import com.quatalix.edp.db.model.common.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Membership of a user (memberId) in a group (groupId); groupname repeats the group's name.
 */
@Entity
@Table(name = "user_group_member")
@Getter
@Setter
public class UserGroupMember extends BaseEntity {

    @Column(name = "group_id")
    private Long groupId;

    @Column(name = "member_id")
    private Long memberId;

    private String groupname;

    @Column(name = "created_by")
    private Long createdBy;

    @Column(name = "modified_by")
    private Long modifiedBy;
}
