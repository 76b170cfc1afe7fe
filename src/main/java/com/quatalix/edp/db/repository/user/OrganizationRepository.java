/*
 * Spring Data JPA repository for Organization entities, with derived single-result lookups by name
 * and by primitive id, each returning null when nothing matches, inside the interface-wide
 * transaction.
 */
package com.quatalix.edp.db.repository.user;

import com.quatalix.edp.db.model.user.Lob;
import com.quatalix.edp.db.model.user.Organization;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface OrganizationRepository extends JpaRepository<Organization, Long> {

    Organization findByName(String organization);

    Organization findById(long id);
}
