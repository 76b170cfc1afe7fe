/*
 * Spring Data repository for Organization, marked @Transactional; findByName returns one
 * organization, or null when the name is unknown.
 */
package com.quatalix.edp.repository.user;

import com.quatalix.edp.model.user.Organization;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface OrganizationRepository extends JpaRepository<Organization, Long> {
    Organization findByName(String name);
}
