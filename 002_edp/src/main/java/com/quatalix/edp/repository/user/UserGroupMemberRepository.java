/*
 * Spring Data repository for UserGroupMember rows; the two list queries return an empty list, not
 * null, when no rows match.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.UserGroupMember;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface UserGroupMemberRepository extends JpaRepository<UserGroupMember, Long> {

  List<UserGroupMember> findByGroupname(String groupname);

  List<UserGroupMember> findByGroupId(Long groupId);

  /**
   * Returns null when the member is not in the group.
   */
  UserGroupMember findByMemberIdAndGroupId(Long memberId, Long groupId);
}
