/*
 * Converts document rules between the JPA entity DbDocumentRule and the domain CsrDocumentRule by
 * plain copying, with no defaults, checks or type changes. Both directions copy the same seventeen
 * fields, so a rule converted one way and then back carries the same field values.
 * DbCsrDocumentRepository runs doBackward before each rule save and doForward on every rule it
 * reads or gets back from that save.
 */
package com.quatalix.edp.csr.db.entity;

import com.google.common.base.Converter;
import com.quatalix.edp.csr.entity.CsrDocumentRule;

/**
 * Copies field by field between the JPA rule entity and CsrDocumentRule. Guava passes null through
 * as null, so these methods never see null.
 */
public class DbDocumentRuleConverter extends Converter<DbDocumentRule, CsrDocumentRule> {
    /**
     * Carries over every stored field, including status and the audit timestamps and users, so
     * callers can read them.
     */
    @Override
    protected CsrDocumentRule doForward(DbDocumentRule dbDocumentRule) {
        CsrDocumentRule csrDocumentRule = new CsrDocumentRule();
        csrDocumentRule.setId(dbDocumentRule.getId());
        csrDocumentRule.setApp(dbDocumentRule.getApp());
        csrDocumentRule.setDescription(dbDocumentRule.getDescription());
        csrDocumentRule.setRule(dbDocumentRule.getRule());
        csrDocumentRule.setDocumentType(dbDocumentRule.getDocumentType());
        csrDocumentRule.setDomain(dbDocumentRule.getDomain());
        csrDocumentRule.setExtractor(dbDocumentRule.getExtractor());
        csrDocumentRule.setGuid(dbDocumentRule.getGuid());
        csrDocumentRule.setType(dbDocumentRule.getType());
        csrDocumentRule.setTitle(dbDocumentRule.getTitle());
        csrDocumentRule.setOrg(dbDocumentRule.getOrg());

        // The audit fields pass through unchanged. Unlike document saves, rule saves do not stamp
        // created or modified, so these hold whatever the caller last set.
        csrDocumentRule.setCreated(dbDocumentRule.getCreated());
        csrDocumentRule.setModified(dbDocumentRule.getModified());
        csrDocumentRule.setCreatedBy(dbDocumentRule.getCreatedBy());
        csrDocumentRule.setModifiedBy(dbDocumentRule.getModifiedBy());
        csrDocumentRule.setLob(dbDocumentRule.getLob());
        csrDocumentRule.setStatus(dbDocumentRule.getStatus());
        return csrDocumentRule;
    }

    @Override
    protected DbDocumentRule doBackward(CsrDocumentRule csrDocumentRule) {
        // The JPA save receives this new entity and not one loaded earlier, so the id copied below
        // is its only link to an existing row.
        DbDocumentRule dbDocumentRule = new DbDocumentRule();
        dbDocumentRule.setId(csrDocumentRule.getId());
        dbDocumentRule.setDescription(csrDocumentRule.getDescription());
        dbDocumentRule.setRule(csrDocumentRule.getRule());
        dbDocumentRule.setDocumentType(csrDocumentRule.getDocumentType());
        dbDocumentRule.setDomain(csrDocumentRule.getDomain());
        dbDocumentRule.setExtractor(csrDocumentRule.getExtractor());
        dbDocumentRule.setGuid(csrDocumentRule.getGuid());
        dbDocumentRule.setType(csrDocumentRule.getType());
        dbDocumentRule.setTitle(csrDocumentRule.getTitle());
        dbDocumentRule.setCreatedBy(csrDocumentRule.getCreatedBy());
        dbDocumentRule.setModifiedBy(csrDocumentRule.getModifiedBy());
        dbDocumentRule.setCreated(csrDocumentRule.getCreated());
        dbDocumentRule.setModified(csrDocumentRule.getModified());
        // Status comes only from the caller. The repository's rule save sets none, and
        // findActiveRules returns only Active rules, so a rule saved with a null or other status
        // is stored but never found by that query.
        dbDocumentRule.setStatus(csrDocumentRule.getStatus());
        dbDocumentRule.setOrg(csrDocumentRule.getOrg());
        dbDocumentRule.setLob(csrDocumentRule.getLob());
        dbDocumentRule.setApp(csrDocumentRule.getApp());
        return dbDocumentRule;
    }
}
