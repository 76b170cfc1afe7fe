/*
 * Renders XML to paged output: an XSLT stylesheet loaded from the classpath transforms it, and the
 * resulting XSL-FO goes straight into Apache FOP. convertToPDF and convertToAFP differ only in the
 * MIME type they pass on, and each closes the stylesheet stream when the conversion ends. The
 * file-based convertToFormat opens the target file and hands it to the stream-based one, which
 * does the transform.
 */
package com.quatalix.edp.db.db.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;

public class FopConverter {

    public static final String EMPLOYEES_XML = "fop/employees.xml";

    public static final String STYLESHEET_XSL = "fop/document.xsl";

    public void convertToPDF(InputStream xmlStream, String outputFile) throws IOException, FOPException, TransformerException {
        try (InputStream xsl = getClass().getClassLoader().getResourceAsStream(STYLESHEET_XSL)) {
            convertToFormat("application/pdf", outputFile
                    ,xsl
                    ,xmlStream);
        }
    }

    /**
     * The caller's outputStream is closed when the conversion finishes, even on failure, so
     * nothing more can be written to it afterwards.
     */
    public void convertToPDF(InputStream xmlStream, OutputStream outputStream) throws IOException, FOPException, TransformerException {
        try (InputStream xsl = getClass().getClassLoader().getResourceAsStream(STYLESHEET_XSL)) {
            convertToFormat("application/pdf", outputStream
                    ,xsl
                    ,xmlStream);
        }
    }

    public void convertToAFP(InputStream xmlStream, String outputFile) throws IOException, FOPException, TransformerException {
        try (InputStream xsl = getClass().getClassLoader().getResourceAsStream(STYLESHEET_XSL)) {
            convertToFormat("application/x-afp", outputFile
                    ,xsl
                    ,xmlStream);
        }
    }

    public void convertToFormat(String format, String outputFile,
            InputStream xslFile, InputStream xmlFile) throws IOException, FOPException, TransformerException {
       try (OutputStream out = new FileOutputStream(outputFile)) {
           convertToFormat(format, out, xslFile, xmlFile);
       }
    }

    public void convertToFormat(String format, OutputStream outputStream,
            InputStream xslFile, InputStream xmlFile) throws IOException, FOPException, TransformerException {

        StreamSource xmlSource = new StreamSource(xmlFile);

        // Relative URIs in the formatting objects, such as image paths, resolve against the
        // process's working directory.
        FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());
        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();

        try {
            Fop fop = fopFactory.newFop(format, foUserAgent, outputStream);

            // Saxon is requested by class name, so it must be on the classpath. The null class
            // loader lets JAXP fall back to the thread context loader.
            TransformerFactory factory = TransformerFactory.newInstance("net.sf.saxon.TransformerFactoryImpl", null);

            Transformer transformer = factory.newTransformer(new StreamSource(xslFile));

            // The stylesheet must emit XSL-FO, because its SAX events go directly to FOP's
            // handler, which writes the rendered output to the stream.
            transformer.transform(xmlSource, new SAXResult(fop.getDefaultHandler()));
        } finally {
            if (outputStream != null) outputStream.close();
        }
    }
}
