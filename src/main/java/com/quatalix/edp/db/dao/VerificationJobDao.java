/*
 * Spring Data repository for verification jobs with Long keys.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.db.dto.VerificationJob;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VerificationJobDao extends JpaRepository<VerificationJob, Long> {}
