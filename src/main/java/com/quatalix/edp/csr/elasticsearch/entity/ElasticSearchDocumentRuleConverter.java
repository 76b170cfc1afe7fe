/*
 * Converts document rules between ElasticSearchDocumentRule and CsrDocumentRule, copying the same
 * seventeen fields each way and switching timestamps between Date and Instant. doBackward maps a
 * null timestamp to a null Date with a conditional, while doForward calls toInstant
 * unconditionally, so only rules stored with both dates can be read back. Every call builds a
 * fresh target object, and no state is kept between calls.
 */
package com.quatalix.edp.csr.elasticsearch.entity;

import com.google.common.base.Converter;
import com.quatalix.edp.csr.entity.CsrDocumentRule;

import java.util.Date;

/**
 * Maps rules between the Elasticsearch form (Date timestamps) and CsrDocumentRule (Instant
 * timestamps). Guava passes null input through as null.
 */
public class ElasticSearchDocumentRuleConverter  extends Converter<ElasticSearchDocumentRule, CsrDocumentRule> {
    @Override
    protected CsrDocumentRule doForward(ElasticSearchDocumentRule documentRule) {
        CsrDocumentRule csrDocumentRule = new CsrDocumentRule();
        csrDocumentRule.setId(documentRule.getId());
        csrDocumentRule.setApp(documentRule.getApp());
        csrDocumentRule.setDescription(documentRule.getDescription());
        csrDocumentRule.setRule(documentRule.getRule());
        csrDocumentRule.setDocumentType(documentRule.getDocumentType());
        csrDocumentRule.setDomain(documentRule.getDomain());
        csrDocumentRule.setExtractor(documentRule.getExtractor());
        csrDocumentRule.setGuid(documentRule.getGuid());
        csrDocumentRule.setType(documentRule.getType());
        csrDocumentRule.setTitle(documentRule.getTitle());
        csrDocumentRule.setOrg(documentRule.getOrg());

        // Both timestamps must be present on the stored rule, since toInstant on a null Date
        // throws NullPointerException.
        csrDocumentRule.setCreated(documentRule.getCreated().toInstant());
        csrDocumentRule.setModified(documentRule.getModified().toInstant());
        csrDocumentRule.setCreatedBy(documentRule.getCreatedBy());
        csrDocumentRule.setModifiedBy(documentRule.getModifiedBy());
        csrDocumentRule.setLob(documentRule.getLob());
        csrDocumentRule.setStatus(documentRule.getStatus());
        return csrDocumentRule;
    }

    @Override
    protected ElasticSearchDocumentRule doBackward(CsrDocumentRule csrDocumentRule) {
        ElasticSearchDocumentRule elasticSearchDocumentRule = new ElasticSearchDocumentRule();

        // The id is copied so the Elasticsearch rule keeps the identity of the domain rule it was
        // built from.
        elasticSearchDocumentRule.setId(csrDocumentRule.getId());

        elasticSearchDocumentRule.setDescription(csrDocumentRule.getDescription());
        elasticSearchDocumentRule.setRule(csrDocumentRule.getRule());
        elasticSearchDocumentRule.setDocumentType(csrDocumentRule.getDocumentType());
        elasticSearchDocumentRule.setDomain(csrDocumentRule.getDomain());
        elasticSearchDocumentRule.setExtractor(csrDocumentRule.getExtractor());
        elasticSearchDocumentRule.setGuid(csrDocumentRule.getGuid());
        elasticSearchDocumentRule.setType(csrDocumentRule.getType());
        elasticSearchDocumentRule.setTitle(csrDocumentRule.getTitle());
        elasticSearchDocumentRule.setCreatedBy(csrDocumentRule.getCreatedBy());
        elasticSearchDocumentRule.setModifiedBy(csrDocumentRule.getModifiedBy());
        // Unlike the document converter, which skips the setter, this ternary writes null
        // explicitly. A missing Instant therefore leaves created null instead of depending on the
        // field's starting value.
        elasticSearchDocumentRule.setCreated(
                csrDocumentRule.getCreated() == null ? null : Date.from(csrDocumentRule.getCreated()));
        // Timestamps are truncated to milliseconds in the same way as created: an Instant of
        // 5.000000900 seconds is stored as 5.000 seconds.
        elasticSearchDocumentRule.setModified(
                csrDocumentRule.getModified() == null ? null : Date.from(csrDocumentRule.getModified()));
        // Status passes through as given, and no default such as Active or New is applied on this
        // path.
        elasticSearchDocumentRule.setStatus(csrDocumentRule.getStatus());
        elasticSearchDocumentRule.setOrg(csrDocumentRule.getOrg());
        elasticSearchDocumentRule.setLob(csrDocumentRule.getLob());
        elasticSearchDocumentRule.setApp(csrDocumentRule.getApp());
        return elasticSearchDocumentRule;
    }
}
