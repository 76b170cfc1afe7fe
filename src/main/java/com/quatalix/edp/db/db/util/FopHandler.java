/*
 * Renders a Document or an HTML string to PDF, or a Document to AFP, in two stages. First
 * FopModelConverter turns the input into XML; then FopConverter styles that XML with its
 * stylesheet and runs FOP. The XML string is encoded as UTF-8 bytes for the second stage. Each
 * handler creates its own pair of converters when it is built.
 */
package com.quatalix.edp.db.db.util;

import com.quatalix.edp.db.doc.entity.Document;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBException;
import javax.xml.transform.TransformerException;

import org.apache.fop.apps.FOPException;

public class FopHandler {

    private FopModelConverter fopModelConverter = new FopModelConverter();

    private FopConverter fopConverter = new FopConverter();

    public void renderDocumentToPDF(Document jsonDocument, String outputFile) throws IOException, JAXBException, FOPException, TransformerException {
        String xsltInput = fopModelConverter.convertToXml(jsonDocument);

        fopConverter.convertToPDF(new ByteArrayInputStream(xsltInput
                .getBytes(StandardCharsets.UTF_8)), outputFile);
    }

    /**
     * Unlike the other overloads, this one prints the intermediate XML to standard output before
     * rendering.
     */
    public void renderDocumentToPDF(String htmlString, String outputFile) throws IOException, JAXBException, FOPException, TransformerException {
        String xsltInput = fopModelConverter.convertToXml(htmlString);
        System.out.println(xsltInput);

        fopConverter.convertToPDF(new ByteArrayInputStream(xsltInput
                .getBytes(StandardCharsets.UTF_8)), outputFile);
    }

    /**
     * FopConverter closes the outputStream once rendering ends, so the caller cannot reuse it.
     */
    public void renderDocumentToPDF(Document jsonDocument, OutputStream outputStream) throws IOException, JAXBException, FOPException, TransformerException {
        String xsltInput = fopModelConverter.convertToXml(jsonDocument);

        fopConverter.convertToPDF(new ByteArrayInputStream(xsltInput
                .getBytes(StandardCharsets.UTF_8)), outputStream);
    }

    public void renderDocumentToPDF(String htmlString, OutputStream outputStream) throws IOException, JAXBException, FOPException, TransformerException {
        String xsltInput = fopModelConverter.convertToXml(htmlString);

        fopConverter.convertToPDF(new ByteArrayInputStream(xsltInput
                .getBytes(StandardCharsets.UTF_8)), outputStream);
    }

    public void renderDocumentToAFP(Document jsonDocument, String outputFile) throws IOException, JAXBException, FOPException, TransformerException {
        String xsltInput = fopModelConverter.convertToXml(jsonDocument);

        fopConverter.convertToAFP(new ByteArrayInputStream(xsltInput
                .getBytes(StandardCharsets.UTF_8)), outputFile);
    }

}
