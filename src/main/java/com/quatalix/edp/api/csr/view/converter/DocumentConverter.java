/*
 * One-way Guava converter that copies a CsrDocument entity field by field into a new DocumentView
 * for the API, while converting back is refused.
 */
package com.quatalix.edp.api.csr.view.converter;

import com.google.common.base.Converter;
import com.quatalix.edp.api.csr.view.DocumentTypeView;
import com.quatalix.edp.api.csr.view.DocumentView;
import com.quatalix.edp.api.csr.view.EntityStatusView;
import com.quatalix.edp.csr.entity.CsrDocument;

public class DocumentConverter extends Converter<CsrDocument, DocumentView> {
    @Override
    protected DocumentView doForward(CsrDocument data) {
        DocumentView documentView = new DocumentView();
        documentView.setId(data.getId());
        documentView.setName(data.getName());
        documentView.setGuid(data.getGuid());
        documentView.setDescription(data.getDescription());
        documentView.setParsedDoc(data.getParsedDoc());
        // valueOf works by name, so each entity type constant needs an identically named
        // DocumentTypeView constant or an IllegalArgumentException results, and a null type throws
        // NullPointerException.
        documentView.setType(DocumentTypeView.valueOf(data.getType().name()));
        // The same name mapping applies here, so status names must match case exactly, e.g.
        // Processed.
        documentView.setStatus(EntityStatusView.valueOf(data.getStatus().name()));
        documentView.setProperties(data.getProperties());
        documentView.setTags(data.getTags());
        documentView.setCreatedBy(data.getCreatedBy());
        documentView.setModifiedBy(data.getModifiedBy());
        documentView.setCreated(data.getCreated());
        documentView.setModified(data.getModified());
        documentView.setProectId(data.getProjectId());
        return documentView;
    }

    @Override
    protected CsrDocument doBackward(DocumentView data) {
        // Turning a view back into an entity always fails, including through reverse().
        throw new UnsupportedOperationException();
    }
}
