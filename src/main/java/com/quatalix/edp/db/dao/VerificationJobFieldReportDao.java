/*
 * Spring Data repository for per-field verification report records with Long keys.
 */
package com.quatalix.edp.db.dao;

import com.quatalix.edp.db.dto.VerificationJobFieldReport;

import org.springframework.data.jpa.repository.JpaRepository;

public interface VerificationJobFieldReportDao
    extends JpaRepository<VerificationJobFieldReport, Long> {}
