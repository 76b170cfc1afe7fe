/*
 * Lists the supported document kinds and maps a file name to one of them by its extension.
 */
package com.quatalix.edp.csr.entity;

import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

public enum DocumentType {
    OCR, PDF, PDF_FORM, EXCEL, DOCX;

    /**
     * The extension is compared with the constant names ignoring case. For example, scan.Docx
     * gives DOCX, while notes.txt or a name with no extension throws RuntimeException.
     */
    public static DocumentType getType(final String fileName) {
        final String extension = FilenameUtils.getExtension(fileName);
        return Stream.of(values())
            .filter(t -> t.name().equalsIgnoreCase(extension))
            .findFirst().orElseThrow(() -> new RuntimeException("Unsupported file " + fileName));
    }
}
