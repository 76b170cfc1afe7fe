/*
 * Maps documents both ways between the stored entity DbDocument and the CsrDocument type used
 * outside the database layer. doForward builds a CsrDocument from a loaded entity, and doBackward
 * builds a DbDocument ready to be saved or deleted. Both methods copy the same nineteen fields one
 * by one, so a field added to either type has to be added in both methods or it will be lost on
 * that path.
 */
package com.quatalix.edp.csr.db.entity;

import com.google.common.base.Converter;
import com.quatalix.edp.csr.entity.CsrDocument;

/**
 * Guava's Converter runs doForward through convert() and doBackward through reverse().convert(),
 * and it returns null for null input without calling either method.
 */
public class DbDocumentConverter extends Converter<DbDocument, CsrDocument> {
    @Override
    protected CsrDocument doForward(DbDocument dbDocument) {
        // Each call builds a fresh object and never changes its input.
        CsrDocument csrDocument = new CsrDocument();
        csrDocument.setId(dbDocument.getId());
        csrDocument.setGuid(dbDocument.getGuid());
        csrDocument.setVersion(dbDocument.getVersion());
        csrDocument.setCreatedBy(dbDocument.getCreatedBy());
        csrDocument.setModifiedBy(dbDocument.getModifiedBy());
        csrDocument.setDescription(dbDocument.getDescription());
        csrDocument.setStatus(dbDocument.getStatus());

        // Org, lob and app are copied as given, with no lookup or check.
        csrDocument.setOrg(dbDocument.getOrg());
        csrDocument.setLob(dbDocument.getLob());
        csrDocument.setApp(dbDocument.getApp());
        csrDocument.setCreated(dbDocument.getCreated());
        csrDocument.setModified(dbDocument.getModified());
        csrDocument.setName(dbDocument.getName());
        csrDocument.setType(dbDocument.getType());
        csrDocument.setRawDoc(dbDocument.getRawDoc());
        csrDocument.setParsedDoc(dbDocument.getParsedDoc());
        csrDocument.setProjectId(dbDocument.getProjectId());
        csrDocument.setProperties(dbDocument.getProperties());
        csrDocument.setTags(dbDocument.getTags());
        return csrDocument;
    }

    /**
     * The repository calls this before saving or deleting; a null id copied here is what marks the
     * entity as a new row.
     */
    @Override
    protected DbDocument doBackward(CsrDocument csrDocument) {
        DbDocument dbDocument = new DbDocument();
        dbDocument.setId(csrDocument.getId());
        dbDocument.setGuid(csrDocument.getGuid());
        dbDocument.setVersion(csrDocument.getVersion());
        dbDocument.setCreatedBy(csrDocument.getCreatedBy());
        dbDocument.setModifiedBy(csrDocument.getModifiedBy());

        dbDocument.setOrg(csrDocument.getOrg());
        dbDocument.setLob(csrDocument.getLob());
        dbDocument.setApp(csrDocument.getApp());
        dbDocument.setCreated(csrDocument.getCreated());
        dbDocument.setModified(csrDocument.getModified());

        dbDocument.setDescription(csrDocument.getDescription());
        dbDocument.setStatus(csrDocument.getStatus());
        dbDocument.setName(csrDocument.getName());
        dbDocument.setType(csrDocument.getType());
        dbDocument.setRawDoc(csrDocument.getRawDoc());
        dbDocument.setParsedDoc(csrDocument.getParsedDoc());
        dbDocument.setProjectId(csrDocument.getProjectId());
        dbDocument.setProperties(csrDocument.getProperties());
        dbDocument.setTags(csrDocument.getTags());
        return dbDocument;
    }
}
