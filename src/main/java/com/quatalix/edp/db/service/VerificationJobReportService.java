/*
 * Declares id lookup, returning an Optional that is empty when no record exists, and save for
 * VerificationJobReport records.
 */
package com.quatalix.edp.db.service;

import com.quatalix.edp.db.dto.VerificationJobReport;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public interface VerificationJobReportService {

    Optional<VerificationJobReport> findById(Long id);

    VerificationJobReport save(VerificationJobReport verificationJobReport);

}
