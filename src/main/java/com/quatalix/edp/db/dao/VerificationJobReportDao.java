/*
 * Spring Data repository for verification job reports with Long keys.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.db.dto.VerificationJobReport;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VerificationJobReportDao extends JpaRepository<VerificationJobReport, Long> {}
