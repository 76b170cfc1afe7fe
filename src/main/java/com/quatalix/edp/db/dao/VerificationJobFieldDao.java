/*
 * Spring Data repository for verification job fields with Long keys.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.db.dto.VerificationJobField;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VerificationJobFieldDao extends JpaRepository<VerificationJobField, Long> {}
