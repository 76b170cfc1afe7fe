/*
 * Declares id lookup, returning an Optional that is empty when no record exists, and save for
 * VerificationJobField records.
 */
package com.quatalix.edp.db.service;

import com.quatalix.edp.db.dto.VerificationJobField;

import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public interface VerificationJobFieldService {

    Optional<VerificationJobField> findById(Long id);

    VerificationJobField save(VerificationJobField verificationJobField);

}
