/*
 * Spring Data JPA repository for ProfileImage rows, adding lookups by owning user and by primitive
 * id.
 */
package com.quatalix.edp.db.service.user;

import com.quatalix.edp.db.model.user.ProfileImage;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface ProfileImageService extends JpaRepository<ProfileImage, Long> {
    /**
     * Derived from the userId property; returns null when none exists and fails if a user has
     * several images.
     */
    public ProfileImage findByUserId(long userId);
    public ProfileImage findById(long id);
}
