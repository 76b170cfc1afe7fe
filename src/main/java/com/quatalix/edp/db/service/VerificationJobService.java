/*
 * Declares id lookup, returning an Optional that is empty when absent, and save for
 * VerificationJob records.
 */
package com.quatalix.edp.db.service;

import com.quatalix.edp.db.dto.VerificationJob;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public interface VerificationJobService {

    Optional<VerificationJob> findById(Long id);

    VerificationJob save(VerificationJob verificationJob);

}
