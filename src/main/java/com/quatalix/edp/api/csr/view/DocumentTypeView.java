/*
 * Document kinds for the API view, matched by constant name in DocumentConverter.
 */
package com.quatalix.edp.api.csr.view;

public enum DocumentTypeView {
    OCR,
    PDF,
    PDF_FORM,
    EXCEL,
    DOCX

}
