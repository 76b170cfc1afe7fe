/*
 * Declares lookup by id and saving of VerificationJobFieldReport records; the lookup returns an
 * Optional, so an absent record comes back empty rather than null.
 */
package com.quatalix.edp.db.service;

import com.quatalix.edp.db.dto.VerificationJobFieldReport;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public interface VerificationJobFieldReportService {

    Optional<VerificationJobFieldReport> findById(Long id);

    VerificationJobFieldReport save(VerificationJobFieldReport verificationJobFieldReport);

}
