/*
 * Produces the XML that the FOP stylesheet consumes, in one of two ways: JAXB marshals a Document,
 * or Saxon applies a classpath XSLT stylesheet to an HTML string. Both paths return the XML as a
 * String.
 */
package com.quatalix.edp.db.db.util;

import com.quatalix.edp.db.doc.entity.Document;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.output.ByteArrayOutputStream;

public class FopModelConverter {

    private static final String STYLESHEET_HTML_TO_XML = "fop/HtmlToXml.xsl";

    /**
     * Builds a new JAXBContext on each call and marshals indented output into memory. The bytes
     * are decoded as UTF-8, which matches the marshaller's default encoding. The println uses the
     * platform charset, so only that debug output may differ for non-ASCII text.
     */
    public String convertToXml(Document document) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(Document.class);
        Marshaller marshaller = context.createMarshaller();

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        marshaller.marshal(document, outputStream);

        System.out.println(outputStream.toString());
        return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    }

    public String convertToXml(String html) {
        return xslTransform(html, STYLESHEET_HTML_TO_XML);
    }

    /**
     * Compiles the stylesheet anew on every call. The HTML must be well-formed XML, since it is
     * parsed as such. Any transform or stream failure is printed and then reported as an
     * IllegalStateException naming the stylesheet, so the method never returns null.
     */
    private String xslTransform(String html, String xslFilename) {

        try (InputStream xslStream = getClass().getClassLoader().getResourceAsStream(xslFilename)) {
            TransformerFactory factory = TransformerFactory
                    .newInstance("net.sf.saxon.TransformerFactoryImpl", null);

            Templates template = factory.newTemplates(
                    new StreamSource(xslStream));

            Transformer transformer = template.newTransformer();
            // &nbsp; is not a predefined XML entity, so it would break parsing
            Source source = new StreamSource(new StringReader(html.replace("&nbsp;", " ")));

            StringWriter outWriter = new StringWriter();
            Result result = new StreamResult( outWriter );

            transformer.transform( source, result );
            return outWriter.getBuffer().toString();

        } catch (TransformerConfigurationException e) {
            e.printStackTrace();
        } catch (TransformerException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        throw new IllegalStateException("The document could not be transformed with " + xslFilename);
    }
}
