/*
 * Converts documents between ElasticSearchDocument and CsrDocument by copying every field, turning
 * Date timestamps into Instant on the way in and Instant into Date on the way out. The two
 * directions treat missing timestamps differently: doBackward accepts a null created or modified,
 * while doForward needs both. A document written out with a null timestamp converts without error,
 * but reading it back through doForward throws while the stored date is still null.
 */
package com.quatalix.edp.csr.elasticsearch.entity;

import com.google.common.base.Converter;
import com.quatalix.edp.csr.entity.CsrDocument;

import java.util.Date;

/**
 * The Elasticsearch document holds timestamps as java.util.Date, while CsrDocument uses Instant.
 * Each direction converts between the two; projectId is copied both ways.
 */
public class ElasticSearchDocumentConverter extends Converter<ElasticSearchDocument, CsrDocument> {
    @Override
    protected CsrDocument doForward(ElasticSearchDocument elasticSearchDocument) {
        // This copies the same nineteen fields that doBackward writes, so a field added to only
        // one direction is dropped on a round trip.
        CsrDocument csrDocument = new CsrDocument();
        csrDocument.setId(elasticSearchDocument.getId());
        csrDocument.setGuid(elasticSearchDocument.getGuid());
        csrDocument.setVersion(elasticSearchDocument.getVersion());
        csrDocument.setCreatedBy(elasticSearchDocument.getCreatedBy());
        csrDocument.setModifiedBy(elasticSearchDocument.getModifiedBy());
        csrDocument.setDescription(elasticSearchDocument.getDescription());
        csrDocument.setStatus(elasticSearchDocument.getStatus());

        csrDocument.setOrg(elasticSearchDocument.getOrg());
        csrDocument.setLob(elasticSearchDocument.getLob());
        csrDocument.setApp(elasticSearchDocument.getApp());
        // created and modified must be set on the stored document. toInstant is called on them
        // directly, and a null throws NullPointerException.
        csrDocument.setCreated(elasticSearchDocument.getCreated().toInstant());
        csrDocument.setModified(elasticSearchDocument.getModified().toInstant());
        csrDocument.setName(elasticSearchDocument.getName());
        csrDocument.setType(elasticSearchDocument.getType());
        csrDocument.setRawDoc(elasticSearchDocument.getRawDoc());
        csrDocument.setParsedDoc(elasticSearchDocument.getParsedDoc());
        csrDocument.setProperties(elasticSearchDocument.getProperties());
        csrDocument.setTags(elasticSearchDocument.getTags());
        csrDocument.setProjectId(elasticSearchDocument.getProjectId());
        return csrDocument;
    }

    @Override
    protected ElasticSearchDocument doBackward(CsrDocument csrDocument) {
        // When created or modified is null, its setter below is skipped and the field keeps
        // whatever the no-arg constructor leaves there.
        ElasticSearchDocument elasticSearchDocument = new ElasticSearchDocument();
        elasticSearchDocument.setId(csrDocument.getId());
        elasticSearchDocument.setGuid(csrDocument.getGuid());
        elasticSearchDocument.setVersion(csrDocument.getVersion());
        elasticSearchDocument.setCreatedBy(csrDocument.getCreatedBy());
        elasticSearchDocument.setModifiedBy(csrDocument.getModifiedBy());

        // A null timestamp is left unset because Date.from throws on null. This lets a document
        // that has not been stamped yet still convert.
        if(csrDocument.getCreated() != null) {
            // Date holds milliseconds, so Date.from drops anything finer. An Instant of
            // 10.123456789 seconds is stored as 10.123 seconds, and doForward reads it back as
            // 10.123, not the original value.
            elasticSearchDocument.setCreated(Date.from(csrDocument.getCreated()));
        }
        if(csrDocument.getModified() != null) {
            elasticSearchDocument.setModified(Date.from(csrDocument.getModified()));
        }
        elasticSearchDocument.setDescription(csrDocument.getDescription());
        elasticSearchDocument.setStatus(csrDocument.getStatus());
        elasticSearchDocument.setOrg(csrDocument.getOrg());
        elasticSearchDocument.setLob(csrDocument.getLob());
        elasticSearchDocument.setApp(csrDocument.getApp());
        elasticSearchDocument.setName(csrDocument.getName());
        elasticSearchDocument.setType(csrDocument.getType());
        elasticSearchDocument.setRawDoc(csrDocument.getRawDoc());
        elasticSearchDocument.setParsedDoc(csrDocument.getParsedDoc());
        elasticSearchDocument.setProperties(csrDocument.getProperties());
        elasticSearchDocument.setTags(csrDocument.getTags());
        elasticSearchDocument.setProjectId(csrDocument.getProjectId());
        return elasticSearchDocument;
    }

}
