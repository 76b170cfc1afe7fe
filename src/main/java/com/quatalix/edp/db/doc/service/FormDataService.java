package com.quatalix.edp.db.doc.service;

import com.quatalix.edp.db.doc.entity.FormData;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.transaction.annotation.Transactional;

@Transactional
public interface FormDataService extends JpaRepository<FormData, Long> {

    FormData findById(long id);

    /**
     * Matches on formId; yields an empty list when none match.
     */
    List<FormData> findByFormId(long formId);
}
