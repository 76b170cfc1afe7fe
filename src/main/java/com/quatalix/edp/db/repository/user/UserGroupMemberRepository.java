/*
 * Spring Data JPA repository for UserGroupMember rows, queried by group name, group id or member
 * id, all within the interface-wide transaction.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.UserGroupMember;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserGroupMemberRepository extends JpaRepository<UserGroupMember, Long> {

    List<UserGroupMember> findByGroupname(String groupname);

    List<UserGroupMember> findByGroupId(Long groupId);

    List<UserGroupMember> findByMemberId(Long memberId);

    /**
     * Expects at most one row per member and group pair; Spring Data throws if several match and
     * returns null if none do.
     */
    UserGroupMember findByMemberIdAndGroupId(Long memberIds, Long groupId);

    UserGroupMember findById(long id);
}
