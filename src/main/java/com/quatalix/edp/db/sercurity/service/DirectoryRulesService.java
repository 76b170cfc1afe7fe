/*
 * Spring Data repository for DirectoryRules, with lookups by primitive id and by directory; each
 * call runs in a transaction.
 */
package com.quatalix.edp.db.sercurity.service;

import com.quatalix.edp.db.sercurity.model.DirectoryRules;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaRepository;

@Transactional
public interface DirectoryRulesService extends JpaRepository<DirectoryRules, Long> {
    DirectoryRules findById(long id);
    /**
     * Exact match on the directory string; a value that matches no rule gives an empty list.
     */
    List<DirectoryRules> findByDirectory(String directory);
}
